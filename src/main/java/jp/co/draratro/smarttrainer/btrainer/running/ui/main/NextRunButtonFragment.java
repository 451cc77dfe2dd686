/*
 * Home-screen fragment for the next-run button. On resume it reads the user's last plan package to
 * colour the button and restarts the button's progress animation. On a tap it plays the button's
 * transition and, after the same duration, opens a screen chosen by the package's creator.
 * setButtonColor must run before moveNextRun, because it fills mLastPackage and, for the USER
 * creator, mLastNativeWorkout, which navigation reads. The five controllers are initialised in
 * onCreate and released in onDestroy with the application context.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.auth.WorkoutManager;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.CreatorWopp;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Creator;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.WorkoutPlanTypeUtil;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop.EditWorkoutPlanActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.PackageProgressActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.asics.AxPackageProgressActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.sonet.SonetPackageProgressActivity;

public class NextRunButtonFragment extends JogBaseFragment {

    NextRunButtonLayout mButtonLayout;

    LocalizedDataService mPlanPackageController;
    WorkoutManager mNativePackageController;
    AccountManager mAuthController;
    RunningManager mWorkoutResultController;
    ServerBridge mJogActionLogController;


    CreatorWopp mLastPackage;
    Workout mLastNativeWorkout;
    boolean mIsHeartRateEnabled = false;
    /**
     * Milliseconds. Used both as the button animation length and as the delay before navigation,
     * so the next screen opens as the animation ends.
     */
    static final int TRANSITION_ANIMATION_DURATION = 800;

    /**
     * While true, onPause leaves the progress animation running. A tap sets it through
     * setInterceptStopProgress.
     */
    boolean mIsIntercept = false;
    /**
     * Blocks repeat taps while a transition is pending. onResume clears it.
     */
    boolean mIsAnimating = false;

    /** Runs the move after the transition; onDestroy drops it if still pending. */
    final Handler mTransitionHandler = new Handler();

    /*****************************
     * ライフサイクル
     *****************************/

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every controller created here is released in onDestroy, so each one lasts as long as
        // this fragment instance.
        mPlanPackageController = new LocalizedDataService();
        mPlanPackageController.init(getApplicationContext());

        mWorkoutResultController = new RunningManager();
        mWorkoutResultController.init(getApplicationContext());

        mNativePackageController = new WorkoutManager();
        mNativePackageController.init(getApplicationContext());

        mAuthController = new AccountManager(getApplicationContext());
        mAuthController.init(getApplicationContext());

        mJogActionLogController = new ServerBridge();
        mJogActionLogController.init(getApplicationContext());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.fragment_main_next_run, container, false);
        mButtonLayout = (NextRunButtonLayout) layout.findViewById(R.id.layoutNextRun);

        mButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Taps during a pending transition are ignored; the button is also disabled until
                // the delayed navigation runs.
                if (!mIsAnimating) {
                    mJogActionLogController.sendActionLog(getApplicationContext(), "Home_Runner_Tap");
                    // Set before leaving, so the onPause that follows when the next screen opens
                    // does not stop the progress animation.
                    setInterceptStopProgress(true);
                    mButtonLayout.startTransitionAnimation(TRANSITION_ANIMATION_DURATION);
                    mButtonLayout.setEnabled(false);
                    mIsAnimating = true;
                    // Navigation waits the full animation duration. onDestroy removes this
                    // callback if the fragment goes away first.
                    mTransitionHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moveNextRun();
                            // Re-enabled once the next screen is started. mIsAnimating stays true
                            // until onResume resets it.
                            mButtonLayout.setEnabled(true);
                        }
                    }, TRANSITION_ANIMATION_DURATION);
                }
            }
        });

        return layout;
    }

    @Override
    protected void onLayoutInitializeCompleted() {
        super.onLayoutInitializeCompleted();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mButtonLayout != null) {
            // A previous tap may have left the button moved down, expanded and with the runner
            // slid away, so it is reset on every resume before progress restarts.
            mButtonLayout.revertAnimation();
            mIsAnimating = false;
            mButtonLayout.startProgress();
        }

        // Re-reads the last package on each resume, which also refreshes the fields moveNextRun
        // relies on.
        setButtonColor();
    }

    @Override
    public void onPause() {

        // Skipped once a tap has set the intercept flag.
        if (!mIsIntercept) {
            if (mButtonLayout != null) {
                mButtonLayout.stopProgress();
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mButtonLayout != null) {
            mButtonLayout.stopProgress();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        // Drops a pending navigation so it cannot start an activity after the fragment is
        // destroyed.
        mTransitionHandler.removeCallbacksAndMessages(null);
        mNativePackageController.release(getApplicationContext());
        mPlanPackageController.release(getApplicationContext());
        mWorkoutResultController.release(getApplicationContext());
        mAuthController.release(getApplicationContext());
        mJogActionLogController.release(getApplicationContext());

        super.onDestroy();
    }

    public void setInterceptStopProgress(final boolean isIntercept) {
        mIsIntercept = isIntercept;
    }

    /**
     * 最後のパッケージの種類に応じてボタンの色を設定する
     */
    private void setButtonColor() {

        // Kept in a field so a later tap uses the same package that chose the colour, without
        // loading it again.
        mLastPackage = mPlanPackageController.getStatus(mAuthController.getUserId());

        // パッケージなしの場合
        if (mLastPackage == null) {

            // With no package: a non-empty list of past runs gives the time colour; a null or
            // empty list gives the distance colour.
            List<WorkoutSummary> summaryList = getJogApplication().getUserDataHolder().getWorkoutResultSummaries();

            // 過去走ありの場合はビューをタイム想定
            if ((summaryList != null) && (0 < summaryList.size())) {
                mButtonLayout.setBackgroundColor(getResources().getColor(R.color.color_time_500));
            }
            // 過去走なしの場合は、距離の色
            else {
                mButtonLayout.setBackgroundColor(getResources().getColor(R.color.color_distance_500));
            }
        }
        // パッケージありの場合
        else {

            // パッケージの種類
            Creator creator = mLastPackage.getCreator();

            // ASICS, SONET and GOLDEN share the package colour. USER takes its colour from the
            // last user-made workout. Any other creator leaves the current colour unchanged.
            switch (creator) {

                case ASICS:
                case SONET:
                case GOLDEN:
                    mButtonLayout.setBackgroundColor(getResources().getColor(R.color.color_package_500));
                    break;

                case USER:

                    // Only loaded for the USER creator; moveNextNativeRun reads this field on tap.
                    mLastNativeWorkout = mNativePackageController.getLastWorkout(mAuthController.getUserId());

                    if (mLastNativeWorkout != null) {
                        mButtonLayout.setBackgroundColor(WorkoutPlanTypeUtil.getPlanColor500(getActivity(), mLastNativeWorkout));
                    } else {
                        // With no last workout, the free plan's default colour matches the free
                        // plan editor that moveNextNativeRun then opens.
                        mButtonLayout.setBackgroundColor(WorkoutPlanTypeUtil.getDefaultPlanColor500(getActivity(), WorkoutType.FREE));
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /*****************************
     * 遷移
     *****************************/

    final void moveNextRun() {

        // Uses the package stored by the last setButtonColor call, so the destination matches the
        // colour shown.
        if (mLastPackage != null) {

            Creator creator = mLastPackage.getCreator();

            switch (creator) {

                // ASICS
                case ASICS:
                    moveNextAsicsRun();
                    break;
                // SONET
                case SONET:
                    moveNextSonetRun();
                    break;
                // Golden
                case GOLDEN:
                    moveNextPremiumRun();
                    break;

                // ユーザ作成
                case USER:
                    moveNextNativeRun();
                    break;

                // Any other creator starts no activity.
                default:
                    break;
            }
        }
        // パッケージなし
        else {
            // With no package, opens the plan editor for a free workout; the plan type is passed
            // as the enum's ordinal.
            Intent intent = new Intent(getApplicationContext(), EditWorkoutPlanActivity.class);
            intent.putExtra("WORKOUT_PLAN_TYPE", WorkoutType.FREE.ordinal());
            startActivity(intent);
        }
    }

    private void moveNextAsicsRun() {
        Intent intent = new Intent(getApplicationContext(), AxPackageProgressActivity.class);
        // False for the ASICS and SONET progress screens; only the Golden path in
        // moveNextPremiumRun passes true.
        intent.putExtra("KEY_FROM_NEXT_RUN", false);
        startActivity(intent);
    }

    private void moveNextSonetRun() {

        Intent intent = new Intent(getApplicationContext(), SonetPackageProgressActivity.class);
        intent.putExtra("KEY_FROM_NEXT_RUN", false);
        startActivity(intent);
    }

    private void moveNextPremiumRun() {

        // A Golden package opens its progress screen only when the user has a plan id; otherwise
        // it falls back to the free plan editor.
        if (mPlanPackageController.getPlanId(mAuthController.getUserId()) != null) {
            Intent intent = new Intent(getApplicationContext(), PackageProgressActivity.class);
            intent.putExtra("KEY_FROM_NEXT_RUN", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity().getApplicationContext(), EditWorkoutPlanActivity.class);
            intent.putExtra("WORKOUT_PLAN_TYPE", WorkoutType.FREE.ordinal());
            startActivity(intent);
        }
    }

    private void moveNextNativeRun() {

        Intent intent = new Intent(getActivity().getApplicationContext(), EditWorkoutPlanActivity.class);
        // Relies on mLastNativeWorkout having been set by setButtonColor for the USER creator.
        // Without a last workout the free plan editor opens, as the button's FREE colour shows.
        if (mLastNativeWorkout == null) {
            intent.putExtra("WORKOUT_PLAN_TYPE", WorkoutType.FREE.ordinal());
            startActivity(intent);
            return;
        }
        // Workout type and target type are passed as enum ordinals, with a flag asking the editor
        // to continue the last plan.
        intent.putExtra("WORKOUT_PLAN_TYPE", mLastNativeWorkout.getWorkoutType().ordinal());
        intent.putExtra("WORKOUT_PLAN_TARGET_TYPE", mLastNativeWorkout.getTargetType().ordinal());
        intent.putExtra("FLAG_CONTINUE_LAST_PLAN", true);
        startActivity(intent);

    }

}
