/*
 * Edits the duration of a time workout with a picker that works in seconds, and reports each
 * change to the parent in milliseconds. A default workout is stored in mCurrentValue. It is pushed
 * to the picker at once if the picker exists, and otherwise when layout initialization completes.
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
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.TimeWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;

public class EditTimePlanParameterFragment extends BaseEditParamFragment {
				
	// Views
	RelativeLayout mLayout;
	TimeNumberPicker mPicker;
	Button mButtonOK;
	TextView mTextViewUnit;

	/**
	 * Duration in seconds; 1800 is 30 minutes.
	 */
	int mCurrentValue = 1800;
	
	@Override
	public int getValue() {
		// Picker seconds to milliseconds, e.g. 1800 becomes 1800000.
		return mPicker.getValue() * 1000;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayout = (RelativeLayout) inflater.inflate(
				R.layout.fragment_edit_time_plan_parameters, container, false);
		mPicker = (TimeNumberPicker) mLayout.findViewById(R.id.timePicker);
		mPicker.setOnTimeNumberListener(new TimeNumberPicker.OnTimeNumberListener() {			
			@Override
			public void onNumberChanged(int sec) {
				if (mListener != null) {
					mListener.onParameterChanged(getValue());
				}	
			}
		});
		mPicker.setVisibility(View.INVISIBLE);
		
		int fontSize = (int)getResources().getDimension(R.dimen.plan_picker_font_size);
		
		mPicker.initialize(0.8);
		// 35999 seconds is 9:59:59, the largest value the h:m:s display holds.
		mPicker.setMaxSec(35999);
		
		mTextViewUnit = (TextView) mLayout.findViewById(R.id.textViewEditPlanUnit);		
		return mLayout;
	}	

	@Override
	protected void onLayoutInitializeCompleted() {
		super.onLayoutInitializeCompleted();
		mPicker.setTypeface(getCustomTypeFaceLight());
		mPicker.setCurrentSec(mCurrentValue);	
		
		if (mCurrentValue == 0) {
			notifyValueChanged(mCurrentValue);
		}		
		
		mTextViewUnit.setText("h:m:s");
		// The picker stays hidden from onCreateView until its typeface and value are set here.
		mPicker.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void setDefaultWorkout(Workout workout) {
		if (workout.getWorkoutType() == WorkoutType.TIME) {
			TimeWorkout timeWorkout = (TimeWorkout) workout;
			// Stored milliseconds to picker seconds, e.g. 2700000 becomes 2700.
			mCurrentValue = (int)(timeWorkout.getTargetValue() / 1000);
			
			if (mPicker != null) {
				mPicker.setCurrentSec(mCurrentValue);
			}
		}
	}
}
