/*
 * Backs the free training plan, which has no parameter to edit. It reports a value of 0 to an
 * activity that implements OnParameterChangeListener as soon as its view is created. It runs the
 * running-figure animation only after the base class reports layout initialization complete. It
 * stops the animation on pause and restarts it on resume once the UI is initialized.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;

/**
 *  トレーニングプラン：フリー<br>
 */
public class FreePlanFragment extends BaseEditParamFragment {

	//-----------------------------------------------------------------------------
	// Variables
	//-----------------------------------------------------------------------------

	/** リスナー */
	private OnParameterChangeListener mListener;
	/** アニメーション描画View */
	FreeRunningImageView mAnimationView;
	
	//-----------------------------------------------------------------------------
	// Methods
	//-----------------------------------------------------------------------------

	// for override

	@Override
	public void setDefaultWorkout(Workout workout) {
		// nop
	}

	@Override
	public int getValue() {
		// Always 0, because a free plan has no value; this is what onCreateView reports to the
		// listener.
		return 0;
	}

	//---------------------------------------------
	// Callbacks
	//--------------------------------------------- 

	@Override
	public void onAttachActivity(Activity activity) {
		super.onAttachActivity(activity);
		// The check uses getActivity rather than the activity argument. Activities that do not
		// implement the interface leave mListener null, and every later use checks for that.
		if( this.getActivity() instanceof OnParameterChangeListener) {
			mListener = (OnParameterChangeListener) this.getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.fragment_edit_free_plan_parameters, container, false);
		
		mAnimationView = (FreeRunningImageView)layout.findViewById(R.id.runningView);
		
		if( mListener != null ) {
			// The value is reported while the view is created, since nothing on this screen can
			// change it later.
			mListener.onParameterChanged(this.getValue());
		}
		
		return layout;
	}
	
	@Override	
	public void onDetach() {
		super.onDetach();
		if( mListener != null ) {
			// Dropping the reference on detach stops later callbacks from reaching the old
			// activity.
			mListener = null;
		}
	}
	
	@Override
	protected void onLayoutInitializeCompleted() {
		super.onLayoutInitializeCompleted();
		// First start of the animation, after the base class finishes its layout setup.
		if(mAnimationView != null)
			mAnimationView.startProgress();
	}
	
	@Override
	public void onPause() {
		// Stops the animation before the fragment pauses so it does not run while hidden.
		mAnimationView.stopProgress();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// mIsUIInitialized keeps a resume that comes before layout setup from starting the
		// animation early; onLayoutInitializeCompleted starts it in that case.
		if(mIsUIInitialized && mAnimationView != null)
			mAnimationView.startProgress();
	}
}
