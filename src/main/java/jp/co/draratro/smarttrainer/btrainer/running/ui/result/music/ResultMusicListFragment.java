/*
 * Lists the tracks played in a workout as stacked MusicLogDataView rows and passes row taps to the
 * host activity. onCreateView inflates the layout, then updateData rebuilds the rows from the base
 * class's workout result. updateCoverArts refreshes images in the existing rows without rebuilding
 * them. The click listener is captured when the activity attaches and cleared when the fragment
 * detaches.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.music;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.MusicTrack;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.BaseWorkoutResultFragment;

public class ResultMusicListFragment extends BaseWorkoutResultFragment {

	/**
	 * Row container; it stays null until onCreateView, so an earlier updateData call does nothing.
	 */
	LinearLayout mLinearLayout;
	Handler mHandler;
	RelativeLayout mLayout;
	WorkoutDetail mWorkoutResult;
	OnMusicClickListener mListener;
	
    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);

        // Only hosts that implement OnMusicClickListener receive clicks; otherwise taps are
        // ignored.
        if(activity instanceof OnMusicClickListener){
            mListener = (OnMusicClickListener)activity;
        }
    }

    @Override
    public View getView() {
        return mLayout;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_result_music, container, false);
		
		mLinearLayout = (LinearLayout) mLayout.findViewById(R.id.linearMusicResult);

		updateData();

		return mLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
	    mListener = null;
		super.onDetach();
	}
	
	/**
	 * Children that are not MusicLogDataView are skipped.
	 */
	public void updateCoverArts(){
		int count = mLinearLayout.getChildCount();
		for(int i=0;i<count;i++){
			View v = mLinearLayout.getChildAt(i);
			if(v instanceof MusicLogDataView){
				((MusicLogDataView)v).updateCoverArt();
			}
		}
	}
	
	/**
	 * Removes all rows first, so repeated calls do not duplicate them. A null music list returns
	 * before setTypeface. A null workout result still reaches setTypeface and leaves the list
	 * empty.
	 */
	public void updateData(){
		if(mLinearLayout != null){
			mLinearLayout.removeAllViews();
			mWorkoutResult = getWorkoutResult();
			if(mWorkoutResult != null){
				List<MusicTrack> musicList = mWorkoutResult.getMusicList();
				if(musicList == null)
					return;
				
				// Every row gets the same workout start timestamp. getWorkoutSummary is
				// dereferenced without a null check.
				long startTime = mWorkoutResult.getWorkoutSummary().getStartTimestamp();
				for (MusicTrack data : musicList) {
					// Rows are built with the application context rather than the activity.
					MusicLogDataView view = new MusicLogDataView(getActivity().getApplicationContext());
					
					view.setStartTime(startTime);
					view.setMusic(data);
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					
					mLinearLayout.addView(view, params);
					view.setOnClickListener(mMusicViewClickListener);
				}
			}
			setTypeface(mLinearLayout);
		}
	}
	
	View.OnClickListener mMusicViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The cast holds because updateData attaches this listener only to MusicLogDataView
			// rows.
			MusicLogDataView musicView = (MusicLogDataView)v;
			if(mListener != null){
				mListener.onMusicClicked(musicView.getMusic());
			}
		}
	};
	
	public interface OnMusicClickListener {
	    public void onMusicClicked(MusicTrack music);
	}
}
