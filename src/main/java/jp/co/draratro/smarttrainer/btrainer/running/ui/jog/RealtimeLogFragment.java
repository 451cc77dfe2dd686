/*
 * A page of five real-time log slots whose types and visibility depend on the workout type. The
 * workout type is stored as an enum ordinal in the fragment's arguments, and for DEMO workouts the
 * target time is stored there too. Because of this, setWorkoutType can be called before the view
 * exists, and onCreateView reapplies the saved layout through orderLogView. Once the view exists,
 * the clear, update and elapsed-time methods forward to all five slots without null checks, so
 * they must only be called after onCreateView.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.EnumUtil;

public class RealtimeLogFragment extends JogBaseFragment {
    LinearLayout mLayout;
    protected RealtimeLogView mLogLayout1;
    protected RealtimeLogView mLogLayout2;
    protected RealtimeLogView mLogLayout3;
    protected RealtimeLogView mLogLayout4;
    protected RealtimeLogView mLogLayout5;
    /**
     * The value is stored as an ordinal, so reordering WorkoutType constants would change which
     * type a saved value maps to.
     */
    static final String KEY_WORKOUT_TYPE = "KEY_WORKOUT_TYPE";
    /**
     * This key is only written for DEMO workouts; orderLogView falls back to 60000 when it is
     * absent.
     */
    static final String KEY_TARGET_TIME = "KEY_TARGET_TIME";

    View.OnClickListener mLogViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mLogLayout1) {
            } else if (view == mLogLayout2) {
            } else if (view == mLogLayout3) {
            } else if (view == mLogLayout4) {
            }
        }
    };

    /**
     * Installs an empty bundle at construction, so getArguments() can be written to by
     * setWorkoutType and setCurrentWorkout without a null check.
     */
    public RealtimeLogFragment() {
        Bundle args = new Bundle();
        setArguments(args);
    }

    private WorkoutType getWorkoutType() {
        // With no stored type, FREE's ordinal is used, so terminate and other callers see FREE by
        // default.
        return EnumUtil.getEnumConstant(WorkoutType.class, getArguments().getInt(KEY_WORKOUT_TYPE, WorkoutType.FREE.ordinal()));
    }

    /**
     * Three layouts are possible. DEMO shows only a large countdown in slot 4. TREADMILL_FREE
     * hides the distance and time slots. Every other type shows all five slots, with current pace
     * in slot 4.
     */
    private void orderLogView(WorkoutType workoutType) {
        if (workoutType == WorkoutType.DEMO) {
            mLogLayout1.setLogType(RealtimeLogView.LogType.DISTANCE);
            mLogLayout2.setLogType(RealtimeLogView.LogType.TIME);
            mLogLayout3.setLogType(RealtimeLogView.LogType.HEARTRATE);
            mLogLayout4.setLogType(RealtimeLogView.LogType.COUNTDOWN_TIME);
            mLogLayout5.setLogType(RealtimeLogView.LogType.CALORIE);

            // INVISIBLE slots 1 and 2 keep their space above the countdown, while GONE slots 3 and
            // 5 collapse.
            mLogLayout1.setVisibility(View.INVISIBLE);
            mLogLayout2.setVisibility(View.INVISIBLE);
            mLogLayout3.setVisibility(View.GONE);
            mLogLayout4.setVisibility(View.VISIBLE);
            mLogLayout5.setVisibility(View.GONE);
            // The stored value is divided by 1000 before formatting, so the default 60000 is shown
            // as formatMinSec(60).
            long targetTime = getArguments().getLong(KEY_TARGET_TIME, 60000);
            mLogLayout4.setTargetTime(targetTime);

            // getDimension returns pixels; the truncated int is used as both the icon size and the
            // text size. COMPLEX_UNIT_PX stops the text size from being scaled a second time.
            int valueFontSize = (int) getResources().getDimension(R.dimen.demo_realtime_log_font_size);
            ImageView imageViewDemoLog = (ImageView) mLogLayout4.findViewById(R.id.imageViewLog);
            imageViewDemoLog.getLayoutParams().width = valueFontSize;
            imageViewDemoLog.getLayoutParams().height = valueFontSize;
            imageViewDemoLog.requestLayout();
            TextView textViewLogValue = (TextView) mLogLayout4.findViewById(R.id.textViewLogValue);
            textViewLogValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueFontSize);
            textViewLogValue.setText(DateUtils.formatMinSec(targetTime / 1000));

            // The cast assumes slot 4's parent is a LinearLayout. The slot height is set to the
            // font size plus a margin, so the enlarged text fits.
            LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) mLogLayout4.getLayoutParams();
            layoutParams4.topMargin = (int) getResources().getDimension(R.dimen.demo_realtime_log_margin_top);
            layoutParams4.height = valueFontSize + (int) getResources().getDimension(R.dimen.margin_size_m);
            mLogLayout4.requestLayout();
        } else if (workoutType == WorkoutType.TREADMILL_FREE) {
            mLogLayout1.setLogType(RealtimeLogView.LogType.DISTANCE);
            mLogLayout2.setLogType(RealtimeLogView.LogType.TIME);
            mLogLayout3.setLogType(RealtimeLogView.LogType.HEARTRATE);
            mLogLayout4.setLogType(RealtimeLogView.LogType.TIME);
            mLogLayout5.setLogType(RealtimeLogView.LogType.CALORIE);

            mLogLayout1.setVisibility(View.INVISIBLE);
            mLogLayout2.setVisibility(View.INVISIBLE);

            mLogLayout3.setVisibility(View.VISIBLE);
            mLogLayout4.setVisibility(View.VISIBLE);
            mLogLayout5.setVisibility(View.VISIBLE);
        } else {
            mLogLayout1.setLogType(RealtimeLogView.LogType.DISTANCE);
            mLogLayout2.setLogType(RealtimeLogView.LogType.TIME);
            mLogLayout3.setLogType(RealtimeLogView.LogType.HEARTRATE);
            mLogLayout4.setLogType(RealtimeLogView.LogType.CUR_PACE);
            mLogLayout5.setLogType(RealtimeLogView.LogType.CALORIE);

            mLogLayout1.setVisibility(View.VISIBLE);
            mLogLayout2.setVisibility(View.VISIBLE);
            mLogLayout3.setVisibility(View.VISIBLE);
            mLogLayout4.setVisibility(View.VISIBLE);
            mLogLayout5.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps both type and value text, so each view keeps showing a value that matches its type
     * until the next update.
     */
    private void swapLogType(RealtimeLogView v1, RealtimeLogView v2) {
        RealtimeLogView.LogType logType = v1.getLogType();
        v1.setLogType(v2.getLogType());
        v2.setLogType(logType);
        String value = v1.getValueString();
        v1.setValueString(v2.getValueString());
        v2.setValueString(value);
    }

    public void clear() {
        mLogLayout1.clearLog();
        mLogLayout2.clearLog();
        mLogLayout3.clearLog();
        mLogLayout4.clearLog();
        mLogLayout5.clearLog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = (LinearLayout) inflater.inflate(R.layout.fragment_jogging_log, container, false);

        mLogLayout1 = (RealtimeLogView) mLayout.findViewById(R.id.realtimeLogView1);
        mLogLayout2 = (RealtimeLogView) mLayout.findViewById(R.id.realtimeLogView2);
        mLogLayout3 = (RealtimeLogView) mLayout.findViewById(R.id.realtimeLogView3);
        mLogLayout4 = (RealtimeLogView) mLayout.findViewById(R.id.realtimeLogView4);
        mLogLayout5 = (RealtimeLogView) mLayout.findViewById(R.id.realtimeLogView5);

        mLogLayout1.setOnClickListener(mLogViewClickListener);
        mLogLayout2.setOnClickListener(mLogViewClickListener);
        mLogLayout3.setOnClickListener(mLogViewClickListener);
        mLogLayout4.setOnClickListener(mLogViewClickListener);
        mLogLayout5.setOnClickListener(mLogViewClickListener);

        // If no workout type has been stored, the slots keep the types and visibility from the
        // layout file.
        if (getArguments().containsKey(KEY_WORKOUT_TYPE)) {
            WorkoutType planType = getWorkoutType();
            orderLogView(planType);
        }
        return mLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A null workout is ignored. The target value is cast to long, dropping any fraction, and is
     * stored before setWorkoutType so orderLogView can read it.
     */
    public void setCurrentWorkout(Workout workout) {
        if (workout != null) {
            WorkoutType workoutType = workout.getWorkoutType();
            if (workoutType == WorkoutType.DEMO) {
                getArguments().putLong(KEY_TARGET_TIME, (long) workout.getTargetValue());
            }
            setWorkoutType(workoutType);
        }
    }

    /**
     * The type is saved before the null check, so a call made before the view exists still takes
     * effect in onCreateView.
     */
    public void setWorkoutType(WorkoutType workoutType) {
        getArguments().putInt(KEY_WORKOUT_TYPE, workoutType.ordinal());

        if (mLogLayout1 == null) {
            return;
        }
        orderLogView(workoutType);
    }

    /**
     * For DEMO, the countdown is forced to zero when the run ends, whatever time remained; other
     * types are left unchanged.
     */
    public void terminate() {
        WorkoutType workoutType = getWorkoutType();
        if (workoutType == WorkoutType.DEMO) {
            mLogLayout4.setValueString("0:00");
        }
    }

    /**
     * Every slot receives the time, including hidden ones, so a slot shows a current value as soon
     * as a layout change makes it visible.
     */
    public void updateElapsedTime(long elapsedTime) {
        mLogLayout1.setElapsedTime(elapsedTime);
        mLogLayout2.setElapsedTime(elapsedTime);
        mLogLayout3.setElapsedTime(elapsedTime);
        mLogLayout4.setElapsedTime(elapsedTime);
        mLogLayout5.setElapsedTime(elapsedTime);
    }

    /**
     * Each slot reads only the field its log type needs from the same stats object.
     */
    public void updateView(RunStats targetState) {
        mLogLayout1.setRealtimeLog(targetState);
        mLogLayout2.setRealtimeLog(targetState);
        mLogLayout3.setRealtimeLog(targetState);
        mLogLayout4.setRealtimeLog(targetState);
        mLogLayout5.setRealtimeLog(targetState);
    }
}
