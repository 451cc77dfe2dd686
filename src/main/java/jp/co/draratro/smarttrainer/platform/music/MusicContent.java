/*
 * Carries one track's metadata, play statistics and its ScoreParams analysis, and moves it between
 * components as a Parcel. writeToParcel and the Parcel constructor must list the fields in the
 * same order, because a Parcel holds only a sequence of unnamed values. setAnalysis stamps the
 * time of the change, while setTimestamp restores a stored value as it is.
 */
package jp.co.draratro.smarttrainer.platform.music;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.draratro.smarttrainer.platform.database.DefaultEntity;

/**
 * 音源に紐づく情報をすべてまとめたもの.<br>
 */
public class MusicContent extends DefaultEntity implements Parcelable {

	private String title;
	/** 楽曲を提供したアーティスト */
	private String artist;
	/** 楽曲のアルバム */
	private String album;
	/** 楽曲ファイルのパス */
	private String path;

	/** ジャケット画像のパス */
	private String jacketPath;

	/** 曲の長さ(ミリ秒) */
	private int duration;

	/**
	 * Stored and returned as given, with no range checked here.
	 */
	private int priority;
	/** 再生回数 */
	private int playCount;

	/**
	 * Android looks up this static field by name to rebuild MusicContent instances from a Parcel.
	 */
	public static final Creator<MusicContent> CREATOR = new MusicContentCreator();

	/** 解析結果 */
	private ScoreParams analysis;

	/** このContent が最後に更新された時間 */
	private long timestamp;

	/**
	 * The text fields start as empty strings, so their getters return "" rather than null.
	 * Analysis stays null and every numeric field stays 0.
	 */
	public MusicContent() {
		this.title = "";
		this.title = "";
		this.artist = "";
		this.album = "";
		this.path = "";
		this.jacketPath = "";
	}

	/**
	 * Reads the values in the order writeToParcel writes them. The analysis values arrive with
	 * startPos before totalBar, but the ScoreParams constructor takes totalBar before startPos.
	 * The locals are therefore reordered in the call below, and swapping either side alone would
	 * mix up the two values.
	 */
	public MusicContent(Parcel source) {
		this.setId(source.readLong());
		this.title = source.readString();
		this.artist = source.readString();
		this.album = source.readString();
		this.path = source.readString();
		this.jacketPath = source.readString();
		this.duration = source.readInt();
		this.timestamp = source.readLong();
		double bpm = source.readDouble();
		int startPos = source.readInt();
		int totalBar = source.readInt();
		int sabiStartBar = source.readInt();
		int sabiEndBar = source.readInt();
		int sabiStartPos = source.readInt();
		int sabiEndPos = source.readInt();
		this.analysis = new ScoreParams(bpm, totalBar, startPos, sabiStartBar, sabiEndBar, sabiStartPos,
				sabiEndPos);

	}

	public String getTitle() {
		return title;
	}

	/**
	 * 曲の長さをセット
	 * 
	 * @param duration
	 *            曲の長さ(ミリ秒)
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Each call replaces the timestamp with the current time, even when the same analysis object
	 * is passed again.
	 */
	public void setAnalysis(ScoreParams analysis) {
		this.analysis = analysis;
		/** 分析結果が更新された時にTimestamp を設定する */
		this.timestamp = System.currentTimeMillis();
		;
	}

	public String getArtist() {
		return artist;
	}

	/** 優先度の設定 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {

		return album;
	}

	/** 再生回数の設定 */
	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Returning 0 says the parceled content holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getJacketPath() {
		return jacketPath;
	}

	public void setJacketPath(String jacketPath) {
		this.jacketPath = jacketPath;
	}

	public int getDuration() {
		return duration;
	}

	/** 優先度を取得します。 */
	public int getPriority() {
		return priority;
	}

	/** 再生回数を取得します。 */
	public int getPlayCount() {
		return playCount;
	}

	public ScoreParams getAnalysis() {
		return analysis;
	}

	/**
	 * 楽曲 Content のタイムスタンプを取得.<br>
	 */

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * The time of the stored analysis, as the database gives it back.
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Requires analysis to be non-null. Priority and play count are not written, so they come back as 0
	 * after unparceling. A change here needs the same change in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.getId());
		dest.writeString(title);
		dest.writeString(artist);
		dest.writeString(album);
		dest.writeString(path);
		dest.writeString(jacketPath);
		dest.writeInt(duration);
		dest.writeLong(this.timestamp);
		dest.writeDouble(this.analysis.getBpm());
		dest.writeInt(this.analysis.getStartPos());
		dest.writeInt(this.analysis.getTotalBar());
		dest.writeInt(this.analysis.getSabiStartBar());
		dest.writeInt(this.analysis.getSabiEndBar());
		dest.writeInt(this.analysis.getSabiStartPos());
		dest.writeInt(this.analysis.getSabiEndPos());
	}

}
