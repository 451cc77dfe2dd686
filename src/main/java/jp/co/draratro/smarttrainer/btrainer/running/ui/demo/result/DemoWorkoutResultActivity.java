/*
 * Shows a stored sample result in the regular result screen, reading summaries and detail from the
 * sample store. Sharing and deletion are turned off. Back first closes an open drawer, then
 * collapses an open comparison, and only then leaves for the demo menu or the demo history. Which
 * of the two depends on the flag that DemoScoringActivity sets.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.result;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.sync.SampleManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.DemoSelectActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.history.DemoHistoryActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity;

/**
 * デモ用のワークアウト結果画面。
 */
public class DemoWorkoutResultActivity extends WorkoutResultActivity {

    /**
     * Set to true by DemoScoringActivity; when absent, back goes to the demo history.
     */
    static final String KEY_BACKTO_DEMO_MENU = "KEY_BACKTO_DEMO_MENU";

    RunningManager mResultController;
    SampleManager mSampleResultController;

    long mCurrentResultId;

    boolean mIsBackToDemoMenu = false;

    /** {@inheritDoc} */
    @Override
    protected Intent getComparisonSelectIntent() {
        return new Intent(getApplicationContext(), DemoSelectComparisonActivity.class);
    }

    /** {@inheritDoc} */
    @Override
    protected WorkoutSummary getWorkoutResultSummary(long resultId) {
        // Summaries come from the sample store, matching the sample IDs this screen is opened
        // with.
        return mSampleResultController.getItemById(resultId);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isShareMenuEnabled() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void onBackPressed() {
        if (mRootDrawerLayout.isDrawerOpen(Gravity.START)) {
            closeDrawer();
        } else if (mCompareResult != null) {
            collapse();
        } else {
            // Going to the demo menu finishes this screen. Going to the history leaves it in
            // place, although CLEAR_TOP removes it when the history activity is already lower in
            // the stack.
            if (mIsBackToDemoMenu) {
                Intent intent = new Intent(getApplicationContext(), DemoSelectActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(getApplicationContext(), DemoHistoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSampleResultController = new SampleManager();
        mSampleResultController.init(getApplicationContext());
        // Routes sample-store replies to the inherited result handler, so the base class receives
        // loads requested by requestWorkoutResult.
        mSampleResultController.setHandler(mResultHandler);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(KEY_BACKTO_DEMO_MENU)) {
            mIsBackToDemoMenu = bundle.getBoolean(KEY_BACKTO_DEMO_MENU);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        mSampleResultController.release(getApplicationContext());
        super.onDestroy();
    }

    /** {@inheritDoc} */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.action_delete_result);
        // Disables deletion of the shown sample while keeping the base class's return value.
        item.setEnabled(false);

        return result;
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /** {@inheritDoc} */
    @Override
    protected void requestWorkoutResult(long currentResultId) {
        // Replaces the regular load with a sample-store load, and the reply comes back through the
        // handler set in onCreate.
        mSampleResultController.loadResultFor(currentResultId);
    }
}
