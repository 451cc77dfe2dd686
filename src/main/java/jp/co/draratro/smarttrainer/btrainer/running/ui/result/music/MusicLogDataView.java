/*
 * Shows one played track as a list row: the view inflates its own layout, and setMusic fills in
 * the title, artist, BPM and cover art from a MusicTrack. It keeps the bitmap it last displayed,
 * so updateCoverArt can later swap in artwork that the track gained after the row was filled.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.MusicTrack;

public class MusicLogDataView extends RelativeLayout {
	
	MusicTrack mMusic;
	ImageView mImageViewCoverArt;
	TextView mTextViewTitle,mTextViewArtist,mTextViewBpm;
	/**
	 * Bitmap shown by setMusic; updateCoverArt compares it by reference and never updates it.
	 */
	Bitmap mCoverArt;
	long mStartWorkoutTime;
	
	public MusicLogDataView(Context context) {
		super(context);
		init(context);
	}

	public MusicLogDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MusicLogDataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * All three constructors route here; inflating with this as root attaches the row's children
	 * to this view.
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.list_item_music_log, this);
		mImageViewCoverArt = (ImageView) layout.findViewById(R.id.imageViewCoverArt);
		mTextViewTitle = (TextView) layout.findViewById(R.id.textViewTitle);
		mTextViewArtist = (TextView) layout.findViewById(R.id.textViewArtist);
		mTextViewBpm = (TextView) layout.findViewById(R.id.textViewBpm);
	}
	
	public MusicTrack getMusic(){
		return mMusic;
	}
	
	/**
	 * A null track is ignored and the row keeps its earlier contents. A null or empty title or
	 * artist shows "-----". A BPM of zero or less leaves the BPM text unchanged, and null artwork
	 * leaves the current image.
	 */
	public void setMusic(MusicTrack music) { 
	
		if(music != null){
			mMusic = music;

			if (mMusic.getTitle() != null && !mMusic.getTitle().isEmpty())
				mTextViewTitle.setText(mMusic.getTitle());
			else
			    mTextViewTitle.setText("-----");
			
			if (mMusic.getArtist() != null && !mMusic.getArtist().isEmpty())
	            mTextViewArtist.setText(mMusic.getArtist());
            else
                mTextViewArtist.setText("-----");

			if(mMusic.getBpm() > 0)
	            mTextViewBpm.setText(Integer.toString(mMusic.getBpm()));
			
			if(mMusic.getArtwork() != null){
				mCoverArt = mMusic.getArtwork();
				
				mImageViewCoverArt.setImageBitmap(mCoverArt);
			}
		}
	}

	public void setStartTime(long startTime){
		mStartWorkoutTime = startTime;
	}
	
	/**
	 * Must follow a setMusic with a non-null track, or mMusic is null and this throws. The test is
	 * by reference, so any different Bitmap object is reapplied. Because mCoverArt is not updated
	 * here, repeat calls reapply the same new artwork.
	 */
	public void updateCoverArt(){
		if(mMusic.getArtwork() != mCoverArt){
			mImageViewCoverArt.setImageBitmap(mMusic.getArtwork());
		}
	}
}
