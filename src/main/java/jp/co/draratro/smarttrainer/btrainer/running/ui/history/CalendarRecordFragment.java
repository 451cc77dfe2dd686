/*
 * Shows the total for one month in the currently selected log type: distance, calories, time,
 * steps, pace or heart rate. onCreate builds the running-data and account helpers and defaults the
 * type to distance. showMonthlyRecord stores the month and renders it once both helpers and views
 * exist. onCreateView, onResume and setHistoryShowLogType call it again for the stored month. Each
 * render fetches the month summary for the current user. When none exists, it shows zero or "--"
 * for the type.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.PaceTracker;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

/**
 * Class for showing monthly result.
 */
public class CalendarRecordFragment extends JogBaseFragment {

    /**
     * Upper limit on pace in seconds per distance unit, used both when there is no distance and as
     * a clamp on slow paces.
     */
    private static final int MAX_PACE = 3599;

    TextView mTextViewHeader;

    RelativeLayout mLayout;

    TextView mTextViewRecordValue;

    TextView mTextViewRecordUnit;

    RunningManager mResultController;

    AccountManager mAuthController;

    JogLogType.Type mShowLogType;

    /**
     * Zero means no month has been chosen yet; callers skip rendering in that case.
     */
    int mCurrentYear;

    int mCurrentMonth;

    /**
     * Fetches the summary for the account's user id; a null result is treated by showMonthlyRecord
     * as a month with no runs.
     */
    protected PaceTracker getMonthlyRecord(int year, int month) {
        long profileId = mAuthController.getUserId();
        return mResultController.getSummary(profileId, year, month);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResultController = new RunningManager();
        mResultController.init(getActivity().getApplicationContext());

        mAuthController = new AccountManager(getActivity()
                .getApplicationContext());
        // Distance is shown until setHistoryShowLogType picks another type.
        mShowLogType = JogLogType.Type.Distance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = (RelativeLayout)inflater.inflate(R.layout.fragment_calendar_record, container,
                false);
        mTextViewHeader = (TextView)mLayout.findViewById(R.id.textViewMonth);

        mTextViewRecordValue = (TextView)mLayout.findViewById(R.id.textViewRecordValue);
        mTextViewRecordUnit = (TextView)mLayout.findViewById(R.id.textViewRecordUnit);
        // Renders a month that was chosen before the views existed.
        if (mCurrentYear > 0 && mCurrentMonth > 0) {
            showMonthlyRecord(mCurrentYear, mCurrentMonth);
        }
        return mLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Renders again on return, so data and unit settings are re-read.
        if (mCurrentYear > 0 && mCurrentMonth > 0) {
            showMonthlyRecord(mCurrentYear, mCurrentMonth);
        }
    }

    /**
     * If no month is stored yet, showMonthlyRecord returns at its zero check and only the type is
     * kept.
     */
    public void setHistoryShowLogType(JogLogType.Type type) {
        mShowLogType = type;
        showMonthlyRecord(mCurrentYear, mCurrentMonth);
    }

