/*
 * Shows four best-record tiles for the user: longest distance, fastest pace, highest calories and
 * fastest lap. The constructors inflate a shared tile layout into four frames and keep references
 * to each tile's value, unit and date views. setUserRecord then fills these views from a
 * RunningTotals, or shows "---" placeholders when there is no record. The current length-unit
 * setting decides the unit labels, the lap header (1 km or 1 mile) and which pace record supplies
 * the lap value. It is read again on every call.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningTotals;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;
import jp.co.draratro.smarttrainer.btrainer.running.util.WorkoutStats;

/**
 * Shows the user's best records.
 */
public class BestRecordLayout extends LinearLayout {

    TextView mTextViewDistance;

    TextView mTextViewDateDistance;

    TextView mTextViewDistanceUnit;

    TextView mTextViewPace;

    TextView mTextViewDatePace;

    TextView mTextViewPaceUnit;

    TextView mTextViewCalorie;

    TextView mTextViewDateCalorie;

    TextView mTextViewCalorieUnit;

    TextView mTextViewTime;

    TextView mTextViewDateTime;

    TextView mTextViewLap;

    TextView mTextViewDateLap;

    TextView mTextViewLapHeader;

    public BestRecordLayout(Context context) {
        super(context);
        // Each constructor path ends in initLayout, so the view fields are set however the view is
        // created.
        initLayout(context);
    }

    public BestRecordLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    public BestRecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    /**
     * Each record frame reuses the same child ids (textViewLogValue, textViewLogUnit,
     * textViewLogName, textViewData), so every lookup is scoped to its own frame rather than to
     * root. A frame that is missing from the layout is skipped, and its fields stay null.
     */
    private void initLayout(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the parent attaches the inflated tiles directly under this LinearLayout.
        View root = inflater.inflate(R.layout.layout_main_best_record, this);

        FrameLayout layout = null;
        TextView textView = null;

        layout = (FrameLayout) root.findViewById(R.id.layoutRecordDistance);
        if (layout != null) {
            mTextViewDistance = (TextView) layout.findViewById(R.id.textViewLogValue);
            mTextViewDistanceUnit = (TextView) layout.findViewById(R.id.textViewLogUnit);
            textView = (TextView) layout.findViewById(R.id.textViewLogName);
            textView.setTextColor(JogLogType.getBaseColor700(context, JogLogType.Type.Distance));
            textView.setText(getResources().getString(R.string.id_txt_longest_dist));
            mTextViewDateDistance = (TextView) layout.findViewById(R.id.textViewData);
        }

        layout = (FrameLayout) root.findViewById(R.id.layoutRecordPace);
        if (layout != null) {
            mTextViewPace = (TextView) layout.findViewById(R.id.textViewLogValue);
            mTextViewPaceUnit = (TextView) layout.findViewById(R.id.textViewLogUnit);
            textView = (TextView) layout.findViewById(R.id.textViewLogName);
            textView.setTextColor(JogLogType.getBaseColor700(context, JogLogType.Type.Pace));
            textView.setText(getResources().getString(R.string.id_txt_fastest_pace));
            mTextViewDatePace = (TextView) layout.findViewById(R.id.textViewData);
        }

        // The calorie views are taken from the frame with id layoutRecordTime.
        layout = (FrameLayout) root.findViewById(R.id.layoutRecordTime);
        if (layout != null) {
            mTextViewCalorie = (TextView) layout.findViewById(R.id.textViewLogValue);
            mTextViewCalorieUnit = (TextView) layout.findViewById(R.id.textViewLogUnit);
            // The calorie unit label is set only once here, while the distance and pace unit
            // labels are refreshed on every setUserRecord call.
            mTextViewCalorieUnit.setText(UnitConverter.getCaloriesLabel(getContext()));
            textView = (TextView) layout.findViewById(R.id.textViewLogName);
            textView.setTextColor(JogLogType.getBaseColor700(context, JogLogType.Type.Calorie));
            textView.setText(getResources().getString(R.string.id_txt_highest_calorie));
            mTextViewDateCalorie = (TextView) layout.findViewById(R.id.textViewData);
        }

        layout = (FrameLayout) root.findViewById(R.id.layoutRecordLap);
        if (layout != null) {
            mTextViewLap = (TextView) layout.findViewById(R.id.textViewLogValue);
            textView = (TextView) layout.findViewById(R.id.textViewLogUnit);
            // The lap tile shows a time value, so its unit label is cleared.
            textView.setText("");
            mTextViewLapHeader = (TextView) layout.findViewById(R.id.textViewLogName);
            mTextViewLapHeader.setTextColor(JogLogType.getBaseColor700(context, JogLogType.Type.Lap));
            if (UnitConverter.getLengthUnit(getContext()) == DistanceUnit.meter) {
                mTextViewLapHeader.setText(getResources().getString(R.string.id_txt_fastest_1km));
            } else {
                mTextViewLapHeader.setText(getResources().getString(R.string.id_txt_fastest_1mile));
            }
            mTextViewDateLap = (TextView) layout.findViewById(R.id.textViewData);
        }

    }

