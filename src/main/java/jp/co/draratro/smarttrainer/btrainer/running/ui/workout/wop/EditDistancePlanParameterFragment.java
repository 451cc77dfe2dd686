/*
 * Lets the user pick a distance target on a number picker shown in the user's length unit, and
 * reports it as the picked value times 1000, truncated to an int. With the meter unit the range is
 * 1 to 99 in whole steps, and otherwise 0.5 to 99.99 in half steps. As in the calorie screen, the
 * picker stays hidden until onLayoutInitializeCompleted configures it. setDefaultWorkout divides a
 * workout's target by 1000 to get picker units.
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
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.DistanceWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.picker.CustomNumberPicker;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.picker.CustomNumberPicker.OnCustomNumberPickerListener;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

public class EditDistancePlanParameterFragment extends BaseEditParamFragment {
	
	/**
	 * Starting value in picker units, meaning 5000 once scaled by getValue.
	 */
	double mCurrentValue = 5.0;
	
	Button mButtonOK;
	CustomNumberPicker mPicker;
	TextView mTextViewUnit;
	RelativeLayout mLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater li, ViewGroup objectViewGroup, Bundle objectBundle) {
		
		mLayout = (RelativeLayout) li.inflate(R.layout.fragment_edit_distance_plan_parameters, objectViewGroup, false);
		
		mPicker = (CustomNumberPicker) mLayout.findViewById(R.id.numberPicker);
		mPicker.setOnNumberPickerListener(new OnCustomNumberPickerListener() {
			
			@Override
			public void onNumberChanged(double number) {
				// Passes every change on without checking for a listener.
				notifyValueChanged(getValue());
			}
		});
		mPicker.setVisibility(View.INVISIBLE);
		
		mTextViewUnit = (TextView) mLayout.findViewById(R.id.textViewEditPlanUnit);
		mTextViewUnit.setText(UnitConverter.getLengthUnitLabel(getApplicationContext()));
		return mLayout;
	}
	
	@Override
	protected void onLayoutInitializeCompleted() {
		super.onLayoutInitializeCompleted();
		
		// Lowest selectable value. It drops to 0.5 for units other than meter and is used in the
		// starting-value check below.
		double minimumValue = 1.0;
		
		mPicker.initialize(1.0, CustomNumberPicker.loadNumberBitmap(getApplicationContext(), 1.0));
		mPicker.setTypeface(getCustomTypeFaceLight());
		
		// 最小値/最大値/間隔を指定します
		if (UnitConverter.getLengthUnit(getApplicationContext()) == DistanceUnit.meter) {
			mPicker.setSequencialNumber(1.0, 99.0, 1.0);
		} else {
			minimumValue = .5;
			// Entries run 0.5, 1.0, 1.5 and so on, with 99.99 as the upper bound.
			mPicker.setSequencialNumber(minimumValue, 99.99, 0.5);
		}
		
		mPicker.selectNumber(mCurrentValue);
		
		// A tolerance is used because the values are doubles. A start of 0.5 on the half-step
		// scale is reported as 500.
		if (Math.abs(mCurrentValue - minimumValue) < 0.0001) {
			notifyValueChanged((int)(mCurrentValue * 1000));
		}
		
		mPicker.setVisibility(View.VISIBLE);
	}

	@Override
	public void setDefaultWorkout(Workout workout) {
		if (workout.getWorkoutType() == WorkoutType.DISTANCE) {
			// A target of 5000 becomes 5.0 on the picker.
			mCurrentValue = ((DistanceWorkout) workout).getTargetValue() / 1000.0;
			if (mPicker != null) {
				mPicker.setCurrentNumber(mCurrentValue);
			}
		}
	}
	
	@Override
	public int getValue() {
		// Returns -1 when the fragment has no activity. Otherwise the picker value is scaled by
		// 1000 and truncated, so 2.5 becomes 2500.
		return ((EditWorkoutPlanActivity) getActivity()) == null ? -1
				: (int) (mPicker.getCurrentNumber() * 1000);
	}
}
