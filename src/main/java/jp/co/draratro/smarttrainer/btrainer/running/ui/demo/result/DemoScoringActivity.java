/*
 * Shows a demo score screen. Once the UI is ready, it loads the workout result named by the intent
 * ID in the background and scores it by how many heart-rate samples fell inside the demo workout's
 * target range. It then deletes that stored result and animates the score into view. Loaded
 * results arrive through ResultHandler, and one that lands while paused sets a retry flag so
 * onResume asks again. The Next button either opens a random stored sample result or first imports
 * samples behind a progress dialog, with SampleResultHandler relaying progress, completion and
 * failure. Controllers are created in onCreate and released in onDestroy.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.result;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AnalyzingWorkoutController;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.sync.SampleManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.HeartRateSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.TrialWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.CubicBezierInterpolator;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.progress.JogCommonProgressDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.debug.DummyWorkoutHelper;
import jp.co.draratro.smarttrainer.platform.base.component.ActivityHandler;

/**
 * デモ用のスコアリング画面。
 * ワークアウト結果を読み込んで心拍数からスコアを算出し、読み込んだ結果は削除する。
 */
public class DemoScoringActivity extends JogBaseActivity {

    /** ワークアウト結果IDのインテントキー */
    public static final String KEY_INTENT_RESULT_ID = "KEY_INTENT_RESULT_ID";

    /** フェードインのアニメーション時間 */
    static final int FADE_ANIMATUIN_DURATION = 1000;

    TextView mTitleTextView;
    ImageView mImageView;
    AnimationDrawable mAnimationDrawable;
    TextView mCounterTextView;
    DemoScoreBackgroundView mRingProgressView;
    Button mButtonNext;

    /**
     * Loads the scored result and deletes it afterwards; its handler is attached in onCreate, so
     * that must run before any load is requested.
     */
    RunningManager mResultController;
    /**
     * Set when the load reply arrives while paused; onResume then issues the load again.
     */
    boolean mIsLoadRetry = false;
    /**
     * Read from the intent in onCreate, with -1 when the extra is absent; the same ID is used both
     * to load and to delete.
     */
    long mResultId = -1;

    /**
     * Source of sample results for the Next button; its handler is only attached once extraction
     * starts.
     */
    SampleManager mSampleResultController;

    AnalyzingWorkoutController mDeviceInfoController;

    ResultHandler mResultHandler;

    /**
     * Stays null until extractSampleResults runs, which is why onPause and onResume check it.
     */
    SampleResultHandler mSampleResultHandler;

    /**
     * Created only by extractSampleResults; onExtractProgress tolerates null, but the completion
     * and failure paths assume it exists.
     */
    JogCommonProgressDialogFragment mProgressDialog;

    /**
     * 心拍数からスコアを算出する。
     * 目標範囲内の心拍数サンプル数とワークアウト時間で算出する。
     * @param result ワークアウト結果
     * @return ワークアウトスコア
     */
    private int calcHeartRateScore(WorkoutDetail result) {
        List<HeartRateSample> heartRates = result.getHeartRateList();

        // The target bounds come from the current workout setting, not from the loaded result.
        Workout workoutSetting = mDeviceInfoController.getWorkoutSetting();

        // Base score; it is returned unchanged when there is no setting or the setting is not a
        // DEMO workout.
        int point = 50;
        if (workoutSetting != null && workoutSetting.getWorkoutType() == WorkoutType.DEMO) {
            TrialWorkout trialW = (TrialWorkout) workoutSetting;
            int lowBpm = (int) trialW.getLowerBound();
            int highBpm = (int) trialW.getUpperBound();
            // Elapsed time is in milliseconds and is reduced to whole seconds, so the ratio below
            // compares a sample count with seconds.
            int totalDuration = (int) (result.getWorkoutSummary().getElapsedTime() / 1000);
            float inRangeDuration = 0;
            for (HeartRateSample sample : heartRates) {
                // Counts samples strictly between the bounds; a rate equal to either bound is
                // excluded.
                inRangeDuration = (lowBpm < sample.getHeartRate() && sample.getHeartRate() < highBpm) ?
                        ++inRangeDuration : inRangeDuration;
            }
            // Worked example: bounds 120 and 150, an elapsed time of 600000 ms (600 s) and 300
            // samples in range give 50 + 50 * (300 / 600) = 75. The float division keeps the
            // fraction before the cast truncates.
            point = (int) (50 + 50 * (inRangeDuration / totalDuration));
        }

        return point;
    }

