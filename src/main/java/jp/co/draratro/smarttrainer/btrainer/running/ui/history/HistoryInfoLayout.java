/*
 * Shows one workout summary as a row in a history list and animates it when the row's content or
 * its filter state changes. The row displays the value and unit of the metric chosen by the log
 * type. A result bar is sized against the user's best records. Icons show weather, rating, voice
 * memo and workout plan. update() is the entry point: it waits via the Handler until the row has a
 * width, then cancels running animators and collapses or expands the row for the filter. It fades
 * the texts out and shrinks the bar, and after half the bar duration mUpdateRunnable calls
 * updateImpl to refill the row and grow the bar. The setters store the heights, log type, records
 * and animation flag that updateImpl reads, and mSummary, mFadeInDuration and mIsAnimating carry
 * state between update and the delayed run.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.Rating;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningTotals;
import jp.co.draratro.smarttrainer.btrainer.running.data.Weather;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogValueAnimator;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.text.FadeLightTextView;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.text.FadeTextView;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.RunDisplayUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

public class HistoryInfoLayout extends FrameLayout {

    public static final int DEFAULT_ANIMATION_DURATION = 1200;

    /**
     * Created in init on the constructing thread; update uses it to retry until the row has a
     * width and to delay updateImpl.
     */
    Handler mHandler;

    /**
     * Defaults to false; only startHeightChangeAnimation reads it, and when false it sets the new
     * height without animating.
     */
    boolean mIsAnimationEnabled;
    /**
     * Heights set through setHeight; the two-line height is chosen whenever isTwoLine is true.
     */
    int mTwoLineHeight;
    int mSingleLineHeight;
    ImageView imageViewVoice;
    ImageView imageCondition;
    FadeTextView textSubInfo;
    FadeTextView textTitle;
    FadeTextView textUnit;
    FadeLightTextView textValue;
    ImageView imageWeather;
    ImageView mImageViewWop;
    View viewResultBar;
    /**
     * Its best values are the denominators for barLengthRate; when it is null, the calorie,
     * distance, pace, steps and time paths leave barLengthRate as the previous summary set it.
     */
    RunningTotals mUserRecord;
    /**
     * Start timestamp of the summary last shown; startResetAnimation skips fading the title when
     * the next summary has the same timestamp.
     */
    long currentTime;

    /**
     * Each animator field is set when its animation starts and nulled in its end listener, so
     * cancelAnimation only touches animators that have not finished.
     */
    JogValueAnimator mFilterAnimator;
    JogValueAnimator mNonFilterAnimator;
    JogValueAnimator mHeightChangeAnimator;
    JogValueAnimator mResetAnimator;
    JogValueAnimator mShowAnimator;

    /**
     * Fraction of the row width the result bar grows to, e.g. 0.5 on a 400 px row gives a 200 px
     * bar; only the pace path clamps it to 0..1, and the heart-rate path only at 0.
     */
    double barLengthRate;
    /**
     * Starts false and is only set in update when the row is expanded or collapsed, so updateImpl
     * changes the height only after the row has been expanded from GONE at least once.
     */
    boolean isVisible;

    LinearLayout layoutSubInfo;
    /**
     * Selects which metric updateImpl shows and the colour of the result bar.
     */
    JogLogType.Type mHistoryShowLogType;

    /**
     * Summary from the latest update; mUpdateRunnable reads it when it runs, so a newer update
     * replaces what a pending delayed run will show.
     */
    WorkoutSummary mSummary;

    /**
     * Posted with a delay by update; it shows whatever mSummary holds when it runs and then ends
     * the animating state.
     */
    Runnable mUpdateRunnable = new Runnable() {

        public void run() {
            updateImpl(mSummary,mFadeInDuration);
            mIsAnimating = false;
        };
    };

    /**
     * True from the moment update posts mUpdateRunnable until it runs; an update arriving in that
     * window removes the pending run and applies its summary immediately.
     */
    boolean mIsAnimating = false;
    /**
     * Half of the last barAnimeDuration; the delayed run uses it as the length of the fade-in and
     * the bar growth.
     */
    int mFadeInDuration = 0;



    /**
     * Every constructor ends in init, so the child views and the Handler exist before any setter
     * or update is called.
     */
    public HistoryInfoLayout(Context context) {
        super(context);
        init(context);
    }

    public HistoryInfoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HistoryInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Cancels only the five value animators; a posted mUpdateRunnable and the text fades are not
     * affected here.
     */
    private void cancelAnimation() {

        if (mFilterAnimator != null) {
            mFilterAnimator.cancel();
        }
        if (mNonFilterAnimator != null) {
            mNonFilterAnimator.cancel();
        }
        if (mHeightChangeAnimator != null) {
            mHeightChangeAnimator.cancel();
        }
        if (mResetAnimator != null) {
            mResetAnimator.cancel();
        }
        if (mShowAnimator != null) {
            mShowAnimator.cancel();
        }

    }

    /**
     * Checks the plan package id against the provider families first and falls back to
     * WorkoutCodeType.fromId; the result stays -1 when nothing matches, which updateImpl treats as
     * no icon.
     */
    private int getWopIconResourceId(WorkoutSummary summary) {
        int resourceId = -1;
        final String workoutPlanPackageId = summary.getWorkoutPlanPackageId();
        if (WorkoutCodeType.isGoldenId(workoutPlanPackageId)) {
            resourceId = R.drawable.img_icon_loglist_kim;
        } else if (WorkoutCodeType.isAsicsId(workoutPlanPackageId)) {
            resourceId = R.drawable.img_icon_loglist_asics;
        } else if (WorkoutCodeType.isSonetId(workoutPlanPackageId)) {
            resourceId = R.drawable.img_icon_loglist_sonet;
        } else if (WorkoutCodeType.isRunkeeperId(workoutPlanPackageId)) {
            resourceId = R.drawable.img_icon_loglist_import;
        } else {
            // A null result from fromId skips the switch and keeps -1.
            WorkoutCodeType workoutCode = WorkoutCodeType.fromId(workoutPlanPackageId);
            if (workoutCode != null) {
                switch (workoutCode) {
                    case WALKING:
                        resourceId = R.drawable.img_icon_step_black;
                        break;
                    case DISTANCE:
                        resourceId = R.drawable.img_icon_distance_black;
                        break;
                    case TIME:
                        resourceId = R.drawable.img_icon_time_black;
                        break;
                    case CALORIE:
                        resourceId = R.drawable.img_icon_calorie_black;
                        break;
                    case PACE:
                        resourceId = R.drawable.img_icon_pace_black;
                        break;
                    case FREE:
                        resourceId = R.drawable.img_icon_freerun;
                        break;
                    case FAT_BURN:
                    case HEALTH:
                    case STAMINA:
                        resourceId = R.drawable.img_icon_heartrate_black;
                        break;
                    case FULL_CUSTOMIZE:
                        resourceId = R.drawable.img_icon_fullcustomize;
                        break;
                    case TREADMILL_FREE:
                        resourceId = R.drawable.img_icon_loglist_treadmill;
                        break;
                    default:

                        break;
                }
            }
        }
        return resourceId;
    }

    /**
     * The layout is inflated with this view as its parent, so its contents become children of this
     * FrameLayout.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_history_info, this);
        // textTitle shows the event name when one is set and the date otherwise; textSubInfo shows
        // the date only when an event name is present.
        textTitle = (FadeTextView) view.findViewById(R.id.textViewItemDate);
        textValue = (FadeLightTextView) view.findViewById(R.id.textViewItemValue);
        textUnit = (FadeTextView) view.findViewById(R.id.textViewItemUnit);
        textSubInfo = (FadeTextView) view.findViewById(R.id.textViewTitle);
        imageCondition = (ImageView) view.findViewById(R.id.imageViewCondition);
        imageWeather = (ImageView) view.findViewById(R.id.imageViewWeather);
        imageViewVoice = (ImageView) view.findViewById(R.id.imageViewVoice);
        mImageViewWop = (ImageView) view.findViewById(R.id.iconWop);
        viewResultBar = view.findViewById(R.id.viewResultBar);
        layoutSubInfo = (LinearLayout) view.findViewById(R.id.layoutSubInfo);
        // Without a Looper argument the Handler binds to the Looper of the thread that constructs
        // the view.
        mHandler = new Handler();
    }

    /**
     * Two lines are needed when there is a non-empty event name, a voice stamp, or a rating or
     * weather other than NONE; because only NONE is compared, a null rating or weather also yields
     * true.
     */
    private boolean isTwoLine(WorkoutSummary summary) {
        String event = summary.getEventName();
        if ((event != null && !event.isEmpty())
                || summary.getEvaluation() != Rating.NONE
                || summary.getWeather() != Weather.NONE
                || summary.isVoiceStampExist()
        ) {
            return true;
        }
        return false;
    }

    private void showHistoryWithCalorie(WorkoutSummary summary) {
        double calorie = summary.getTotalCalorie();
        // The calorie value is truncated, not rounded, for display, e.g. 249.9 shows as 249.
        String calorieString = String.valueOf((int) calorie);
        textValue.setText(calorieString);
        textUnit.setText(UnitConverter.getCaloriesLabel(getContext()));

        if (mUserRecord != null) {
            // Ratio against the best calorie value, e.g. 250 against a best of 500 gives 0.5; a
            // summary above the record gives more than 1.
            barLengthRate = (float) (calorie / mUserRecord.getBestCalorie().getValue());
        }
    }

    private void showHistoryWithDistance(WorkoutSummary summary) {
        // The displayed number comes from RunDisplayUtil, while the bar below uses the raw total
        // distance.
        double distance = RunDisplayUtil.getDistanceValue(getContext(), summary);
        String str = TextFormat.formatNumber(distance, 2, false);
        textValue.setText(str);
        textUnit.setText(UnitConverter.getLengthUnitLabel(getContext()));

        double distanceLen = summary.getTotalDistance();
        if (mUserRecord != null) {
            // Compares the raw total distance with the best distance, e.g. 5000 against 10000
            // gives 0.5.
            barLengthRate = (float) (distanceLen / mUserRecord.getBestDistance().getValue());
        }
    }

    private void showHistoryWithHeartRate(WorkoutSummary summary) {
        double heartRate = summary.getAvgHeartRateValue();
        // A missing or non-positive heart rate is shown as "-".
        String str = (0 < heartRate) ? String.valueOf((int) heartRate) : "-";
        textValue.setText(str);
        textUnit.setText(R.string.id_txt_bpm);

        // Falls back to 200 as the top of the range when there is no record or the best average is
        // 0.
        double max = (mUserRecord != null) ? mUserRecord.getBestAvgHeartRate() : 0;
        max = (max == 0) ? 200 : max;
        final double min = 30.0;
        // Maps linearly from 30 up to the maximum, e.g. 145 with a maximum of 200 gives (145 - 30)
        // / 170 ≈ 0.68; values below 30 clamp to 0, values above the maximum exceed 1.
        barLengthRate = Math.max(((heartRate - min) / (max - min)), 0.0);
    }

    private void showHistoryWithPace(WorkoutSummary summary) {

        // A negative time is taken as no data; the milliseconds are divided by 1000 before
        // formatting.
        long time = RunDisplayUtil.getEstimatedTimeMillis(getContext(), summary);
        if (time >= 0) {
            String str = DateUtils.formatPace(time / 1000);
            textValue.setText(str);
            if (mUserRecord != null) {
                double userPaceMin = 20 * 60 * 1000;
                // Scales so that 20 minutes (1,200,000 ms) maps to 0 and the best average pace
                // maps to 1, e.g. best 300,000 and time 600,000 give 600,000 / 900,000 ≈ 0.67,
                // then clamps to 0..1.
                float length = (float) ((userPaceMin - time) / (userPaceMin - mUserRecord.getBestAvgPace().getValue()));
                barLengthRate = (length < 0) ? 0 : (length > 1) ? 1 : length;
            }
        } else {
            // データなし
            textValue.setText("---");
            barLengthRate = 0;
        }
        // The "/" prefix is applied in both branches, including when "---" is shown.
        textUnit.setText("/" + UnitConverter.getLengthUnitLabel(getContext()));
    }

    private void showHistoryWithSpeed(WorkoutSummary summary) {

        // Unlike the other metrics, the speed bar ignores the user's record and uses a fixed
        // scale.
        double speed = RunDisplayUtil.getSpeedDisplayValue(getContext(), summary);

        String str = TextFormat.formatNumber(speed, 2, false);
        textValue.setText(str);
        textUnit.setText(UnitConverter.getSpeedLabel(getContext()));

        // Speed divided by 20, e.g. 10 gives 0.5; speeds above 20 give more than 1.
        barLengthRate = (float) (speed / 20d);
    }

    private void showHistoryWithSteps(WorkoutSummary summary) {
        int steps = summary.getSteps();
        // Zero or negative step counts are shown as "-".
        String str = (steps > 0) ? String.valueOf(steps) : "-";
        textValue.setText(str);

        if (mUserRecord != null) {
            // Dividing by the best count plus one keeps the divisor at least 1 when the best is 0,
            // e.g. 5000 steps against a best of 9999 gives 5000 / 10000 = 0.5.
            barLengthRate = (float) steps / (int) (mUserRecord.getBestSteps().getValue() + 1);
        }
        textUnit.setText("");
    }

    private void showHistoryWithTime(WorkoutSummary summary) {

        // Elapsed time is in milliseconds and is converted to seconds for the h:m:s text.
        long time = summary.getElapsedTime();
        String str = DateUtils.formatHms(time / 1000);
        textValue.setText(str);
        textUnit.setText("");

        if (mUserRecord != null) {
            // Ratio of elapsed time to the best time, e.g. 1,800,000 against 3,600,000 gives 0.5.
            barLengthRate = (float) (time / (double) mUserRecord.getBestTime().getValue());
        }
    }

    /**
     * 非表示にします By Filterを選択された場合
     */
    private void startFilterAnimation(WorkoutSummary summary, int duration) {
        final HistoryInfoLayout layout = this;
        // With zero duration the row collapses at once; height 1 is the same end value the
        // animated path reaches and the value startNonFilterAnimation grows from.
        if (duration == 0) {
            layout.getLayoutParams().height = 1;
            layout.requestLayout();
            layout.setVisibility(View.GONE);
            mFilterAnimator = null;
            return;
        }

        // Animates from the current measured height down to 1, writing the LayoutParams height on
        // each frame; the row only becomes GONE when the animation ends.
        mFilterAnimator = JogValueAnimator.ofInt(layout.getHeight(), 1);
        mFilterAnimator.setDuration(duration);
        mFilterAnimator.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layout.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                layout.requestLayout();
            }
        });
        mFilterAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set here, at the end, so the row stays visible while it shrinks.
                layout.setVisibility(View.GONE);
                mFilterAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        mFilterAnimator.start();
    }

    /**
     * 高さの変更アニメーション 1行と2行の変更
     */
    private void startHeightChangeAnimation(WorkoutSummary summary) {
        final HistoryInfoLayout layout = this;

        // The target is the single-line height unless isTwoLine demands two lines.
        int layoutHeight = mSingleLineHeight;
        boolean isTwoLine = isTwoLine(summary);
        if (isTwoLine) {
            // 取得したデータにより、適切な高さを算出
            layoutHeight = mTwoLineHeight;
        }

        // With animations disabled the new height is applied directly.
        if (!mIsAnimationEnabled) {
            layout.getLayoutParams().height = layoutHeight;
            layout.requestLayout();
            return;
        }

        // 高さの変更アニメーション
        if (layoutHeight != layout.getHeight()) {
            // Runs only when the target differs from the current measured height; no duration is
            // set here, unlike the other animators.
            mHeightChangeAnimator = JogValueAnimator.ofInt(layout.getHeight(), layoutHeight);
            mHeightChangeAnimator.addUpdateListener(new AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layout.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                    layout.requestLayout();
                }
            });
            mHeightChangeAnimator.addListener(new AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mHeightChangeAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            mHeightChangeAnimator.start();
        }
    }

    /**
     * 表示にします. By Filterを解除された場合
     */
    private void startNonFilterAnimation(WorkoutSummary summary, int duration) {
        final HistoryInfoLayout layout = this;

        // The target height is chosen the same way as in startHeightChangeAnimation.
        int layoutHeight = mSingleLineHeight;
        // 取得したデータにより、適切な高さを算出
        boolean isTwo = isTwoLine(summary);
        if (isTwo) {
            layoutHeight = mTwoLineHeight;
        }
        mNonFilterAnimator = JogValueAnimator.ofInt(1, layoutHeight);
        mNonFilterAnimator.setDuration(duration);
        mNonFilterAnimator.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The row stays GONE while the animated height is still 1 and becomes VISIBLE on
                // the first frame above 1.
                if (1 < (Integer) animation.getAnimatedValue()) {
                    layout.setVisibility(View.VISIBLE);
                }
                layout.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                layout.requestLayout();
            }
        });
        mNonFilterAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mNonFilterAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        mNonFilterAnimator.start();
    }

    /**
     * アニメーションリセット
     */
    private void startResetAnimation(WorkoutSummary summary, int duration) {
        final View viewBar = viewResultBar;
        // Shrinks the result bar from its current width to 1 so the delayed show animation can
        // grow it again.
        mResetAnimator = JogValueAnimator.ofInt(viewBar.getWidth(), 1);
        mResetAnimator.setDuration(duration);
        mResetAnimator.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                viewBar.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                viewBar.requestLayout();
            }
        });
        mResetAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mResetAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        mResetAnimator.start();

        // テキストアニメーション
        if (summary.getStartTimestamp() != currentTime) {
            textTitle.startFadeOut(duration);
        }
        textSubInfo.startFadeOut(duration);
        textValue.startFadeOut(duration);
        textUnit.startFadeOut(duration);

    }

    /**
     * 表示アニメーション
     */
    private void startShowAnimation(int duration) {
        final View viewBar = viewResultBar;

        // The bar colour follows the current log type, so changing the type recolours the bar on
        // the next update.
        int color = JogLogType.getBaseColor500(getContext(), mHistoryShowLogType, 0.80f);
        viewBar.setBackgroundColor(color);

        // The target width is the row width times barLengthRate, truncated, e.g. 400 × 0.68 gives
        // 272; the bar grows from its current width, which is 1 after a reset.
        int w = (int) (getWidth() * barLengthRate);
        mShowAnimator = JogValueAnimator.ofInt(viewBar.getWidth(), w);
        mShowAnimator.setDuration(duration);
        mShowAnimator.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                viewBar.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                viewBar.requestLayout();
            }
        });
        mShowAnimator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mShowAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        mShowAnimator.start();

        // テキストアニメーション
        textTitle.startFadeIn(duration);
        textSubInfo.startFadeIn(duration);
        textValue.startFadeIn(duration);
        textUnit.startFadeIn(duration);

    }

    /**
     * 表示内容を更新し、表示アニメーションを開始する
     */
    final void updateImpl(WorkoutSummary summary, int duration) {

        // ログ種別でユーザデータの判定を変える必要あり
        if (mHistoryShowLogType == JogLogType.Type.Distance) {
            // When no branch matches the log type, the texts and barLengthRate from the previous
            // call remain.
            showHistoryWithDistance(summary);
        } else if (mHistoryShowLogType == JogLogType.Type.Time) {
            showHistoryWithTime(summary);
        } else if (mHistoryShowLogType == JogLogType.Type.Calorie) {
            showHistoryWithCalorie(summary);
        } else if (mHistoryShowLogType == JogLogType.Type.Speed) {
            showHistoryWithSpeed(summary);
        } else if (mHistoryShowLogType == JogLogType.Type.Pace) {
            showHistoryWithPace(summary);
        } else if (mHistoryShowLogType == JogLogType.Type.Step) {
            showHistoryWithSteps(summary);
        } else if (mHistoryShowLogType == JogLogType.Type.HeartRate) {
            showHistoryWithHeartRate(summary);
        }

        boolean isTwoLine = isTwoLine(summary);
        if (isTwoLine) {
            // The second row is shown under the same rule that picks the two-line height.
            layoutSubInfo.setVisibility(View.VISIBLE);
        } else {
            layoutSubInfo.setVisibility(View.GONE);
        }

        // 高さ変更
        if (isVisible) {
            // The height change only runs once the row has been expanded through update; otherwise
            // the height is left as it is.
            startHeightChangeAnimation(summary);
        }

        String dateString = DateUtils.formatDateMillis(summary.getStartTimestamp(), getContext());

        // タイトル（イベント）が設定されている場合
        if (summary.getEventName() != null && summary.getEventName().length() > 0) {
            // With an event name, the title shows the event and the sub-info shows the date.
            textTitle.setText(summary.getEventName());
            textSubInfo.setText(dateString);
            textSubInfo.setVisibility(View.VISIBLE);
            // 次表示したテキストサイズの幅と比較して、ウェイトを付けるか判断する
            int textWidth = (int) textSubInfo.getPaint().measureText(textSubInfo.getText().toString());
            if (findViewById(R.id.textViewItemDate).getWidth() < textWidth) {
                ((LinearLayout.LayoutParams) textSubInfo.getLayoutParams()).weight = 1;
            } else {
                ((LinearLayout.LayoutParams) textSubInfo.getLayoutParams()).weight = 0;
            }
            textSubInfo.requestLayout();
        } else {
            textTitle.setText(dateString);
            textSubInfo.setVisibility(View.GONE);
        }

        // Recorded for the next startResetAnimation, which compares against it.
        currentTime = summary.getStartTimestamp();

        // 天気
        Weather weather = summary.getWeather();
        if (weather != null) {
            imageWeather.setVisibility(View.VISIBLE);
            // Weather values not listed, such as NONE, fall to default and hide the icon.
            switch (weather) {
                case CLOUDY:
                    imageWeather.setImageResource(R.drawable.img_icon_weather_selection_cloudy);
                    break;
                case NIGHT:
                    imageWeather.setImageResource(R.drawable.img_icon_weather_selection_night);
                    break;
                case OCCASIONALLY_CLOUDY:
                    imageWeather.setImageResource(R.drawable.img_icon_weather_selection_occasionally_cloudy);
                    break;
                case RAINY:
                    imageWeather.setImageResource(R.drawable.img_icon_weather_selection_rain);
                    break;
                case SUNNY:
                    imageWeather.setImageResource(R.drawable.img_icon_weather_selection_fine);
                    break;
                default:
                    imageWeather.setVisibility(View.GONE);
            }
        } else {
            imageWeather.setVisibility(View.GONE);
        }

        Rating rating = summary.getEvaluation();
        if (rating != null) {
            imageCondition.setVisibility(View.VISIBLE);
            // Ratings not listed, such as NONE, fall to default and hide the icon.
            switch (rating) {
                case FAIR:
                    imageCondition.setImageResource(R.drawable.img_icon_feeling_selection_bad);
                    break;
                case AVERAGE:
                    imageCondition.setImageResource(R.drawable.img_icon_feeling_selection_normal);
                    break;
                case POOR:
                    imageCondition.setImageResource(R.drawable.img_icon_feeling_selection_worst);
                    break;
                case GOOD:
                    imageCondition.setImageResource(R.drawable.img_icon_feeling_selection_good);
                    break;
                case EXCELLENT:
                    imageCondition.setImageResource(R.drawable.img_icon_feeling_selection_excellent);
                    break;
                default:
                    imageCondition.setVisibility(View.GONE);
                    break;

            }
        } else {
            imageCondition.setVisibility(View.GONE);
        }

        if (summary.isVoiceStampExist()) {
            imageViewVoice.setVisibility(View.VISIBLE);
            imageViewVoice.setImageResource(R.drawable.img_icon_voicememo);
        } else {
            imageViewVoice.setVisibility(View.GONE);
        }

        int wopIconId = getWopIconResourceId(summary);
        // The > 0 check treats the -1 sentinel as no icon; INVISIBLE keeps the icon's space in the
        // layout, unlike GONE.
        if (wopIconId > 0) {
            mImageViewWop.setImageResource(wopIconId);
            mImageViewWop.setVisibility(View.VISIBLE);
        } else {
            mImageViewWop.setVisibility(View.INVISIBLE);
        }

        // 更新処理
        startShowAnimation(duration);
    }

    /**
     * Only the height-change animation reads this; the filter, reset and show animations run
     * regardless.
     */
    public void setAnimationEnabled(boolean enable) {
        mIsAnimationEnabled = enable;
    }

    /**
     * Values are written directly into LayoutParams.height, so they are pixel heights.
     */
    public void setHeight(int oneLineheight, int twoLineHeight) {
        mSingleLineHeight = oneLineheight;
        mTwoLineHeight = twoLineHeight;
    }

    public void setHistoryShowLogType(JogLogType.Type type) {
        this.mHistoryShowLogType = type;
    }

    /**
     * May be null; the calorie, distance, pace, steps and time bars then keep their previous rate,
     * and the heart-rate bar uses its 200 fallback.
     */
    public void setUserRecord(RunningTotals userRecord) {
        this.mUserRecord = userRecord;
    }

    public void update(FilteredHistoryItem item, boolean isAnimation, final int barAnimeDuration, final int columnAnimeDuration) {

        // A width of 0 means the row has not been laid out yet; the same call is re-posted to the
        // Handler and repeats until a width exists.
        if (getWidth() <= 0) {
            // view幅の更新がまだの場合に、後描画を実施
            mHandler.post(new Runnable() {
                public void run() {
                    update(item, isAnimation, barAnimeDuration, columnAnimeDuration);
                }
            });
            return;
        }

        // アニメーションを一度とめる
        cancelAnimation();

        // Both the fade-out and the fade-in take half of barAnimeDuration, e.g. 1200 gives 600 ms
        // each; the filter height change uses columnAnimeDuration.
        int willVisibleDuration = barAnimeDuration / 2;
        int changeHeightDuration = columnAnimeDuration;
        int deltaTime = barAnimeDuration / 2;
        mFadeInDuration = deltaTime;
        mSummary = item.getSummary();

        // Expansion only starts from GONE and collapse only from VISIBLE; a row in any other state
        // is left as it is.
        if (item.isShow()) {
            if (getVisibility() == View.GONE) {
                startNonFilterAnimation(mSummary, changeHeightDuration);
                isVisible = true;
            }
        } else {
            if (getVisibility() == View.VISIBLE) {
                startFilterAnimation(mSummary, changeHeightDuration);
                isVisible = false;
            }
        }

        // バー、テキストのアニメーションを開始
        if (!mIsAnimating) {

            // A barAnimeDuration of 0 or 1 gives a half of 0, and the content is then updated at
            // once; otherwise the update is delayed by the half even when isAnimation is false and
            // no reset runs.
            if (willVisibleDuration > 0) {
                if (isAnimation) {
                    startResetAnimation(mSummary, deltaTime);
                }
                mHandler.postDelayed(mUpdateRunnable, deltaTime);
                mIsAnimating = true;
            } else {
                mUpdateRunnable.run();
            }
        } else {
            // A delayed update is still pending, so it is dropped and the new summary is shown
            // immediately with the stored fade-in duration, skipping the fade-out stage.
            mHandler.removeCallbacks(mUpdateRunnable);
            updateImpl(mSummary, mFadeInDuration);
            mIsAnimating = false;
        }
    }
}
