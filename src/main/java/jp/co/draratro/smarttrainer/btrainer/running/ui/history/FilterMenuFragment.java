/*
 * Shows a panel of check boxes that narrow a workout history list by weather, workout rating,
 * voice stamp, comment and session type, and slides that panel in and out from above its parent.
 * The weather, rating and session-type boxes each act as a group in which at most one box stays
 * checked. Every change calls back the hosting activity through OnFilterMenuListener, which can
 * then read the current choices with getFilter. After the first layout the panel's height is
 * measured and stored, and the panel is parked with a top margin of minus that height.
 * slideDownView and slideUpView animate the top margin between that value and zero, so they depend
 * on the measurement having run; with a stored height of zero they animate from zero to zero.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.data.Rating;
import jp.co.draratro.smarttrainer.btrainer.running.data.SessionType;
import jp.co.draratro.smarttrainer.btrainer.running.data.Weather;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.CommentCondition;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.JogCondition;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.VoiceStampCondition;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.WeatherCondition;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.WorkoutEvaluationCondition;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogValueAnimator;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.ViewUtil;

public class FilterMenuFragment extends JogBaseFragment {

    /**
     * Duration in milliseconds of each slide animation, passed to setDuration in both slide
     * methods.
     */
    public static final int SLIDE_ANIMATION_INTERVAL = 600;

    // Weather type
    CheckBox mCheckBoxWeather1;
    CheckBox mCheckBoxWeather2;
    CheckBox mCheckBoxWeather3;
    CheckBox mCheckBoxWeather4;
    CheckBox mCheckBoxWeather5;

    // Condition
    CheckBox mCheckBoxCondition1;
    CheckBox mCheckBoxCondition2;
    CheckBox mCheckBoxCondition3;
    CheckBox mCheckBoxCondition4;
    CheckBox mCheckBoxCondition5;

    // etc setting
    CheckBox mCheckBoxHasVoiceStamp;
    CheckBox mCheckBoxHasComment;
    CheckBox mCheckBoxIsRace;
    CheckBox mCheckBoxIsTraining;

    /**
     * Root view of the panel, whose top margin the slide animations change; its layout params are
     * cast to RelativeLayout.LayoutParams, so its parent must be a RelativeLayout.
     */
    RelativeLayout mLayout;
    /**
     * Set only when the attached activity implements the interface, and cleared on detach, so it
     * can be null and every use checks it first.
     */
    OnFilterMenuListener mListener;

    /**
     * A single instance created in onCreate and refilled by each getFilter call, so every caller
     * holds the same object.
     */
    HistoryFilter mFilter;

    /**
     * Measured panel height in pixels, zero until init runs after the first layout pass.
     */
    int mLayoutHeight;

    ServerBridge mActionLogController;

    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);
        // An activity that does not implement the interface gets no update callbacks, and
        // notifyUpdate then does nothing.
        if (activity instanceof OnFilterMenuListener) {
            mListener = (OnFilterMenuListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bridge initialised here is released in onDestroyView.
        mActionLogController = new ServerBridge();
        mActionLogController.init(getApplicationContext());
        mFilter = new HistoryFilter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_history_filter, container, false);
        // Giving the panel a click listener makes it clickable, so taps on its empty areas are
        // consumed instead of reaching views underneath.
        mLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        // Weather Type
        mCheckBoxWeather1     = (CheckBox) mLayout.findViewById(R.id.radioButtonWeather1);
        mCheckBoxWeather2     = (CheckBox) mLayout.findViewById(R.id.radioButtonWeather2);
        mCheckBoxWeather3     = (CheckBox) mLayout.findViewById(R.id.radioButtonWeather3);
        mCheckBoxWeather4     = (CheckBox) mLayout.findViewById(R.id.radioButtonWeather4);
        mCheckBoxWeather5     = (CheckBox) mLayout.findViewById(R.id.radioButtonWeather5);

        // Condition
        mCheckBoxCondition1 = (CheckBox) mLayout.findViewById(R.id.radioButtonFeel1);
        mCheckBoxCondition2 = (CheckBox) mLayout.findViewById(R.id.radioButtonFeel2);
        mCheckBoxCondition3 = (CheckBox) mLayout.findViewById(R.id.radioButtonFeel3);
        mCheckBoxCondition4 = (CheckBox) mLayout.findViewById(R.id.radioButtonFeel4);
        mCheckBoxCondition5 = (CheckBox) mLayout.findViewById(R.id.radioButtonFeel5);

        // etc
        mCheckBoxHasVoiceStamp = (CheckBox) mLayout.findViewById(R.id.checkBoxHasVoiceStamp);
        mCheckBoxHasComment = (CheckBox) mLayout.findViewById(R.id.checkBoxHasComment);
        // Only these two boxes report through a checked-change listener. The grouped boxes below
        // report through click listeners, so clearing them in code fires no extra updates.
        mCheckBoxHasVoiceStamp.setOnCheckedChangeListener(mCheckedChangeListener);
        mCheckBoxHasComment.setOnCheckedChangeListener(mCheckedChangeListener);

        mCheckBoxIsRace = (CheckBox) mLayout.findViewById(R.id.checkBoxIsRace);
        mCheckBoxIsTraining = (CheckBox) mLayout.findViewById(R.id.checkBoxIsPractice);
        mCheckBoxIsRace.setOnClickListener(mJogTypeButtonClickListener);
        mCheckBoxIsTraining.setOnClickListener(mJogTypeButtonClickListener);

        // Each box in a group shares one listener that keeps at most one box of that group
        // checked.
        mCheckBoxWeather1.setOnClickListener(mWeatherButtonClickListener);
        mCheckBoxWeather2.setOnClickListener(mWeatherButtonClickListener);
        mCheckBoxWeather3.setOnClickListener(mWeatherButtonClickListener);
        mCheckBoxWeather4.setOnClickListener(mWeatherButtonClickListener);
        mCheckBoxWeather5.setOnClickListener(mWeatherButtonClickListener);

        mCheckBoxCondition1.setOnClickListener(mConditionButtonClickListener);
        mCheckBoxCondition2.setOnClickListener(mConditionButtonClickListener);
        mCheckBoxCondition3.setOnClickListener(mConditionButtonClickListener);
        mCheckBoxCondition4.setOnClickListener(mConditionButtonClickListener);
        mCheckBoxCondition5.setOnClickListener(mConditionButtonClickListener);

        return mLayout;
    }

    @Override
    public void onDestroyView() {
        mActionLogController.release(getApplicationContext());
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Override
    protected void onLayoutInitializeCompleted() {
        super.onLayoutInitializeCompleted();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
        // A large negative top margin keeps the panel out of sight above its parent while it is
        // made visible and laid out so that it can be measured.
        params.topMargin = -1500;
        mLayout.setLayoutParams(params);
        mLayout.setVisibility(View.VISIBLE);
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes init run once, not on every later layout pass.
                ViewUtil.removeLayoutListener(mLayout, this);
                init();
            }
        });
    }

    final void init() {
        mLayout.setVisibility(View.VISIBLE);
        // getHeight is only meaningful after a layout pass, which is why this runs from the global
        // layout callback; the negative margin then places the panel exactly one height above its
        // parent's top.
        mLayoutHeight = mLayout.getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
        params.topMargin = -mLayoutHeight;
        mLayout.setLayoutParams(params);
    }

    final void notifyUpdate() {
        if (mListener != null) {
            mListener.onFilterMenuUpdated();
        }
    }

    public HistoryFilter getFilter() {
        // Every category is recomputed from the boxes on each call; a null value means that
        // category places no restriction.
        mFilter.setEvaluationFilter(getEvaluationFilter());
        mFilter.setWeatherFilter(getWeatherFilter());
        mFilter.setHasVoiceStampFilter(getHasVoiceStampFilter());
        mFilter.setHasCommentFilter(getHasCommentFilter());
        mFilter.setJogTypeFilter(getJogTypeFilter());
        return mFilter;
    }

    private CheckBox.OnCheckedChangeListener mCheckedChangeListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            notifyUpdate();
        }
    };

    private View.OnClickListener mWeatherButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox checkbox = (CheckBox) v;
            // The click has already toggled the box, so its new state is saved before all boxes
            // are cleared and then restored. For example, with box 2 checked, clicking box 4
            // leaves only box 4 checked. Clicking box 4 again leaves none checked, which gives a
            // null weather filter.
            boolean checked = checkbox.isChecked();
            mCheckBoxWeather1.setChecked(false);
            mCheckBoxWeather2.setChecked(false);
            mCheckBoxWeather3.setChecked(false);
            mCheckBoxWeather4.setChecked(false);
            mCheckBoxWeather5.setChecked(false);
            checkbox.setChecked(checked);
            notifyUpdate();
        }
    };

    private View.OnClickListener mConditionButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox checkbox = (CheckBox) v;
            // Same rule as the weather group: the clicked rating box keeps its new state and all
            // the others are cleared.
            boolean checked = checkbox.isChecked();
            mCheckBoxCondition1.setChecked(false);
            mCheckBoxCondition2.setChecked(false);
            mCheckBoxCondition3.setChecked(false);
            mCheckBoxCondition4.setChecked(false);
            mCheckBoxCondition5.setChecked(false);
            checkbox.setChecked(checked);
            notifyUpdate();
        }
    };

    private View.OnClickListener mJogTypeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox checkbox = (CheckBox) v;
            // Race and practice exclude each other in the same way, and clicking the checked one
            // again leaves neither selected.
            boolean checked = checkbox.isChecked();
            mCheckBoxIsRace.setChecked(false);
            mCheckBoxIsTraining.setChecked(false);
            checkbox.setChecked(checked);
            notifyUpdate();
        }
    };

    private WeatherCondition getWeatherFilter() {
        WeatherCondition filter = new WeatherCondition();
        // The boxes are tested in order, so if more than one were checked the first would win;
        // with none checked the method returns null, meaning no weather restriction.
        if (mCheckBoxWeather1.isChecked()) {
            filter.setWeather(Weather.SUNNY);
        } else if (mCheckBoxWeather2.isChecked()) {
            filter.setWeather(Weather.OCCASIONALLY_CLOUDY);
        } else if (mCheckBoxWeather3.isChecked()) {
            filter.setWeather(Weather.CLOUDY);
        } else if (mCheckBoxWeather4.isChecked()) {
            filter.setWeather(Weather.RAINY);
        } else if (mCheckBoxWeather5.isChecked()) {
            filter.setWeather(Weather.NIGHT);
        } else {
            filter = null;
        }
        return filter;
    }

    private WorkoutEvaluationCondition getEvaluationFilter() {
        WorkoutEvaluationCondition filter = new WorkoutEvaluationCondition();
        // Rating box 1 maps to EXCELLENT and box 5 to POOR, and the first checked box wins.
        if (mCheckBoxCondition1.isChecked()) {
            filter.setWorkoutEvaluation((Rating.EXCELLENT));
        } else if (mCheckBoxCondition2.isChecked()) {
            filter.setWorkoutEvaluation((Rating.GOOD));
        } else if (mCheckBoxCondition3.isChecked()) {
            filter.setWorkoutEvaluation((Rating.AVERAGE));
        } else if (mCheckBoxCondition4.isChecked()) {
            filter.setWorkoutEvaluation((Rating.FAIR));
        } else if (mCheckBoxCondition5.isChecked()) {
            filter.setWorkoutEvaluation((Rating.POOR));
        } else {
            filter = null;
        }
        return filter;
    }

    private VoiceStampCondition getHasVoiceStampFilter() {
        // An unchecked box yields null rather than a false condition, so it removes the
        // restriction instead of asking for workouts without voice stamps.
        VoiceStampCondition filter = null;
        if (mCheckBoxHasVoiceStamp.isChecked()) {
            filter = new VoiceStampCondition();
            filter.setVoiceStamp(true);
        }
        return filter;
    }

    private CommentCondition getHasCommentFilter() {
        CommentCondition filter = null;
        // As with voice stamps, only a checked box produces a condition, and that condition is
        // always true.
        if (mCheckBoxHasComment.isChecked()) {
            filter = new CommentCondition();
            filter.setHasComment(true);
        }
        return filter;
    }

    private JogCondition getJogTypeFilter() {
        // The race box maps to SessionType.EVENT and the practice box to SessionType.TRAINING;
        // with neither checked the result is null.
        JogCondition filter = null;
        if (mCheckBoxIsRace.isChecked()) {
            filter = new JogCondition();
            filter.setJogType(SessionType.EVENT);
        } else if (mCheckBoxIsTraining.isChecked()) {
            filter = new JogCondition();
            filter.setJogType(SessionType.TRAINING);
        }
        return filter;
    }

    private String getFragmentName() {
        return "S_F";
    }

    public void slideDownView() {
        mLayout.setVisibility(View.VISIBLE);
        // The top margin is animated from minus the stored height to zero, bringing the panel's
        // top edge to its parent's top. Each frame writes new layout params, which requests
        // another layout pass.
        JogValueAnimator anim = JogValueAnimator.ofInt(-mLayoutHeight, 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
                params.topMargin = (Integer) animation.getAnimatedValue();
                mLayout.setLayoutParams(params);
            }
        });
        anim.setDuration(SLIDE_ANIMATION_INTERVAL);
        anim.start();
    }

    public void slideUpView() {
        // This is the reverse of slideDownView, moving the margin from zero back to minus the
        // stored height. Each call starts a new animator, and nothing here cancels one that is
        // still running.
        JogValueAnimator anim = JogValueAnimator.ofInt(0, -mLayoutHeight);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
                params.topMargin = (Integer) animation.getAnimatedValue();
                mLayout.setLayoutParams(params);
            }
        });
        anim.setDuration(SLIDE_ANIMATION_INTERVAL);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                mLayout.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        anim.start();
    }

    /**
     * call back listener of FilterMenu.
     */
    public interface OnFilterMenuListener {

        /**
         * callback called when filter menu updated.
         */
        public void onFilterMenuUpdated();
    }
}