    /**
     * サンプリングされた結果を読み込む。
     */
    final void extractSampleResults() {
        // The handler must be registered before importSample so that progress, completion and
        // failure messages reach this activity.
        mSampleResultHandler = new SampleResultHandler(this);
        mSampleResultController.setHandler(mSampleResultHandler);

        mSampleResultController.importSample(getApplicationContext());

        mProgressDialog = new JogCommonProgressDialogFragment();
        mProgressDialog.setMessage(R.string.id_txt_demo_mode_note);
        // The maximum of 100 matches the percentage values delivered by the 1001 message and the
        // forced 100 on completion.
        mProgressDialog.setMax(100);
        mProgressDialog.setButtonCount(0);
        mProgressDialog.show(getFragmentManager(), "");
    }

    /**
     * 取得したワークアウト結果中でランダムに選択したIDを取得する。
     * @return ワークアウトID
     */
    private long getRandomWorkoutResultId() {
        // The list must not be empty, because Random.nextInt(0) throws IllegalArgumentException.
        List<WorkoutSummary> list = mSampleResultController.loadResults();
        // Seeded from the current time, so repeated calls in the same millisecond pick the same
        // entry.
        Random random = new Random(System.currentTimeMillis());
        return list.get(random.nextInt(list.size())).getId();
    }