    /**
     * Display the user's best records.
     *
     * @param record the user's records, or null to show placeholders
     */
    public void setUserRecord(RunningTotals record) {

        // The header is set again here so that it follows the unit setting in force when the
        // records are shown, not the one in force at inflation.
        if (UnitConverter.getLengthUnit(getContext()) == DistanceUnit.meter) {
            mTextViewLapHeader.setText(getResources().getString(R.string.id_txt_fastest_1km));
        } else {
            mTextViewLapHeader.setText(getResources().getString(R.string.id_txt_fastest_1mile));
        }

        if (record != null) {

            // Calorie
            long calorieValue = record.getBestCalorie().getValue();
            // A timestamp of zero or less means no calorie record exists, and both the value view
            // and the date view are left untouched.
            if (0 < record.getBestCalorie().getTimeStamp()) {
                mTextViewCalorie.setText(String.valueOf(calorieValue));
                mTextViewDateCalorie.setText(DateUtils.formatDateMillis(record.getBestCalorie().getTimeStamp(), getContext()));
            }

            // Distance
            long distanceValue = record.getBestDistance().getValue();
            if (0 < record.getBestDistance().getTimeStamp()) {
                // The value text comes from WorkoutStats using the whole record, while
                // distanceValue above is kept for the threshold test below.
                mTextViewDistance.setText(WorkoutStats.getDistanceText(getContext(), record));
                mTextViewDateDistance.setText(DateUtils.formatDateMillis(record.getBestDistance().getTimeStamp(), getContext()));
            }

            // Pace update
            boolean isEnoughDistance = false;
            // Pace and lap are shown only once the best distance covers one full lap unit. For
            // example, 999 m fails in meter mode, and 1,610 m passes in mile mode when
            // metersToMiles returns at least 1.
            if (UnitConverter.getLengthUnit(getContext()) == DistanceUnit.meter) {
                if (1000 <= distanceValue) {
                    isEnoughDistance = true;
                }
            } else {
                if (1 <= UnitConverter.metersToMiles(distanceValue)) {
                    isEnoughDistance = true;
                }
            }
            if (isEnoughDistance) {
                mTextViewPace.setText(WorkoutStats.getFormattedDuration(getContext(), record));
                // The pace date comes from getBestAvgPace(), not from getBestDistance().
                mTextViewDatePace.setText(DateUtils.formatDateMillis(record.getBestAvgPace().getTimeStamp(), getContext()));
            } else {
                mTextViewPace.setText("---");
                mTextViewDatePace.setText("---");
            }

            // Lap update
            if (isEnoughDistance) {
                if (UnitConverter.getLengthUnit(getContext()) == DistanceUnit.meter) {
                    // The stored value is divided by 1000 to get seconds. It is then capped at
                    // 5999 seconds (99 min 59 s), so the minute part stays below 100. For example,
                    // 330,000 gives 330 s, and 7,200,000 gives 7200 s, which is capped to 5999.
                    long seconds = record.getBestPaceInMeter().getValue() / 1000;
                    mTextViewLap.setText(DateUtils.formatMinSec(Math.min(5999, seconds)));
                    mTextViewDateLap.setText(DateUtils.formatDateMillis(record.getBestPaceInMeter().getTimeStamp(), getContext()));
                } else {
                    // In mile mode, the lap record is read from getBestPaceInMile().
                    long seconds = record.getBestPaceInMile().getValue() / 1000;
                    mTextViewLap.setText(DateUtils.formatMinSec(Math.min(5999, seconds)));
                    mTextViewDateLap.setText(DateUtils.formatDateMillis(record.getBestPaceInMile().getTimeStamp(), getContext()));
                }
            } else {
                // When shorter than one lap unit (1 km or 1 mile)
                mTextViewLap.setText("---");
                mTextViewDateLap.setText("---");
            }
        } else {
            // Distance
            mTextViewDistance.setText("---");
            mTextViewDateDistance.setText("---");
            // Pace
            mTextViewPace.setText("---");
            mTextViewDatePace.setText("---");
            // Calorie
            mTextViewCalorie.setText("---");
            mTextViewDateCalorie.setText("---");
            // Lap
            mTextViewLap.setText("---");
            mTextViewDateLap.setText("---");
        }

        // The distance and pace unit labels are refreshed on every call, including the null case,
        // so they follow the current unit setting.
        mTextViewDistanceUnit.setText(UnitConverter.getLengthUnitLabel(getContext()));
        mTextViewPaceUnit.setText("/" + UnitConverter.getLengthUnitLabel(getContext()));
    }

}
