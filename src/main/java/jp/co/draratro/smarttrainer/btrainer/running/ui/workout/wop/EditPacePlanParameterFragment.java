/*
 * Edits a pace workout. One picker sets the target pace, held in milliseconds as the picker's
 * seconds times 1000. A second picker sets how far above that pace the upper pace may go. Two
 * tappable rows open dialogs for an optional time or distance goal. Setting either goal clears the
 * other and sets mTargetType, so the goal type always follows the last dialog result. A workout
 * handed over before the views exist is kept in mTempWorkout and applied when
 * onLayoutInitializeCompleted runs.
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
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.PaceWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutGoalType;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.NumberPickerDialog.OnNumberPickerListener;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.TimePickerDialog;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.TimePickerDialog.OnTimePickerListener;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.picker.CustomNumberPicker;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

public class EditPacePlanParameterFragment extends BaseEditParamFragment
	implements OnNumberPickerListener, OnTimePickerListener {
				
	/**
	 * Dialog tags; the two result callbacks compare the returned tag against these to tell which
	 * dialog answered.
	 */
	static final String ID_TARGET_TIME = "ID_TARGET_TIME";
	static final String ID_TARGET_DISTANCE = "ID_TARGET_DISTANCE";
	
	/**
	 * Target pace in milliseconds; the default 360000 is 360 seconds, which the picker shows as
	 * 6:00 once layout completes.
	 */
	int mPace = 360000;
	
	// Views
	RelativeLayout mLayout, mLayoutTime, mLayoutDistance;
	PaceNumberPicker mPicker;
	CustomNumberPicker mDiffPicker;
	Button mButtonOK;
	TextView mTextViewTime, mTextViewDistance, mTextViewUnit;

	// Dialog
	int mTime;
	double mDistance;
	/**
	 * Stays FREE until a dialog sets a goal; only updateTimeTarget and updateDistanceTarget change
	 * it.
	 */
	WorkoutGoalType mTargetType = WorkoutGoalType.FREE;
	/**
	 * Holds a workout that arrived before onCreateView, so it can be applied after the pickers are
	 * ready.
	 */
	Workout mTempWorkout;
		
	public int getDiff() {
		// The cast applies to the picker number before scaling, so a fraction is dropped first:
		// 10.7 becomes 10, then 10000 ms.
		return (int) mDiffPicker.getCurrentNumber() * 1000;
	}
	
	public double getTargetDistance() {
		return mDistance;
	}
	
	public int getTargetTime() {
		return mTime;
	}
	
	public WorkoutGoalType getTargetType() {
		return mTargetType;
	}
	
	@Override
	public int getValue() {
		return mPace;
	}
	
	@Override
	public void onCancel() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayout = (RelativeLayout) inflater.inflate(
				R.layout.fragment_edit_pace_plan_parameters, container, false);
		mPicker = (PaceNumberPicker) mLayout.findViewById(R.id.pacePicker);
		mPicker.setOnPaceNumberListener(new PaceNumberPicker.OnPaceNumberListener() {	
			@Override
			public void onNumberChanged(int sec) {
				if (mListener != null) {
					// Converts the picker's seconds to milliseconds, e.g. 330 becomes 330000.
					mPace = sec * 1000;
					mListener.onParameterChanged(mPicker.getValue());
				}					
			}
		});
		// Kept hidden until onLayoutInitializeCompleted has set its typeface and starting value.
		mPicker.setVisibility(View.INVISIBLE);
		mPicker.initialize(0.8);
		// 1259 seconds is 20:59, the slowest pace the picker allows.
		mPicker.setMaxSec(1259);
		
		mDiffPicker = (CustomNumberPicker) mLayout.findViewById(R.id.diffPicker);
		mDiffPicker.initialize(0.4, CustomNumberPicker.loadNumberBitmap(getApplicationContext(), 0.4));
		mDiffPicker.setOnNumberPickerListener(new CustomNumberPicker.OnCustomNumberPickerListener() {			
			@Override
			public void onNumberChanged(double value) {
				if (mListener != null) {
					mListener.onParameterChanged(mPicker.getValue());
				}
			}
		});
		mTextViewTime = (TextView) mLayout.findViewById(R.id.textViewTargetTime);
		mTextViewDistance = (TextView) mLayout.findViewById(R.id.textViewTargetDistance);
		mTextViewTime.setOnClickListener(mClickListener);
		mTextViewDistance.setOnClickListener(mClickListener);
		mTextViewUnit = (TextView) mLayout.findViewById(R.id.textViewEditPlanUnit);
		mTextViewUnit.setText("/" + UnitConverter.getLengthUnitLabel(getApplicationContext()));
			
		mLayoutTime = (RelativeLayout) mLayout.findViewById(R.id.layoutTimeSetting);
		mLayoutDistance = (RelativeLayout) mLayout.findViewById(R.id.layoutDistanceSetting);
		mLayoutTime.setOnClickListener(mClickListener);
		mLayoutDistance.setOnClickListener(mClickListener);
		
		return mLayout;
	}
	
	@Override
	protected void onLayoutInitializeCompleted() {
		super.onLayoutInitializeCompleted();
		mPicker.setTypeface(getCustomTypeFaceLight());
		mPicker.setCurrentSec(this.mPace / 1000);	
		mDiffPicker.setSequencialNumber(5, 15, 1, 2);
		mDiffPicker.setTypeface(getCustomTypeFaceLight());
		mPicker.setVisibility(View.VISIBLE);
		
		// Reports the starting pace so the parent has a value before the user touches the picker.
		if (mListener != null) {
			mListener.onParameterChanged(mPicker.getValue());
		}	
		
		// Applies a workout that setDefaultWorkout deferred, then clears it so it is applied only
		// once.
		if (mTempWorkout != null) {
			setDefaultWorkout(mTempWorkout);
			mTempWorkout = null;
		}
	}	
	
	View.OnClickListener mClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// Both the row layout and the text inside it open the same dialog, so a tap anywhere
			// on the row works.
			if (v == mLayoutTime || v == mTextViewTime) {
				showTargetTimePickerDialog();
			} else if (v == mLayoutDistance || v == mTextViewDistance) {
				showTargetDistancePickerDialog();
			}
		}
	};

	@Override
	public void onReturnTime(String tag, int hour, int min) {
		if (tag.equals(ID_TARGET_TIME)) {
			// Converts the dialog result to milliseconds, e.g. 1 h 30 min gives 90 min, then
			// 5400000 ms.
			int time = hour * 60 + min;
			updateTimeTarget(time*60*1000);
		}
	}

	@Override
	public void onReturnPickedValue(String tag, double val) {
		if (tag.equals(ID_TARGET_DISTANCE)) {
			// The value arrives in display units; updateDistanceTarget scales it by 1000.
			updateDistanceTarget(val);
		}
	}
	
	final void showTargetTimePickerDialog() {
		// Splits the stored milliseconds back into hours and minutes, e.g. 5400000 gives 1 and 30;
		// a cleared value of -1 also gives 0 and 0.
		int hour = (mTime / 1000 / 60 / 60);
		int min = mTime / 1000 / 60 % 60;
		
		// A zero time opens the dialog at 30 min, so an unset target starts at 0:30 and
		// 2:00 stays at 2:00.
		if (hour == 0 && min == 0) {
			min = 30;
		}
		
		TimePickerDialog dialog = new TimePickerDialog();
		// Allows 0 to 9 hours, with minutes in steps of 5.
		dialog.setHourMax(9);
		dialog.setHourMin(0);
		dialog.setMinInterval(5);
		dialog.setDefault(hour, min);
		dialog.setTitle(R.string.id_txt_time);
		dialog.setTargetFragment(this, 0);
		dialog.show(getFragmentManager(), ID_TARGET_TIME);
	}

	final void showTargetDistancePickerDialog() {
		DistanceSettingDialogFragment dialog = new DistanceSettingDialogFragment();
		dialog.setTargetFragment(this, 0);
		// A cleared distance is -1, so the dialog is preset only when a real distance is stored.
		if (0 < mDistance) {
			dialog.setDefaultValue(mDistance);
		}
		dialog.setTitle(getString(R.string.id_txt_dist));
		dialog.show(getFragmentManager(), ID_TARGET_DISTANCE);
	}
	
	/**
	 * A positive time in milliseconds sets a TIME goal, and zero or less clears it to FREE. Either
	 * way the distance goal is reset, because only one goal is kept at a time.
	 */
	private void updateTimeTarget(int time) {
		if (0 < time) {
			mTime = time;
			mTextViewTime.setText(DateUtils.formatHms(time/1000));
			mTargetType = WorkoutGoalType.TIME;
			
		} else {
			mTime = -1;
			mTextViewTime.setText("-:--:--");
			mTargetType = WorkoutGoalType.FREE;
		}
		
		mDistance = -1;
		mTextViewDistance.setText("---");
		// Passes 0 to the base class rather than the pace.
		notifyValueChanged(0);
	}
	
	/**
	 * Takes the distance in display units and stores it times 1000, e.g. 5.5 becomes 5500. The
	 * label shows one decimal place. Zero or less clears the goal to FREE, and the time goal is
	 * always reset.
	 */
	private void updateDistanceTarget(double distance) {
		if (0 < distance ) {	
			mDistance = distance * 1000;
			mTextViewDistance.setText(TextFormat.formatNumber(distance, 1, false) + " " + UnitConverter.getLengthUnitLabel(getApplicationContext()));
			mTargetType = WorkoutGoalType.DISTANCE;
		} else {
			mDistance = -1;
			mTextViewDistance.setText("---");
			mTargetType = WorkoutGoalType.FREE;
		}
		
		mTime = -1;
		mTextViewTime.setText("-:--:--");
		notifyValueChanged(0);	
	}

	@Override
	public void setDefaultWorkout(Workout workout) {
		if (workout.getWorkoutType() == WorkoutType.PACE) {
			// mTextViewDistance is still null before onCreateView, so the workout is parked and
			// applied later.
			if (mTextViewDistance == null) {
				mTempWorkout = workout;
				return;
			}

			PaceWorkout paceWorkout = (PaceWorkout) workout;
			double targetPace = paceWorkout.getTargetPace();
			
			if (mPicker != null) {
				// The cast applies before the integer division, so 365500.0 becomes 365500 and
				// then 365 seconds.
				mPicker.setCurrentSec((int) targetPace / 1000);
			}
			
			double upperPace = paceWorkout.getUpperPace();
			// The upper pace is stored as an absolute pace, and the picker shows its gap to the
			// target in seconds, e.g. 370000 - 360000 gives 10.
			double diff = upperPace - targetPace;
			if (mDiffPicker != null ) {
				mDiffPicker.setCurrentNumber(diff / 1000);
			}
			
			// Restores the goal through the update methods so the labels and mTargetType stay
			// consistent. Any other goal type leaves the current goal untouched.
			if (paceWorkout.getTargetType() == WorkoutGoalType.DISTANCE) {
				mDistance = paceWorkout.getTargetValue();
				// Divided back to display units because updateDistanceTarget multiplies by 1000
				// again, e.g. 5500 becomes 5.5 and is then stored
				// as 5500.
				updateDistanceTarget(mDistance / 1000);
			} else if (paceWorkout.getTargetType() == WorkoutGoalType.TIME) {
				mTime = (int) paceWorkout.getTargetValue();
				updateTimeTarget(mTime);
			}
		}
	}
}