    /**
     * 抽出完了時の処理。
     * 100%表示後少し待機してから、ダイアログを閉じ、ランダムにワークアウト結果を表示する。
     */
    final void onExtractCompleted() {
        // Forces the bar to 100 even if the last progress message reported less.
        onExtractProgress(100);
        // Keeps the full bar visible for FADE_ANIMATUIN_DURATION (1000 ms) before dismissing the
        // dialog and leaving the screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
                showRandomSampleResult();
            }
        }, FADE_ANIMATUIN_DURATION);
    }

    /**
     * 抽出失敗時の処理。
     * ダイアログを閉じて画面を終了する。
     */
    final void onExtractFailed() {
        mProgressDialog.dismiss();
        // On failure the whole screen closes instead of staying on the score.
        finish();
    }

    /**
     * 抽出進捗コールバック。
     * ダイアログの進捗を更新する。
     *
     * @param percent 進捗率
     */
    final void onExtractProgress(int percent) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgress(percent);
        }
    }

    /**
     * ワークアウト結果読み込み時のコールバック。
     * ワークアウト結果からスコアを表示する。
     * @param detail ワークアウト結果
     */
    final void onWorkoutResultLoaded(WorkoutDetail detail) {
        //スコアの取得
        int score = calcHeartRateScore(detail);
        // The score text is set before the delayed animation, so the text-size animation starts
        // from the final string.
        mCounterTextView.setText(String.valueOf(score));

        //デモなのでワークアウトは削除
        mResultController.deleteItemById(mResultId);

        //遅延してアニメーションを開始
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startScoreFadeInAnimation();
            }
        }, 600);
    }

    /**
     * 非同期にワークアウト結果を読み込み開始する。
     */
    private void requestWorkoutResult() {
        // The load is scoped to the current user plus mResultId, and the reply arrives later as
        // message 100.
        long userId = this.getJogApplication().getUserDataHolder().getCurrentUser();
        mResultController.loadResultAsync(getApplicationContext(), userId, mResultId);
    }

    /**
     * サンプル結果表示。
     * 取得したワークアウト結果中でランダムに選択して表示する。
     */
    final void showRandomSampleResult() {
        // Throws if the sample store holds no results.
        long id = getRandomWorkoutResultId();

        Intent intent = new Intent(getApplicationContext(), DemoWorkoutResultActivity.class);
        intent.putExtra(KEY_INTENT_RESULT_ID, id);
        // Makes the result screen's back action return to the demo menu instead of the demo
        // history.
        intent.putExtra(DemoWorkoutResultActivity.KEY_BACKTO_DEMO_MENU, true);
        startActivity(intent);
        // Finishes this screen so that back from the result screen does not return to the score.
        finish();
    }

    /**
     * スコア表示アニメーション。
     * フェードインと拡大のアニメーションを開始する。
     */
    final void startScoreFadeInAnimation() {

        //フェードインするアニメーーション
        CubicBezierInterpolator scoringIn = new CubicBezierInterpolator(0.2, 0, 0.7, 1.5);
        ObjectAnimator textTitleAlphaAnimation = ObjectAnimator
                .ofFloat(mTitleTextView, "alpha", 0f, 1f);
        textTitleAlphaAnimation.setDuration(FADE_ANIMATUIN_DURATION);
        textTitleAlphaAnimation.start();

        ObjectAnimator animator = ObjectAnimator
                .ofFloat(mCounterTextView, "alpha", 0f, 1f);
        animator.setDuration(FADE_ANIMATUIN_DURATION);
        animator.start();

        // The target size is read from the view's current size in pixels, so it grows from 1 px
        // back to that size. Because the animation ends at that size, a replay reads the same
        // target again.
        ValueAnimator counterAnimator = ValueAnimator.ofInt(1, (int) mCounterTextView.getTextSize());
        counterAnimator.setInterpolator(scoringIn);
        counterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // COMPLEX_UNIT_PX matches getTextSize, which returns pixels; setting sp here would
                // rescale the size.
                mCounterTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
            }
        });
        counterAnimator.setDuration(FADE_ANIMATUIN_DURATION);
        counterAnimator.start();

        ValueAnimator countTitleAnimator = ValueAnimator.ofInt(1, (int) mTitleTextView.getTextSize());
        countTitleAnimator.setInterpolator(scoringIn);
        countTitleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
            }
        });
        countTitleAnimator.setDuration(FADE_ANIMATUIN_DURATION);
        countTitleAnimator.start();

        // Animates the ring from whatever size it has now, which setupView and the debug back
        // action set to realtime_progress_circle_size, up to demo_scoring_circle_size.
        ValueAnimator circleAnimator = ValueAnimator.ofInt(
                mRingProgressView.getSize(),
                (int) getResources().getDimension(R.dimen.demo_scoring_circle_size));
        circleAnimator.setInterpolator(scoringIn);
        circleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int size = (Integer) animation.getAnimatedValue();
                mRingProgressView.setSize(size);
            }
        });
        circleAnimator.setDuration(FADE_ANIMATUIN_DURATION);
        circleAnimator.start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ensures the score is visible once the fade ends.
                mCounterTextView.setVisibility(View.VISIBLE);
            }
        }, FADE_ANIMATUIN_DURATION);
    }

    /** {@inheritDoc} */
    @Override
    protected View getDrawerView() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_demo_scoring;
    }

    /** {@inheritDoc} */
    @Override
    public void onBackPressed() {
        // Outside debuggable builds the back press does nothing: super is not called and the
        // screen stays.
        if (DummyWorkoutHelper.isDebuggable(this)) {
            mTitleTextView.setAlpha(0f);
            mCounterTextView.setAlpha(0f);
            // Resets the alpha values and the ring to the same start state as setupView, so the
            // replayed animation matches the first run.
            mRingProgressView.setSize((int) getResources().getDimension(R.dimen.realtime_progress_circle_size));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScoreFadeInAnimation();
                }
            }, 600);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // The extras bundle is dereferenced directly, so this screen expects to be started with
        // extras.
        mResultId = bundle.getLong(KEY_INTENT_RESULT_ID, -1);
        mSampleResultController = new SampleManager();
        mSampleResultController.init(getApplicationContext());

        mResultController = new RunningManager();
        mResultController.init(getApplicationContext());
        mResultHandler = new ResultHandler(this);
        // The handler must be attached before onResume, which calls mResultHandler.resume without
        // a null check.
        mResultController.setHandler(mResultHandler);

        mDeviceInfoController = new AnalyzingWorkoutController();
        mDeviceInfoController.init(getApplicationContext());
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        // Releases every controller created in onCreate.
        mResultController.release(getApplicationContext());
        mSampleResultController.release(getApplicationContext());

        mDeviceInfoController.release(getApplicationContext());

        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }

        super.onDestroy();
    }

    /** {@inheritDoc} */
    @Override
    protected void onPause() {
        // Pauses both handlers so replies that arrive while in the background go through
        // handleMessageOnPause.
        mResultHandler.pause();

        if (mSampleResultHandler != null) {
            mSampleResultHandler.pause();
        }

        super.onPause();
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();

        mResultHandler.resume();
        // Retries the load that arrived while paused.
        if (mIsLoadRetry == true) {
            //ロードを再度トライする
            requestWorkoutResult();
        }

        if (mSampleResultHandler != null) {
            mSampleResultHandler.resume();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onUIInitializeCompleted() {
        super.onUIInitializeCompleted();

        //ロード開始
        requestWorkoutResult();
    }

    /** {@inheritDoc} */
    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        getActionBar().hide();
    }

    /** {@inheritDoc} */
    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        mTitleTextView = (TextView) findViewById(R.id.textView1);

        mCounterTextView = (TextView) findViewById(R.id.scoreTextView);

        //NEXTボタンを押した時
        mButtonNext = (Button) findViewById(R.id.buttonNext);
        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the samples are already valid, a random result opens at once; otherwise an
                // import runs first and onExtractCompleted opens the result.
                if (mSampleResultController.isSampleValid()) {
                    showRandomSampleResult();
                } else {
                    extractSampleResults();
                }
            }
        });

        //背景描画
        mRingProgressView = (DemoScoreBackgroundView) findViewById(R.id.ring);
        // This start size is what startScoreFadeInAnimation grows from and what the debug back
        // action restores.
        mRingProgressView.setSize((int) getResources()
                .getDimension(R.dimen.realtime_progress_circle_size));

        mImageView = (ImageView) findViewById(R.id.imageViewEffect);
    }

    /**
     * ワークアウト結果を受け取るためのハンドラ。
     *
     */
    static class ResultHandler extends ActivityHandler<DemoScoringActivity> {

        /**
         * コンストラクタ。
         *
         * @param activity アクティビティ
         */
        public ResultHandler(DemoScoringActivity activity) {
            super(activity);
        }

        /** {@inheritDoc} */
        @Override
        protected void handleMessageOnPause(Message message) {

            // Only message 100 is handled while paused: it sets the retry flag instead of showing
            // the result. The base class is still given the message afterwards.
            DemoScoringActivity activity = getActivity();
            if (activity != null) {
                switch (message.what) {
                    case 100:
                        activity.mIsLoadRetry = true;
                        break;
                }

                super.handleMessageOnPause(message);
            }
        }

        /** {@inheritDoc} */
        @Override
        protected void processMessage(Message message) {
            DemoScoringActivity activity = getActivity();
            if (activity != null) {
                switch (message.what) {
                    case 100:
                        // Message 100 carries the WorkoutDetail in obj.
                        activity.onWorkoutResultLoaded((WorkoutDetail) message.obj);
                        break;
                }
                super.processMessage(message);
            }
        }
    }

    /**
     * サンプリング結果を受け取るためのハンドラ。
     *
     */
    static class SampleResultHandler extends ActivityHandler<DemoScoringActivity> {

        /**
         * コンストラクタ。
         *
         * @param activity アクティビティ
         */
        public SampleResultHandler(DemoScoringActivity activity) {
            super(activity);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void processMessage(Message message) {
            // Maps 1001 to progress with the percentage in arg1, 1002 to completion and 1003 to
            // failure. Replies are ignored once the activity reference is gone.
            DemoScoringActivity activity = getActivity();
            if (activity != null) {
                switch (message.what) {
                    case 1001:
                        activity.onExtractProgress(message.arg1);
                        break;
                    case 1002:
                        activity.onExtractCompleted();
                        break;
                    case 1003:
                        activity.onExtractFailed();
                        break;
                }

                super.processMessage(message);
            }
        }
    }

}
