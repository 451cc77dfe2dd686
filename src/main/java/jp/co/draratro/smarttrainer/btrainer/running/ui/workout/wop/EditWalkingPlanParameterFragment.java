/*
 * Edits a walking workout target as a whole number on a picker that runs from 1000 to 99000 in
 * steps of 1000. Each change goes through notifyValueChanged. The picker is inflated in
 * onCreateView but only initialized and shown in onLayoutInitializeCompleted. A value from
 * setDefaultWorkout is kept in mCurrentValue so it can be applied at that point.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.picker.CustomNumberPicker;

public class EditWalkingPlanParameterFragment extends BaseEditParamFragment{
	static final String TAG_PROFILE_UNFILLED = "TAG_PROFILE_UNFILLED";
	
	// Views
	RelativeLayout mLayout;
	CustomNumberPicker mPicker;
	Button mButtonOK;
	TextView mTextViewUnit;

	/**
	 * Default target; it lies inside the picker range and on a 1000 step.
	 */
	int mCurrentValue = 5000;	
	
	@Override
	public int getValue() {
		// The picker returns a double, which is truncated to an int here.
		return (int)mPicker.getCurrentNumber();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_edit_walking_plan_parameters, container, false);
		mPicker = (CustomNumberPicker) mLayout.findViewById(R.id.numberPicker);
		mPicker.setOnNumberPickerListener(new CustomNumberPicker.OnCustomNumberPickerListener() {
			
			@Override
			public void onNumberChanged(double val) {
				if (mListener != null) {
					notifyValueChanged(getValue());
				}
				
			}
		});
		// Stays hidden until onLayoutInitializeCompleted initializes it and sets its value.
		mPicker.setVisibility(View.INVISIBLE);

		mTextViewUnit = (TextView) mLayout.findViewById(R.id.textViewEditPlanUnit);	
		
		
		return mLayout;
	}
	
	@Override
	protected void onLayoutInitializeCompleted() {
		super.onLayoutInitializeCompleted();
		float scale = getResources().getDisplayMetrics().scaledDensity;

		mPicker.initialize(0.6, CustomNumberPicker.loadNumberBitmap(getApplicationContext(), 1.0));
		mPicker.setTypeface(getCustomTypeFaceLight());
		// Range 1000 to 99000 in steps of 1000, which is 99 choices.
		mPicker.setSequencialNumber(1000, 99000, 1000);
		mPicker.setCurrentNumber(this.mCurrentValue);
		// The parent is told of the starting value only when it equals the range minimum of 1000.
		if (mCurrentValue == 1000) {
			notifyValueChanged(mCurrentValue);
		}
		mPicker.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void setDefaultWorkout(Workout workout) {
		if (workout.getWorkoutType() == WorkoutType.WALKING) {
			// Unlike the time and pace editors, the target value is stored without unit scaling,
			// only truncated to an int.
			this.mCurrentValue = (int)workout.getTargetValue();
			// Before onCreateView the picker is null, so the value waits in mCurrentValue for
			// onLayoutInitializeCompleted.
			if (mPicker != null) {
				mPicker.setCurrentNumber(this.mCurrentValue);
			}
		}
	}
}
