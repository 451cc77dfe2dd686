/*
 * A single large log display for the running screen. setCurrentWorkout chooses which value the
 * large log view shows from the workout type, or shows a status text instead for warm-up and
 * cool-down. The inflated layout is cached in mLayout and handed back on later onCreateView calls,
 * so view fields keep pointing at the same widgets. Most public methods check their view for null,
 * so callers can invoke them before the view exists. setCurrentWorkout called that early only
 * stores the workout, which showTargetAchievedLayout later uses for its colour.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutGoalType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.WorkoutPlanTypeUtil;

public class RealtimeLargeLogFragment extends JogBaseFragment {
    RelativeLayout mLayout;
    RealtimeLogViewLarge mLogLayoutLarge;
    ImageView mImageViewSwipe;
    PagerCircleBackgroundView mBackgroundView;
    TextView mTextViewStatus;

    Workout mCurrentWorkout;

    /**
     * INVISIBLE keeps the log view's space in the layout, so the status text can swap in without
     * shifting neighbouring widgets.
     */
    private void showStatusTextView(String text) {
        mLogLayoutLarge.setVisibility(View.INVISIBLE);
        mTextViewStatus.setVisibility(View.VISIBLE);
        mTextViewStatus.setText(text);
    }

    public void clear() {
        if(mLogLayoutLarge != null) {
            mLogLayoutLarge.clearLog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses the first inflated layout, so any log type, visibility or text already set
        // survives the view being destroyed and re-created.
        if (mLayout != null) {
            return mLayout;
        }

        mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_jogging_page_center, container, false);
        mLogLayoutLarge = (RealtimeLogViewLarge) mLayout.findViewById(R.id.realtimeLogViewLarge);
        mImageViewSwipe = (ImageView) mLayout.findViewById(R.id.imageViewSwipeThumb);
        mTextViewStatus = (TextView) mLayout.findViewById(R.id.textViewWorkoutStatus);
        // Starts blank, so a warm-up or cool-down case in setCurrentWorkout shows no text until
        // showWarmingUp or showCoolDown supplies it.
        mTextViewStatus.setText("");

        mBackgroundView = (PagerCircleBackgroundView) mLayout.findViewById(R.id.background);

        return mLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The workout is stored before the null check, so showTargetAchievedLayout can use it even
     * when the view did not exist at this call.
     */
    public void setCurrentWorkout(Workout currentWorkout) {
        mCurrentWorkout = currentWorkout;

        if (mLogLayoutLarge == null) {
            return;
        }

        // Both views are hidden first, so each case only has to reveal what it needs. The default
        // case therefore leaves both hidden.
        showSpeechingIcon(false);
        mLogLayoutLarge.setVisibility(View.INVISIBLE);
        mTextViewStatus.setVisibility(View.INVISIBLE);

        // Once the view exists, currentWorkout must be non-null, because its type is read here
        // without a check.
        switch (currentWorkout.getWorkoutType()) {
            case DISTANCE:
                mLogLayoutLarge.setLogType(RealtimeLogView.LogType.DISTANCE);
                mLogLayoutLarge.setVisibility(View.VISIBLE);
                break;

            case STAMINA:
            case FAT_BURN:
            case HEALTH:
            case DEMO:
                mLogLayoutLarge.setLogType(RealtimeLogView.LogType.HEARTRATE);
                mLogLayoutLarge.setVisibility(View.VISIBLE);
                break;

            case WALKING:
                mLogLayoutLarge.setLogType(RealtimeLogView.LogType.STEPS);
                mLogLayoutLarge.setVisibility(View.VISIBLE);
                break;

            case CALORIE:
                mLogLayoutLarge.setLogType(RealtimeLogView.LogType.CALORIE);
                mLogLayoutLarge.setVisibility(View.VISIBLE);
                break;

            case PACE:
                mLogLayoutLarge.setLogType(RealtimeLogView.LogType.CUR_PACE);
                mLogLayoutLarge.setVisibility(View.VISIBLE);
                break;

            case TIME:
                mLogLayoutLarge.setLogType(RealtimeLogView.LogType.TIME);
                mLogLayoutLarge.setVisibility(View.VISIBLE);
                break;

            // Shows the status text as it stands; showWarmingUp sets the actual wording.
            case WARM_UP:
                mTextViewStatus.setVisibility(View.VISIBLE);
                break;

            case COOL_DOWN:
                mTextViewStatus.setVisibility(View.VISIBLE);
                break;

            case TREADMILL_FREE:
            case FREE:
                mLogLayoutLarge.setLogType(RealtimeLogView.LogType.TIME);
                mLogLayoutLarge.setVisibility(View.VISIBLE);
                break;

                // The goal type decides the log: a CALORIE goal shows calories, a DISTANCE goal
                // shows distance, and any other goal falls back to TIME.
                case FULL_CUSTOMIZE:
                    if (mCurrentWorkout.getTargetType() == WorkoutGoalType.CALORIE) {
                        mLogLayoutLarge.setLogType(RealtimeLogView.LogType.CALORIE);
                    } else if(mCurrentWorkout.getTargetType() == WorkoutGoalType.DISTANCE) {
                        mLogLayoutLarge.setLogType(RealtimeLogView.LogType.DISTANCE);
                    } else {
                        mLogLayoutLarge.setLogType(RealtimeLogView.LogType.TIME);
                    }

                    mLogLayoutLarge.setVisibility(View.VISIBLE);
                    break;

            default:
                break;

        }
    }

    /**
     * Does nothing before the background view exists; true selects the rectangle shape and false
     * the circle.
     */
    public void setRectangleView(boolean rect) {
        if (mBackgroundView != null) {
            if (rect) {
                mBackgroundView.showRectangle();
            } else {
                mBackgroundView.showCircle();
            }
        }
    }

    /**
     * Hides the speech icon, then replaces the log with the cool-down label.
     */
    public void showCoolDown() {
        showSpeechingIcon(false);
        showStatusTextView(getString(R.string.id_txt_cool_down));
    }

    public void showSpeechingIcon(boolean show) {
        if (mLogLayoutLarge != null) {
            if (show) {
                mLogLayoutLarge.showSpeechingIcon();
            } else {
                mLogLayoutLarge.hideSpeechingIcon();
            }
        }
    }

    public void showSwipeThumb(boolean show) {
        if (mImageViewSwipe != null) {
            mImageViewSwipe.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The background colour comes from the workout last given to setCurrentWorkout.
     */
    public void showTargetAchievedLayout() {
        if (mLogLayoutLarge != null) {
            mLogLayoutLarge.showTargetAchievedLayout();
        }

        if (mBackgroundView != null) {
            mBackgroundView.setBackgroundColor(WorkoutPlanTypeUtil.getPlanColor500(getActivity(), mCurrentWorkout));
        }
    }

    public void showWarmingUp() {
        showSpeechingIcon(false);
        showStatusTextView(getString(R.string.id_txt_warm_up));
    }

    /**
     * Swaps both the log type and the value text, so each view keeps showing a value that matches
     * its new type until the next update.
     */
    public void swapLogType(RealtimeLogView v1, RealtimeLogView v2) {
        RealtimeLogView.LogType type = v1.getLogType();
        v1.setLogType(v2.getLogType());
        v2.setLogType(type);
        String value = v1.getValueString();
        v1.setValueString(v2.getValueString());
        v2.setValueString(value);
    }

    /**
     * Elapsed time and run stats are passed on separately, so a caller can refresh the clock
     * without a new stats sample.
     */
    public void updateElapsedTime(long elapsedTime) {
        if (mLogLayoutLarge != null) {
            mLogLayoutLarge.setElapsedTime(elapsedTime);
        }
    }

    public void updateView(RunStats targetState) {
        if (mLogLayoutLarge != null) {
            mLogLayoutLarge.setRealtimeLog(targetState);
        }
    }
}