    public void showMonthlyRecord(int currentYear, int currentMonth) {
        // A zero year or month is ignored and leaves the stored month unchanged.
        if (currentYear == 0 || currentMonth == 0) {
            return;
        }
        mCurrentYear = currentYear;
        mCurrentMonth = currentMonth;

        // mAuthController is only created in onCreate, and the views only in onCreateView. Until
        // then a call just records year and month for onCreateView and onResume to render.
        if (mAuthController != null && mTextViewHeader != null) {

            String month = DateUtils.formatMonthDayWithoutYear(getActivity()
                    .getApplicationContext(), currentYear, currentMonth);
            mTextViewHeader.setText(month);
            PaceTracker monthlyRecord = CalendarRecordFragment.this.getMonthlyRecord(
                    mCurrentYear, mCurrentMonth);

            // No summary: distance, calories, time and steps show zero, while pace and heart rate
            // show "--" since they cannot be derived.
            if (monthlyRecord == null) {
                switch (mShowLogType) {
                    case Distance:
                        mTextViewRecordValue.setText(TextFormat.formatFloat(0f, 2));
                        mTextViewRecordUnit
                                .setText(UnitConverter
                                        .getLengthUnitLabel(getApplicationContext()));
                        break;
                    case Calorie:
                        mTextViewRecordValue.setText(String.valueOf(0));
                        mTextViewRecordUnit
                                .setText(UnitConverter
                                        .getCaloriesLabel(getApplicationContext()));
                        break;
                    case Time:
                        mTextViewRecordValue.setText(DateUtils.formatHms(0L));
                        mTextViewRecordUnit.setText("");
                        break;
                    case Step:
                        mTextViewRecordValue.setText(String.valueOf(0));
                        mTextViewRecordUnit.setText("");
                        break;
                    case Pace:
                        mTextViewRecordValue.setText("--");
                        mTextViewRecordUnit.setText("");
                        break;
                    case HeartRate:
                        mTextViewRecordValue.setText("--");
                        mTextViewRecordUnit.setText("");
                    default:
                }

            } else {
                switch (mShowLogType) {
                    case Distance:
                        // Metric display divides the stored metres by 1000, so 12345 m is passed
                        // as 12.345 with two fraction digits; otherwise metres are converted to
                        // miles.
                        if (UnitConverter.getLengthUnit(getApplicationContext()) == DistanceUnit.meter) {
                            mTextViewRecordValue.setText(TextFormat.formatNumber(
                                    monthlyRecord.getTotalDistance() / 1000.0, 2, false));
                        } else {
                            double mile = UnitConverter.metersToMiles(monthlyRecord
                                    .getTotalDistance());
                            mTextViewRecordValue.setText(TextFormat.formatNumber(mile, 2, false));
                        }
                        mTextViewRecordUnit.setText(UnitConverter
                                .getLengthUnitLabel(getApplicationContext()));
                        break;
                    case Calorie:
                        // The month's calorie total is held in getTotalCalories and rounded to a
                        // whole number.
                        mTextViewRecordValue.setText(String.valueOf(Math.round(monthlyRecord
                                .getTotalCalories())));
                        mTextViewRecordUnit
                                .setText(UnitConverter
                                        .getCaloriesLabel(getApplicationContext()));
                        break;
                    case Time:
                        // The total time is divided by 1000 before formatting, so it is held in
                        // milliseconds and formatHms receives seconds.
                        mTextViewRecordValue.setText(DateUtils.formatHms(monthlyRecord
                                .getTotalTime() / 1000L));
                        mTextViewRecordUnit.setText("");
                        break;
                    case Step:
                        mTextViewRecordValue.setText(String.valueOf(monthlyRecord
                                .getTotalSteps()));
                        mTextViewRecordUnit.setText("");
                        break;
                    case Pace:
                        // Pace is seconds per km or per mile: e.g. 3,600,000 ms over 10000 m in
                        // metric gives 3600 / 10 = 360 s per km. In mile mode the same distance is
                        // first converted with metersToMiles.
                        double distance = monthlyRecord.getTotalDistance();
                        long pace = 0;
                        if (distance > 0) {
                            DistanceUnit unit = UnitConverter.getLengthUnit(getActivity()
                                    .getApplicationContext());
                            if (unit == DistanceUnit.mile) {
                                double miles = UnitConverter.metersToMiles(distance);
                                pace = (long)(monthlyRecord.getTotalTime() / 1000L / miles);
                            } else {
                                pace = (long)(monthlyRecord.getTotalTime() / 1000L / (distance / 1000.0));
                            }
                        } else {
                            // 00:59:59
                            pace = MAX_PACE;
                        }
                        // Clamps very slow paces: 1,800,000 ms over 400 m gives 1800 / 0.4 = 4500
                        // s, shown as 3599.
                        if (MAX_PACE < pace) {
                            pace = MAX_PACE;
                        }
                        mTextViewRecordValue.setText(DateUtils.formatPace(pace));

                        // The unit label is prefixed with "/" so the value reads as time per
                        // distance unit.
                        mTextViewRecordUnit.setText("/"
                                + UnitConverter.getLengthUnitLabel(getActivity()));
                        break;
                    case HeartRate:
                        // The month's average heart rate is held in getAvgHeartRate.
                        int heartRate = (int)monthlyRecord.getAvgHeartRate();
                        // A zero average after truncation to int is shown as "--" rather than 0.
                        if (heartRate > 0) {
                            mTextViewRecordValue.setText(String.valueOf(heartRate));
                        } else {
                            mTextViewRecordValue.setText("--");
                        }
                        mTextViewRecordUnit.setText("");
                    default:
                }
            }
        }
    }

}
