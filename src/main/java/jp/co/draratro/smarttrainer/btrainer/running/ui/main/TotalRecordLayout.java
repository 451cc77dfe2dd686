/*
 * Shows a runner's totals: distance in a CounterTextView, a unit label, total time, pace and
 * calories. setUserRecord fills every field at once without animation. initLastDistance sets the
 * counter to the total minus the latest workout's distance. The animation methods then call
 * setNumber with the full total and a 1500 argument.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningTotals;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.text.CounterTextView;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.RunDisplayUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;
import jp.co.draratro.smarttrainer.btrainer.running.util.WorkoutStats;

public class TotalRecordLayout extends RelativeLayout {

	CounterTextView mTextViewDistance;
	TextView mTextViewDistanceUnit;
	TextView mTextViewTime;
	TextView mTextViewPace;
	TextView mTextViewCalorie;

	public TotalRecordLayout(Context context) {
		super(context);
		initLayout(context);
	}

	public TotalRecordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	public TotalRecordLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}

	private void initLayout(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_main_total, this);
		mTextViewDistance = (CounterTextView)view.findViewById(R.id.textViewTotalDistance);
		mTextViewDistanceUnit = (TextView)view.findViewById(R.id.textViewTotalDistanceUnit);
		mTextViewTime = (TextView)view.findViewById(R.id.textViewTotalTime);
		mTextViewPace = (TextView)view.findViewById(R.id.textViewTotalPace);
		mTextViewCalorie = (TextView)view.findViewById(R.id.textViewValueTotalCalorie);
	}

	public void initLastDistance(RunningTotals totals, WorkoutSummary summary) {

		// If either argument is null, the counter is left unchanged.
		if (summary == null || totals == null){
			return;
		}

		// For example, totals of 42.5 and a last run of 5.0 put 37.5 on the counter.
		double distance =WorkoutStats.getDistance(getContext(), totals)- RunDisplayUtil.getDistanceValue(getContext(), summary);

		mTextViewDistance.setNumberNonAnimation((float)distance);

	}

	public void setTypeface(Typeface tf) {

		mTextViewDistance.setTypeface(tf);

	}

	/**
	 * A null record is replaced by a new RunningTotals, so every field still gets a value.
	 */
	public void setUserRecord(RunningTotals userRecord) {

		System.currentTimeMillis();

		if(userRecord == null) {

			userRecord = new RunningTotals();

		}

		//apply unit
		String unitLengthLabel = UnitConverter.getLengthUnitLabel(getContext());

		//set TotalDistance
		float totalDistance = (float)WorkoutStats.getDistance(getContext(), userRecord);

		// Distances above 100 show no decimals, above 10 show one, and otherwise two. For example,
		// exactly 100.0 shows one decimal and exactly 10.0 shows two, because the comparisons are
		// strict.
		int underPoint = 2;
		if(100f < totalDistance) {
			underPoint = 0;
		} else if(10f < totalDistance) {
			underPoint = 1;
		}
		mTextViewDistance.setUnderPoint(underPoint);
		mTextViewDistance.setNumberNonAnimation(totalDistance);
		mTextViewDistanceUnit.setText(unitLengthLabel);

		// The total time is divided by 1000 before formatting. For example, 3,725,000 becomes
		// 3725.
		mTextViewTime.setText(DateUtils.formatHms(userRecord.getTotalTime() / 1000L));

		mTextViewPace.setText(WorkoutStats.getPaceText(getContext(), userRecord));

		mTextViewCalorie.setText(String.valueOf(userRecord.getCalories()));

		//adjust height to make square
		mTextViewDistance.getLayoutParams().height = mTextViewDistance.getTargetWidth();
		mTextViewDistance.requestLayout();
	}

	/**
	 * A null record is ignored and leaves the counter as it is.
	 */
	public void startAnimation(RunningTotals userRecord){

		if (userRecord != null) {

			float totalDistance = (float)WorkoutStats.getDistance(getContext(), userRecord);
			mTextViewDistance.setNumber(totalDistance, 1500);
		}

	}

	/**
	 * There is no null check here, so the record must be non-null.
	 */
	public void startAnimationWithReset(RunningTotals userRecord) {
		float totalDistance = (float)WorkoutStats.getDistance(getContext(), userRecord);
		mTextViewDistance.setNumber(totalDistance, 1500);
	}

}
