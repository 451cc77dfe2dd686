/*
 * Runs a jog workout screen without an external device: the device controller and device handler
 * factories return null, and a realtime WorkoutControl reports workout events through
 * StandaloneJogHandler, which calls back into this activity. onCreate builds and initialises the
 * helper controllers, wires the handler to the realtime controller and starts
 * BtrainerForRunningService. A jog start requested before message 400 reports the service bound is
 * held in mStartPending and run once it arrives. Pause and resume messages that arrive while the
 * activity is paused are only recorded in mBackgroundState, and onResume replays the last one
 * against the UI.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog.standalone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import jp.co.draratro.smarttrainer.btrainer.running.auth.BaseWorkoutController;
import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.RunningDeviceController;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.WorkoutControl;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.service.BtrainerForRunningService;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity.JogDeviceHandler;
import jp.co.draratro.smarttrainer.btrainer.running.ui.jog.BaseJogActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.jog.BaseJogActivity.JogHandler;

/**
 * デバイスを使わないJogの測定画面を表示する<code>Activity</code>です。
 * 
 */
public class StandAloneJogActivity extends BaseJogActivity {

    /**
     * Which workout transition arrived while the activity was paused, so onResume can replay it;
     * NONE means there is nothing to replay.
     */
    private static final int BACKGROUND_STATE_NONE = -1;
    private static final int BACKGROUND_STATE_START = 0;
    private static final int BACKGROUND_STATE_PAUSE = 1;

    private int mBackgroundState;
    /**
     * mStartPending is set when a start is requested before binding; mServiceBound becomes true
     * when onServiceBound runs.
     */
    private boolean mStartPending;
    private boolean mServiceBound;

    private WorkoutControl mJogController;

    private StandaloneJogHandler mHandler;

    ServerBridge mActionLogController;
    RunningManager mWorkoutResultController;
    CurrentWorkoutService mUserProfileController;
    AccountManager mAuthController;

    @Override
    protected boolean isMusicPlayerAvailable() {
        return true;
    }

    @Override
    protected void showLogExistDialog() {
        // Do nothing
    }

    /**
     * Factory called once in onCreate; SonetStandAloneJogActivity overrides it to return a
     * WorkoutLoader instead.
     */
    protected WorkoutControl createJogRealtimeController() {
        return new BaseWorkoutController();
    }

    @Override
    protected WorkoutControl getRealtimeController() {
        return mJogController;
    }

    /**
     * Returns null because this screen runs with no device; createJogDeviceHandler does the same
     * for the handler.
     */
    @Override
    protected RunningDeviceController createJogDeviceController() {
        return null;
    }
    
    @Override
    protected JogDeviceHandler<?> createJogDeviceHandler() {
        return null;
    }

    @Override
    protected JogHandler<?> getJogHandler() {
        return mHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActionLogController = new ServerBridge();
        mWorkoutResultController = new RunningManager();
        mUserProfileController = new CurrentWorkoutService(getApplicationContext());
        mAuthController = new AccountManager(getApplicationContext());

        // The controller must exist before setHandler, and the handler holds this activity so its
        // messages reach the callbacks below.
        mJogController = createJogRealtimeController();
        mHandler = new StandaloneJogHandler(this);
        mJogController.setHandler(mHandler);

        mActionLogController.init(getApplicationContext());
        mWorkoutResultController.init(getApplicationContext());
        mUserProfileController.init(getApplicationContext());
        mAuthController.init(getApplicationContext());

        // Starts with no recorded transition, so the first onResume replays nothing.
        mBackgroundState = BACKGROUND_STATE_NONE;

        startService(new Intent(getApplicationContext(), BtrainerForRunningService.class));
    }

    @Override
    protected void onDestroy() {
        mActionLogController.release(getApplicationContext());
        mWorkoutResultController.release(getApplicationContext());
        mJogController.release(getApplicationContext());
        mHandler = null;

        super.onDestroy();
    }

