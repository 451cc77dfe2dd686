package jp.co.draratro.smarttrainer.platform.music;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音源ファイルと関連付けた12音階データが含まれているMusicContent.<br>
 */
public class TwelveToneData extends MusicContent {

	public static final Parcelable.Creator<TwelveToneData> CREATOR = new TwelveToneDataCreator();

	/** 提携音源のピッチ */
	private String pitchSequence;
	/** 提携音源のリズム */
	private String rhythmSequence;

	public TwelveToneData() {
	}

	/**
	 * Reads the MusicContent fields first, then the two sequences, in writeToParcel order.
	 */
	TwelveToneData(Parcel source) {
		super(source);
		this.pitchSequence = source.readString();
		this.rhythmSequence = source.readString();
		
	}

	/**
	 * <p>
	 * コピーコンストラクタの実装.
	 * </p>
	 * 
	 * @param data
	 *            コピー元
	 */
	public TwelveToneData(TwelveToneData data) {
		// Copies through setters, so setAnalysis gives the copy a new timestamp instead of the
		// source's. Priority is not copied. The analysis object is shared with the source, not
		// duplicated.
		this.setArtist(data.getArtist());
		this.setRhythmSequence(data.getRhythmSequence());
		this.setAlbum(data.getAlbum());
		this.setJacketPath(data.getJacketPath());
		this.setDuration(data.getDuration());
		this.setPitchSequence(data.getPitchSequence());
		this.setPath(data.getPath());
		this.setId(data.getId());
		this.setAnalysis(data.getAnalysis());
		this.setPlayCount(data.getPlayCount());
		this.setTitle(data.getTitle());
		this.setUpdateDate(data.getUpdateDate());
	}

	public void setPitchSequence(String pitchSequence) {
		this.pitchSequence = pitchSequence;
	}

	public void setRhythmSequence(String rhythmSequence) {
		this.rhythmSequence = rhythmSequence;
	}

	public String getPitchSequence() {
		return pitchSequence;
	}

	public String getRhythmSequence() {
		return rhythmSequence;
	}

	@Override
	public String toString() {
		// Only title, album and artist are included; a null field prints as "null".
		return getTitle() + "," + getAlbum() + "," + getArtist();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.pitchSequence);
		dest.writeString(this.rhythmSequence);
	}

}
