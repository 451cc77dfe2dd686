/*
 * Shows progress toward the current workout target in one of three overlapping views: a heart-rate
 * meter for HEALTH, FAT_BURN, STAMINA and DEMO, a pace meter for PACE, and a ring for the other
 * types. The caller sets up the view with setCurrentWorkout and chooses the visible one with
 * showProgressView. It then feeds values through updateProgress, updateView or updateElapsedTime.
 * A heart rate inside the zone reports onCurrentTargetQualifying on every update, while a ring
 * passing its max reports onTargetAchieved once. The listener is the attached activity, when it
 * implements OnTargetAchieveListener.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.HeartRateZoneWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.PaceWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.TargetValueWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.RingProgressView;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

public class RealtimeProgressFragment extends JogBaseFragment {
	/** Callback to communicate with activity */
	public interface OnTargetAchieveListener {
		public void onCurrentTargetQualifying();
		
		public void onTargetAchieved();
	}
	/**
	 * Speed that maps to 1.0 on the pace meter: both the target range and the live rate are
	 * divided by it.
	 */
	static final float MAX_SPEED = 5.5555553F;
	RelativeLayout mLayout;
	RingProgressView mRingProgressView;
	PaceCircleMeterView mPaceMeterView;
	HeartRateCircleMeterView mHrMeterView;
	OnTargetAchieveListener mListener;
	Workout mCurrentWorkout;
	int mDefaultLeft = 0;
	
	/**
	 * Neither achievement flag is reset by clear() or setCurrentWorkout, so onTargetAchieved fires
	 * at most once per fragment instance.
	 */
	boolean mIsTargetAchieved = false;
	boolean mIsAchieved = false;
	
	private void notifyCurrentTargetQualifying() {
		if(mListener != null) mListener.onCurrentTargetQualifying();
	}
	
	private void notifyTargetAchieved() {
		if(!mIsAchieved && mListener != null) {
			mListener.onTargetAchieved();
			mIsAchieved = true;
		}
	}
	
	private void setRingProgressView(int value) {
		mRingProgressView.setProgress(value);
		
		// The comparison is strict: with max 10000, progress 10000 does not count as achieved but
		// 10001 does.
		if(mRingProgressView.getMax() < value && !mIsTargetAchieved) {
			notifyTargetAchieved();
			mIsTargetAchieved = true;
		}
	}
	
	@Override
	public void onAttachActivity(Activity activity) {
		super.onAttachActivity(activity);
		
		if(activity instanceof OnTargetAchieveListener) {
			mListener = (OnTargetAchieveListener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_jogging_progress, container, false);
        
        mRingProgressView = (RingProgressView) mLayout.findViewById(R.id.ringProgressView);
        // 10000 is only the default max, kept unless setCurrentWorkout finds a positive target
        // value.
        mRingProgressView.setMax(10000);
        mRingProgressView.setVisibility(View.INVISIBLE);
        
        mPaceMeterView = (PaceCircleMeterView) mLayout.findViewById(R.id.PaceMeterView);
        mPaceMeterView.setVisibility(View.INVISIBLE);
        
        mHrMeterView = (HeartRateCircleMeterView) mLayout.findViewById(R.id.hrMeterView);
        mHrMeterView.setVisibility(View.INVISIBLE);
		return mLayout;
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}
	
	@Override
	protected void onLayoutInitializeCompleted() {
		super.onLayoutInitializeCompleted();
		
		mDefaultLeft = mRingProgressView.getLeft();
	}

	public void clear() {
		mRingProgressView.setProgress(0);
	}

	public void setCurrentWorkout(Workout currentWorkout) {
		int value = 0;
		mCurrentWorkout = currentWorkout;
		switch(currentWorkout.getWorkoutType()) {
		case PACE:
			PaceWorkout pace = (PaceWorkout) currentWorkout;
			
			// The lower and upper paces are each scaled down by a million, inverted into a speed and
			// divided by MAX_SPEED. This puts them on the same scale as setRate.
			double lowerPace = pace.getLowerPace() / 1000.0 / 1000.0;
			double upperPace = pace.getUpperPace() / 1000.0 / 1000.0;
			mPaceMeterView.setTargetRange((float) (1.0 / lowerPace / MAX_SPEED), (float)(1.0 / upperPace / MAX_SPEED));
			// PACE and heart-rate workouts return early, so the ring max keeps its previous value.
			return;
		case HEALTH:
		case FAT_BURN:
		case STAMINA:
		case DEMO:
			HeartRateZoneWorkout hrz = (HeartRateZoneWorkout)currentWorkout;
			mHrMeterView.setTargetRange((float)hrz.getLowerBound(), (float)hrz.getUpperBound());
			return;
		case FULL_CUSTOMIZE:
		case TIME:
		case CALORIE:
		case WALKING:
			value = (int) ((TargetValueWorkout)currentWorkout).getTargetValue();
			break;
		case DISTANCE:
			value = (int) ((TargetValueWorkout)currentWorkout).getTargetValue();
			// For miles, the target is divided by 1000 and treated as miles, then converted to
			// meters. For example, 5000 becomes milesToMeters(5.0).
			if(currentWorkout.getDistanceUnit() == DistanceUnit.MILE)
				value = (int) UnitConverter.milesToMeters(value / 1000.0);
			break;
		default:
			break;
		}
		// A zero or negative target leaves the previous max, such as the default 10000, in place.
		if(value > 0) {
			mRingProgressView.setMax(value);
		}
	}

	public void setUserHeartRate(float restHR, float maxHR) {
		mHrMeterView.setMaxHeartRate(maxHR);
	}

	public void showProgressView() {
		// With no workout set, every view keeps its current visibility.
		if(mCurrentWorkout == null) return;
		
		switch(mCurrentWorkout.getWorkoutType()) {
		case DEMO:
		case HEALTH:
		case FAT_BURN:
		case STAMINA:
			mHrMeterView.setVisibility(View.VISIBLE);
    		mPaceMeterView.setVisibility(View.INVISIBLE);
    		mRingProgressView.setVisibility(View.INVISIBLE);
			break;
		case PACE:
			mPaceMeterView.setVisibility(View.VISIBLE);
    		mHrMeterView.setVisibility(View.INVISIBLE);
    		mRingProgressView.setVisibility(View.INVISIBLE);
    		break;
    	default:
    		mHrMeterView.setVisibility(View.INVISIBLE);
    		mPaceMeterView.setVisibility(View.INVISIBLE);
    		mRingProgressView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Setting the left margin to value and the right margin to -value shifts each of the three
	 * views sideways by value without changing its width.
	 */
	public void slideProgressView(int value) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRingProgressView.getLayoutParams();
		
		lp.rightMargin = -value;
		lp.leftMargin  = value;
		mRingProgressView.requestLayout();
		
		lp = (RelativeLayout.LayoutParams) mPaceMeterView.getLayoutParams();
		lp.rightMargin = -value;
		lp.leftMargin  = value;
		mPaceMeterView.requestLayout();
		
		lp = (RelativeLayout.LayoutParams) mHrMeterView.getLayoutParams();
		lp.rightMargin = -value;
		lp.leftMargin  = value;
		mHrMeterView.requestLayout();
	}

	public void updateElapsedTime(long time) {
		if(mCurrentWorkout == null) return;
		
		// Only TIME workouts advance the ring here, with the elapsed time cast straight to int as
		// progress.
		if(mCurrentWorkout.getWorkoutType() == WorkoutType.TIME) {
			int lastProgress = (int) time;
			setRingProgressView(lastProgress);
		}
	}
	
	public void updateProgress(RunStats stats) {
		if(mCurrentWorkout != null && stats != null) {
	    	switch(mCurrentWorkout.getWorkoutType()) {
	    	case DEMO:
	    	case HEALTH:
	    	case FAT_BURN:
	    	case STAMINA:
	    		// Uses the average heart rate truncated to int and checks it against inclusive
	    		// bounds. Unlike achievement, qualifying is reported on every update inside the
	    		// zone.
	    		int hr = (int) stats.getAvgHeartRate();
	    		
	    		mHrMeterView.setCurrentHeartRate(hr);
	    		HeartRateZoneWorkout hrz = (HeartRateZoneWorkout)mCurrentWorkout;
	    		float lower = (float) hrz.getLowerBound();
	    		float upper = (float) hrz.getUpperBound();
	    		
				if(lower <= hr && hr <= upper) notifyCurrentTargetQualifying();
	    		
	    		break;
	    	case PACE:
	    		double speed = stats.getSpeed();
	    		
	    		// Uses the smoothed speed, not the instantaneous speed.
	    		mPaceMeterView.setRate((float)(speed / MAX_SPEED));
	    		break;
	    	default:
	    		// Ring workouts pick the progress value by target type; an unlisted target type
	    		// yields 0.
	    		int value = 0;
				switch(mCurrentWorkout.getTargetType()) {
				case TIME:
	    			value = (int) stats.getElapsedTime();
	    			break;
	    		case DISTANCE:
	    			value = (int) stats.getDistance();
	    			break;
	    		case CALORIE:
	    			value = (int) stats.getCalories();
	    			break;
	    		case STEP:
	    			value = stats.getSteps();
	    			break;
	    		default:
	    			break;
				}
				
				setRingProgressView(value);
	    		break;
	    	}
			
    	}
	}

	public void updateView(RunStats stats) {
		updateProgress(stats);
	}

}
