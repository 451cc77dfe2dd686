package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningTotals;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.ViewPreferenceAccessor;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.drawer.JogDrawerFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.data.UserDataHolder;
import jp.co.draratro.smarttrainer.btrainer.running.ui.device.DeviceInfoActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.SplashFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.SummaryListFragment.OnSummaryListScrollListener;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.voice.VoiceStampListActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.SelectWorkoutPlanActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.sonet.SonetPackageProgressActivity;

/**
 * ホーム画面
 * <p>
 * Shows the user's total or best records (switched by the record spinner), the pace and distance
 * graphs of the latest runs, the list of runs with their routes, and the next-run button; the
 * drawer leads to the other screens. The splash fragment runs the launch checks first; once it is
 * done, the action of the launching intent is followed and the tutorial is shown once.
 * </p>
 */
public class MainActivity extends JogBaseActivity
        implements SplashFragment.OnSplashCompletedListener, OnSummaryListScrollListener,
        JogDrawerFragment.JogDrawerListener {

    /** Position of the total records in the record spinner; the other position is the best records. */
    static final int RECORD_TOTAL = 0;

    FrameLayout mSplashLayout;

    RecordChangeSpinner mRecordSpinner;

    TotalRecordLayout mTotalRecordLayout;

    BestRecordLayout mBestRecordLayout;

    PaceTransitionGraphFragment mPaceGraphFragment;

    DistanceTransitionGraphFragment mDistanceGraphFragment;

    /** Set once the splash has finished, so that a later intent is followed at once. */
    boolean mIsSplashCompleted = false;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        setupTransparentBlackActionBar();
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        // The splash fragment always runs the launch checks; it is only shown when asked for.
        mSplashLayout = (FrameLayout) findViewById(R.id.layoutSplash);
        if (!getIntent().getBooleanExtra("KEY_SHOW_SPLASH", false)) {
            mSplashLayout.setVisibility(View.INVISIBLE);
        }

        mTotalRecordLayout = (TotalRecordLayout) findViewById(R.id.layoutTotalRecord);
        mBestRecordLayout = (BestRecordLayout) findViewById(R.id.layoutBestRecord);
        mRecordSpinner = (RecordChangeSpinner) findViewById(R.id.spinnerRecord);
        mRecordSpinner.setEntries(R.array.entries_main_record);
        mRecordSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                boolean isTotal = (position == RECORD_TOTAL);
                mTotalRecordLayout.setVisibility(isTotal ? View.VISIBLE : View.GONE);
                mBestRecordLayout.setVisibility(isTotal ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mPaceGraphFragment = (PaceTransitionGraphFragment) getFragmentManager().findFragmentById(R.id.fragmentPaceGraph);
        mDistanceGraphFragment = (DistanceTransitionGraphFragment) getFragmentManager().findFragmentById(R.id.fragmentDistanceGraph);
    }

    /**
     * The records are read again on every return to this screen.
     */
    @Override
    protected void refreshView() {
        super.refreshView();
        UserDataHolder holder = getJogApplication().getUserDataHolder();
        RunningTotals totals = holder.getUserRecord();
        mTotalRecordLayout.setUserRecord(totals);
        mBestRecordLayout.setUserRecord(totals);

        // The total counts up from before the latest run to the whole.
        List<WorkoutSummary> latest = holder.getPartialWorkoutResultSummaries(1, 0);
        if (latest != null && !latest.isEmpty()) {
            mTotalRecordLayout.initLastDistance(totals, latest.get(0));
        }
        mTotalRecordLayout.startAnimation(totals);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (mIsSplashCompleted) {
            startLaunchAction(intent);
        }
    }

    /**
     * Opens the screen that the launching intent's action asks for. The normal action stays here.
     */
    final void startLaunchAction(Intent intent) {
        String action = intent.getAction();
        Intent next = null;
        if ("jp.co.draratro.smarttrainer.action.WORKOUT_RESULT".equals(action)) {
            next = new Intent(getApplicationContext(), WorkoutResultActivity.class);
        } else if ("jp.co.draratro.smarttrainer.action.VOICE_LIST".equals(action)) {
            next = new Intent(getApplicationContext(), VoiceStampListActivity.class);
        } else if ("jp.co.draratro.smarttrainer.action.DEVICE_INFO".equals(action)) {
            next = new Intent(getApplicationContext(), DeviceInfoActivity.class);
        } else if ("jp.co.draratro.smarttrainer.action.BLUETOOTH_SETTING".equals(action)) {
            next = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        } else if ("jp.co.draratro.smarttrainer.action.WORKOUT_PLAN".equals(action)) {
            next = new Intent(getApplicationContext(), SelectWorkoutPlanActivity.class);
        } else if ("jp.co.draratro.smarttrainer.action.SONET_DL".equals(action)) {
            next = new Intent(getApplicationContext(), SonetPackageProgressActivity.class);
        }
        if (next != null) {
            // The extras (result id, deep-link values) go on to the screen opened.
            if (intent.getExtras() != null) {
                next.putExtras(intent.getExtras());
            }
            // Followed once: coming back here does not open it again.
            intent.setAction("jp.co.draratro.smarttrainer.action.NORMAL");
            startActivity(next);
        }
    }

    /*****************************/
    /* OnSplashCompletedListener */
    /*****************************/

    @Override
    public void onSplashCompleted() {
        mIsSplashCompleted = true;
        mSplashLayout.setVisibility(View.GONE);
        if (!ViewPreferenceAccessor.isMainCoachingViewShown(getApplicationContext())) {
            startActivity(new Intent(getApplicationContext(), TutorialActivity.class));
        }
        startLaunchAction(getIntent());
    }

    @Override
    public void onDestroyDialog() {
    }

    /**********************/
    /* JogDrawerListener */
    /**********************/

    /**
     * The drawer's links open their screens; home is this screen.
     */
    @Override
    public void onLinkClicked(Class<?> activitiClass) {
        closeDrawer();
        if (activitiClass != MainActivity.class) {
            startActivity(new Intent(getApplicationContext(), activitiClass));
        }
    }

    /**
     * The drawer's current plan goes to the next run as the next-run button does.
     */
    @Override
    public void onNextRunClicked() {
        closeDrawer();
        ((NextRunButtonFragment) getFragmentManager().findFragmentById(R.id.fragmentNextRun)).moveNextRun();
    }

    /*******************************/
    /* OnSummaryListScrollListener */
    /*******************************/

    /**
     * The graphs highlight the runs that the list shows.
     */
    @Override
    public void onShown(double startlineNo, double endlineNo) {
        if (mPaceGraphFragment != null) {
            mPaceGraphFragment.setFocusedRange(startlineNo, endlineNo);
        }
        if (mDistanceGraphFragment != null) {
            mDistanceGraphFragment.setFocusedRange(startlineNo, endlineNo);
        }
    }
}