    @Override
    protected void onJogStart() {
        // The flag is set first so that, if the service is not bound yet, onServiceBound calls
        // this method again later; once bound, the flag is cleared and the base start runs at
        // once.
        mStartPending = true;
        if (mServiceBound) {
            mStartPending = false;
            super.onJogStart();
        }
    }

    @Override
    protected void onJogFinished(long id) {
        // If no summary is stored for the id, the base class is given 0 instead of the id;
        // otherwise the summary is sent through sendExecutedTraining before the base class handles
        // the id.
        WorkoutSummary summary = mWorkoutResultController.getItemById(id);
        if (summary == null) {
            super.onJogFinished(0);
        } else {
            mActionLogController.sendExecutedTraining(getApplicationContext(), null, false, summary);
            super.onJogFinished(id);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with mHandler.resume() in onResume.
        mHandler.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The handler is resumed and the controller re-initialised on every resume before any
        // recorded transition is replayed.
        mHandler.resume();
        mJogController.init(getApplicationContext());

        // Example: a 2000 message arrives while paused, so handleMessageOnPause sets PAUSE; here
        // onWorkoutPaused opens the slider and pauses the map. Only the last transition survives,
        // because each one overwrites the field.
        if (mBackgroundState == BACKGROUND_STATE_START) {
            onWorkoutResumed();
        } else if (mBackgroundState == BACKGROUND_STATE_PAUSE) {
            onWorkoutPaused();
        }
        // Reset so that a later resume does not replay the same transition again.
        mBackgroundState = BACKGROUND_STATE_NONE;
    }

    @Override
    protected void onServiceBound() {
        mServiceBound = true;
        // Because mServiceBound is already true, the re-entered onJogStart clears the flag and
        // calls super.onJogStart before super.onServiceBound runs.
        if (mStartPending) {
            onJogStart();
        }
        super.onServiceBound();
    }

    /**
     * Reached on message 2002: hides the jog controls and shows a progress dialog.
     */
    final void onWorkoutResultCreating() {
        hideJogController();
        showProgressDialog();
    }

    final void onWorkoutPaused() {
        openSliderAnimation();
        pauseMap();
    }
    
    /**
     * While paused, only the state is recorded; the slider and map change waits for onResume.
     */
    final void onWorkoutPausedOnPause() {
        mBackgroundState = BACKGROUND_STATE_PAUSE;
    }

    final void onWorkoutResumed() {
        dismissFinishDialog();
        closeSliderAnimation();
        resumeMap();
    }
    
    final void onWorkoutResumedOnPause() {
        mBackgroundState = BACKGROUND_STATE_START;
    }

    /**
     * Maps message codes to activity callbacks: 400 to onServiceBound, 2002 to
     * onWorkoutResultCreating, 2000 to onWorkoutPaused and 2001 to onWorkoutResumed; while paused,
     * only 2000 and 2001 are recorded.
     */
    public static class StandaloneJogHandler extends JogHandler<StandAloneJogActivity> {
        
        public StandaloneJogHandler(StandAloneJogActivity activity) {
            super(activity);
        }
        
        @Override
        protected void processMessage(Message msg) {
            switch (msg.what) {
                case 400:
                    getActivity().onServiceBound();
                    break;
                case 2002:
                    getActivity().onWorkoutResultCreating();
                    break;
                    
                case 2000:
                    getActivity().onWorkoutPaused();
                    break;
                
                case 2001:
                    getActivity().onWorkoutResumed();
                    break;
                    
                default:
                    break;
            }
            // Every message, handled here or not, is also passed to the base handler.
            super.processMessage(msg);
        }
        
        @Override
        protected void handleMessageOnPause(Message msg) {
            switch (msg.what) {
                case 2000:
                    getActivity().onWorkoutPausedOnPause();
                    break;
                
                case 2001:
                    getActivity().onWorkoutResumedOnPause();
                    break;
                    
                default:
                    break;
            }
            // As in processMessage, every paused message also goes on to the base handler.
            super.handleMessageOnPause(msg);
        }
    }

}
