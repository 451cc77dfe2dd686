package jp.co.draratro.smarttrainer.btrainer.running.ui.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.WorkoutServiceController;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.MainActivity;

/**
 * This activity is shown while parsing log data.
 */
public class ParseLogActivity extends Activity {

    // handler
    private ParseLogHandler mHandler;

    // controller
    private WorkoutServiceController mParseController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parse_log);

        mParseController = new WorkoutServiceController();
        mParseController.init(getApplicationContext());

        mHandler = new ParseLogHandler(this);
        mParseController.setHandler(mHandler);
    }

    @Override
    protected void onDestroy() {
        mParseController.release(getApplicationContext());
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mHandler.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.resume();
    }

    /**
     * Called when service has been bound.
     */
    final void onServiceBound() {
        // go on to the main screen right away unless the service restores the backup, whose
        // stored run it reports through onLogDataCreated
        if (!mParseController.isWorkoutActive()) {
            // onLogDataCreated never reads logId, so -1L only fills the parameter.
            onLogDataCreated(-1L);
        }
    }

    /**
     * Called when log data has been created.
     *
     * @param logId
     *            id of saved log data.
     */
    final void onLogDataCreated(long logId) {
        // launch normal flow activity
        Intent i = getIntent();
        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
        if (i != null) {
            mainIntent.setAction(i.getAction());
            // The action and all extras of the launching intent are passed on, so MainActivity
            // handles the launch as if it had been started directly.
            mainIntent.putExtras(i);
        }
        startActivity(mainIntent);

        // Finish so that this screen does not stay on the back stack behind MainActivity.
        finish();
    }
}
