/*
 * Entry screen of the demo mode. On creation it sets up a SampleManager and an
 * AnalyzingWorkoutController, both bound to the application context and released in onDestroy. If
 * the samples are not valid and no extraction dialog was restored, it shows
 * SampleResultExtractDialogFragment. That dialog calls back onExtractCompleted, which only
 * dismisses it, or onExtractFailed, which also closes this screen. The action bar is hidden, and
 * the two buttons open the demo history or the demo workout setup.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AnalyzingWorkoutController;
import jp.co.draratro.smarttrainer.btrainer.running.sync.SampleManager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.history.DemoHistoryActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.setup.DemoSetupWorkoutActivity;

/**
 * Entry screen of the demo mode.
 *
 */
public class DemoSelectActivity extends JogBaseActivity
        implements SampleResultExtractDialogFragment.OnSampleResultExtractListener {

    /**
     * The device controller.
     */
    private AnalyzingWorkoutController mDeviceController;

    /**
     * Displays the progress of the sample result extraction.
     */
    SampleResultExtractDialogFragment mProgressDialog;

    /** Demo result controller */
    private SampleManager mSampleResultController;

    @Override
    protected View getDrawerView() {
        // No drawer view is supplied for this screen.
        return null;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_demo_select;
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen directly, without running the base class's back handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager must be initialized before isSampleValid is queried a few lines below.
        mSampleResultController = new SampleManager();
        mSampleResultController.init(getApplicationContext());
        // The extraction dialog is shown only when the samples are not valid yet, and its result
        // comes back through onExtractCompleted or onExtractFailed. When the samples are already
        // valid and no dialog was restored, mProgressDialog stays null.
        mProgressDialog = (SampleResultExtractDialogFragment) getFragmentManager().findFragmentByTag("");
        // A dialog found by tag after re-creation is reused, so a second extraction dialog is not
        // stacked on top of it.
        if (mProgressDialog == null && !mSampleResultController.isSampleValid()) {
            mProgressDialog = new SampleResultExtractDialogFragment();
            mProgressDialog.show(getFragmentManager(), "");
        }

        mDeviceController = new AnalyzingWorkoutController();
        mDeviceController.init(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // Each controller is released with the same application context it was initialized with.
        mDeviceController.release(getApplicationContext());

        mSampleResultController.release(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public void onExtractCompleted() {
        // Success only dismisses the dialog, and the screen stays open for its two buttons.
        mProgressDialog.dismiss();
    }

    @Override
    public void onExtractFailed() {
        // A failed extraction leaves no usable demo data, so the entry screen closes as well.
        mProgressDialog.dismiss();
        finish();
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // getActionBar returns null when the theme has no action bar, so the hide call is
            // guarded.
            actionBar.hide();
        }
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
        Button buttonDemoLog = (Button)findViewById(R.id.buttonDemoLog);
        // Only the log button gets the application's custom typeface, and the start button keeps
        // the one from its layout.
        buttonDemoLog.setTypeface(getJogApplication().getSstRomanTypeface());
        buttonDemoLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The demo history checks and extracts the samples itself when they are not valid.
                final Intent intent = new Intent(getApplicationContext(), DemoHistoryActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.buttonDemoStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start button opens the demo's setup: fitting, heart rate check, then the plan.
                startActivity(new Intent(getApplicationContext(), DemoSetupWorkoutActivity.class));
            }
        });
    }
}
