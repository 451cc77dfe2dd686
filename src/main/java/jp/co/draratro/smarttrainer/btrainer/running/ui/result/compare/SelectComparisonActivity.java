package jp.co.draratro.smarttrainer.btrainer.running.ui.result.compare;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.view.View;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity;

/**
 * Chooses the run to compare a result with from a drawer listing the runs. The choice goes back to
 * the result screen as its id under KEY_INTENT_RESULT_ID; closing the drawer chooses none.
 */
public class SelectComparisonActivity extends JogBaseActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_comparison;
    }

    @Override
    protected View getDrawerView() {
        return new SelectComparisonDrawerView(this);
    }

    /**
     * The runs to choose from, newest first.
     */
    protected List<WorkoutSummary> getWorkoutResultSummaryList() {
        return getJogApplication().getUserDataHolder().getWorkoutResultSummaries();
    }

    @Override
    protected void setupActionBar() {
        setupTransparentBlackActionBar();
    }

    @Override
    protected void onUIInitializeCompleted() {
        super.onUIInitializeCompleted();
        mRootDrawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Returns the chosen run to the result screen.
     */
    public void onComparisonSelected(WorkoutSummary summary) {
        Intent data = new Intent();
        data.putExtra(WorkoutResultActivity.KEY_INTENT_RESULT_ID, summary.getId());
        setResult(RESULT_OK, data);
        finish();
    }
}
