/*
 * Reuses the comparison-selection screen with demo sources: a demo drawer view and a workout list
 * read from the sample store. The SampleManager is created after super.onCreate and released
 * before super.onDestroy.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.result;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.sync.SampleManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.compare.SelectComparisonActivity;

/**
 * デモ用の比較選択画面。
 *
 */
public class DemoSelectComparisonActivity extends SelectComparisonActivity {

    SampleManager mSampleResultController;

    /** {@inheritDoc} */
    @Override
    protected View getDrawerView() {
        // A fresh demo drawer is built on every call.
        return new DemoSelectComparisonDrawerView(this);
    }

    /** {@inheritDoc} */
    @Override
    protected List<WorkoutSummary> getWorkoutResultSummaryList() {
        // Reads from the sample store, so it depends on onCreate having initialised the manager
        // first.
        return mSampleResultController.loadResults();
    }

    /** {@inheritDoc} */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSampleResultController = new SampleManager();
        mSampleResultController.init(getApplicationContext());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        mSampleResultController.release(getApplicationContext());
        super.onDestroy();
    }
}
