/*
 * Workout history screen for the demo mode, backed by a SampleManager that is set up before
 * super.onCreate so that summaries can be loaded during the base creation. When UI initialization
 * finishes and the samples are not valid, an extraction dialog is shown and the base completion
 * waits for onExtractCompleted. On failure, the back handling runs instead.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.history;

import android.os.Bundle;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.sync.SampleManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.SampleResultExtractDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.SampleResultExtractDialogFragment.OnSampleResultExtractListener;
import jp.co.draratro.smarttrainer.btrainer.running.ui.history.HistoryCalendarFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.history.WorkoutHistoryActivity;

/**
 * Activity for showing the demo Workout History.
 *
 */
public class DemoHistoryActivity extends WorkoutHistoryActivity implements OnSampleResultExtractListener {
	/** Demo result controller */
	SampleManager mSampleResultController;

    @Override
    protected HistoryCalendarFragment createCalendarFragment() {
        // The calendar shows distance by default and is retained across configuration changes, so
        // its fields, including its data holder, survive re-creation of this activity.
        DemoHistoryCalendarFragment fragment = new DemoHistoryCalendarFragment();
        fragment.setHistoryShowLogType(JogLogType.Type.Distance);
        fragment.setRetainInstance(true);
        return fragment;
    }

	@Override
	protected int getLayoutResourceId() {
        return R.layout.activity_demo_history;
	}

	@Override
	protected List<WorkoutSummary> getWorkoutResultSummaries() {
        return mSampleResultController.loadResults();
	}

    @Override
    protected boolean isDrawerMenu() {
        // This demo screen offers no drawer menu.
        return false;
    }

    @Override
    public void onBackPressed() {
        // An open search view is closed first, so only a later back press finishes the screen.
        if (isSearchViewOpening()) {
            closeSearchView();
        } else{
            finish();
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mSampleResultController = new SampleManager();
        mSampleResultController.init(getApplicationContext());
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
        mSampleResultController.release(getApplicationContext());
		super.onDestroy();
	}

    @Override
    public void onExtractCompleted() {
        // Calls super directly to bypass the override below, which would test sample validity
        // again and could show another dialog.
        super.onUIInitializeCompleted();
    }

    @Override
    public void onExtractFailed() {
        // Going through back handling means an open search view is only closed, and the screen
        // stays.
        onBackPressed();
    }

	@Override
	protected void onUIInitializeCompleted() {
        // The dialog is shown only for invalid samples. The base completion then runs from
        // onExtractCompleted once extraction finishes; otherwise it runs here.
        if (!mSampleResultController.isSampleValid()) {
        	SampleResultExtractDialogFragment dialog = new SampleResultExtractDialogFragment();
            dialog.show(getFragmentManager(), "");
        } else {
            super.onUIInitializeCompleted();
        }
	}
}
