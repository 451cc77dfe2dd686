/*
 * Loads one workout summary by the id in the intent on each resume, shows its start time, distance
 * and elapsed time in three EditTexts, and lets each be changed through its own dialog. A tap
 * sends an action log and opens a dialog seeded with the current value. The dialogs answer through
 * the listener methods here, which clamp the value, keep it in mStartTime, mDistance or
 * mElapsedTime, and refresh the text. Start time takes two dialogs in order: the date dialog's
 * result opens the time dialog, and only the time dialog's result changes the field. Edits are
 * written to the summary only on back, and only if a value differs from it.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.NumberPickerDialog.OnNumberPickerListener;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

/**
 * Screen for editing the start time, distance and elapsed time of a recorded workout.
 */
public class LogEditActivity extends JogBaseActivity implements OnNumberPickerListener,
        StartDateEditDialogFragment.OnDateTimePickedListener, StartTimeEditDialogFragment.OnDateTimePickedListener,
        TotalTimeEditDialogFragment.OnTotalTimePickerListener {
    /**
     * Intent extra holding the workout id as a long; onResume reads it with -1 as the default and
     * looks up only ids of 0 or more.
     */
    public static final String KEY_INTENT_RESULT_ID = "key_intent_result_id";
    /**
     * Each tag names a dialog in the fragment manager and comes back as the tag argument of the
     * callbacks, which is how the callbacks tell which dialog answered.
     */
    private static final String TAG_DIALOG_START_DATE = "tag_dialog_start_date";
    private static final String TAG_DIALOG_START_TIME = "tag_dialog_start_time";
    private static final String TAG_DIALOG_DISTANCE = "tag_dialog_distance";
    private static final String TAG_DIALOG_ELAPSED_TIME = "tag_dialog_elapsed_time";

    private EditText mEditTextStartTime;
    private EditText mEditTextDistance;
    private EditText mEditTextElapsedTime;

    /**
     * Supplies the summary through getItemById and saves it through saveItem.
     */
    private RunningManager mWorkoutResultController;
    private WorkoutSummary mWorkoutResultSummary;
    /**
     * Sends one action log name per tap on a field.
     */
    ServerBridge mActionLogController;

    /**
     * Working values: start time in epoch milliseconds, distance in meters, elapsed time in
     * milliseconds. The update methods set them after turning negatives into 0. The dialogs open
     * on them, and on back they are compared with the summary.
     */
    long mStartTime;
    double mDistance;
    long mElapsedTime;

    private void updateView(long startTime, double distance, long elapsedTime) {
        updateStartTime(startTime);
        updateDistance(distance);
        updateElapsedTime(elapsedTime);
    }

    /**
     * A negative start time is stored and shown as 0.
     */
    private void updateStartTime(long startTime) {
        if (startTime < 0)
            startTime = 0;

        mStartTime = startTime;
        String dateTimeText = DateUtils.formatDateTime(startTime, this.getApplicationContext());
        mEditTextStartTime.setText(dateTimeText);
    }

    /**
     * Stores the clamped distance in meters, then builds the text in the user's unit with two
     * decimals. In kilometers 5,432 m becomes 5.432 before formatNumber; in miles the value comes
     * from metersToMiles.
     */
    private void updateDistance(double distance) {
        if (distance < 0)
            distance = 0;

        mDistance = distance;

        double distanceDisplay;
        if (UnitConverter.getLengthUnit(this.getApplicationContext()) == DistanceUnit.mile) {
            distanceDisplay = UnitConverter.metersToMiles(distance);
            // Only the text is capped, at 99.99 units; mDistance keeps the full value.
            if (100 <= distanceDisplay)
                distanceDisplay = 99.99;
        } else {
            // The cap comes after mDistance is stored, so 123,456 m is kept as 123,456 but shown
            // as 99.99 km.
            if (100 * 1000 <= distance)
                distance = 99990;
            distanceDisplay = distance / 1000;
        }

        String distanceText = TextFormat.formatNumber((float) distanceDisplay, 2, false)
            + UnitConverter.getLengthUnitLabel(this);

        mEditTextDistance.setText(distanceText);
    }

    private void updateElapsedTime(long elapsedTime) {
        if (elapsedTime < 0)
            elapsedTime = 0;

        mElapsedTime = elapsedTime;

        // The milliseconds are cut to whole seconds for display, so 3,723,900 ms is shown as
        // formatHms(3723).
        String elapsedTimeText = DateUtils.formatHms(elapsedTime / 1000);
        mEditTextElapsedTime.setText(elapsedTimeText);

    }

    /**
     * Copies each working value into the summary only if it differs, and calls saveItem once if
     * any value changed. Does nothing while no summary is loaded.
     */
    private void updateWorkoutResultSummary() {
        if (mWorkoutResultSummary != null) {
            boolean doSave = false;
            if (mElapsedTime != mWorkoutResultSummary.getElapsedTime()) {
                mWorkoutResultSummary.setElapsedTime(mElapsedTime);
                doSave = true;
            }
            if (mStartTime != mWorkoutResultSummary.getStartTimestamp()) {
                mWorkoutResultSummary.setStartTimestamp(mStartTime);
                doSave = true;
            }
            // distances are compared in steps of 10 m
            if ((int) (mDistance / 10) != (int) (mWorkoutResultSummary.getTotalDistance() / 10)) {
                mWorkoutResultSummary.setTotalDistance(mDistance);
                doSave = true;
            }
            if (doSave) {
                // RunningManager writes a changed summary back through saveItem (the store's
                // updateWorkoutResult).
                mWorkoutResultController.saveItem(mWorkoutResultSummary);
            }
        }
    }

    @Override
    protected View getDrawerView() {
        return null;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_result_edit_log;
    }

    @Override
    public void onBackPressed() {
        // The save comes before the base class handles back, while the summary and working values
        // are still in place.
        updateWorkoutResultSummary();
        super.onBackPressed();
    }

    @Override
    public void onCancel() {
        // NOP
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controllers are created only if none is set yet, but init runs on every onCreate.
        if (mWorkoutResultController == null) {
            mWorkoutResultController = new RunningManager();
        }
        mWorkoutResultController.init(getApplicationContext());
        if (mActionLogController == null) {
            mActionLogController = new ServerBridge();
        }
        mActionLogController.init(getApplicationContext());
    }

    @Override
    public void onDateTimePicked(String tag, long epochMilli) {
        // The date dialog's result keeps the old time of day. It is passed on as the new time
        // dialog's start, so the chosen day is kept when the time is picked.
        if (TAG_DIALOG_START_DATE.equals(tag)) {
            StartTimeEditDialogFragment startTimeEditDialogFragment = new StartTimeEditDialogFragment();
            startTimeEditDialogFragment.setStartTime(epochMilli);
            startTimeEditDialogFragment.show(getFragmentManager(), TAG_DIALOG_START_TIME);

        } else if (TAG_DIALOG_START_TIME.equals(tag)) {
            // Only this second step changes mStartTime and the text.
            updateStartTime(epochMilli);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // read
        long workoutId = getIntent().getLongExtra(KEY_INTENT_RESULT_ID, -1);
        if (workoutId >= 0) {
            mWorkoutResultSummary = mWorkoutResultController.getItemById(workoutId);
        }
        updateView(mWorkoutResultSummary.getStartTimestamp(), mWorkoutResultSummary.getTotalDistance(), mWorkoutResultSummary.getElapsedTime());
    }

    @Override
    public void onReturnPickedValue(String tag, double value) {
        // The value is in meters and is compared in 10 m steps, as when saving: 5,004 m against
        // 5,000 m gives 500 both times and is ignored.
        if (TAG_DIALOG_DISTANCE.equals(tag)) {
            if ((int) (value / 10) != (int) (mDistance / 10)) {
                updateDistance(value);
            }
        }
    }

    @Override
    public void onTotalTimeChanged(String tag, long milliseconds) {
        if (TAG_DIALOG_ELAPSED_TIME.equals(tag)) {
            // Only changes of whole seconds count: 3,723,900 ms against 3,723,000 ms is the same
            // second and is ignored.
            if (milliseconds / 1000 != mElapsedTime / 1000) {
                updateElapsedTime(milliseconds);
            }
        }
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
        mEditTextStartTime = (EditText) findViewById(R.id.editTextStartTime);
        mEditTextDistance = (EditText) findViewById(R.id.editTextDistance);
        mEditTextElapsedTime = (EditText) findViewById(R.id.editTextTime);
        mEditTextStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActionLogController.sendActionLog(getApplicationContext(), "Result_Edit_StartTime");

                StartDateEditDialogFragment startDateEditDialogFragment = new StartDateEditDialogFragment();
                startDateEditDialogFragment.setStartTime(mStartTime);
                startDateEditDialogFragment.show(getFragmentManager(), TAG_DIALOG_START_DATE);
            }
        });
        mEditTextDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActionLogController.sendActionLog(getApplicationContext(), "Result_Edit_Distance");

                TotalDistanceEditDialogFragment totalDistanceEditDialogFragment = new TotalDistanceEditDialogFragment();
                totalDistanceEditDialogFragment.setDefaultValue(mDistance);
                totalDistanceEditDialogFragment.show(getFragmentManager(), TAG_DIALOG_DISTANCE);
            }
        });
        mEditTextElapsedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActionLogController.sendActionLog(getApplicationContext(), "Result_Edit_TotalTime");

                TotalTimeEditDialogFragment dialog = new TotalTimeEditDialogFragment();
                dialog.setCurrentTotalTime(mElapsedTime);
                dialog.show(getFragmentManager(), TAG_DIALOG_ELAPSED_TIME);
            }
        });
    }
}
