/*
 * Launcher used for external starts: it waits until message 100 on JogDeviceHandler reports the
 * device service bound before running startupProcess. onCreate wires a RunningDeviceController,
 * whose listener getters all return null, to the handler. A message that arrives while paused sets
 * mCaughtMessageOnPause, and onResume replays onDeviceServiceBound once. If the device is already
 * connected and transferring, the activity finishes instead of starting up.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.launch;

import android.os.Bundle;
import android.os.Message;

import jp.co.draratro.smarttrainer.btrainer.running.auth.RunningDeviceController;
import jp.co.draratro.smarttrainer.platform.base.component.ActivityHandler;
import jp.co.draratro.smarttrainer.platform.device.comm.Controller;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoController;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;

/**
 * 外部起動用のActivityです。<br>
 * 機器接続サービスのバインドを待ってから起動処理を行います。
 * 
 */
public class ExternalLauncherActivity extends LauncherActivity {

    private RunningDeviceController mDeviceController;
    private JogDeviceHandler<?> mDeviceHandler;

    private boolean mCaughtMessageOnPause;

    protected RunningDeviceController createJogDeviceController() {
        return new RunningDeviceController() {

            @Override
            protected TempoController getTwelveToneAnalyzeListener() {
                return null;
            }

            @Override
            protected SensorListener getSensorEventListener() {
                return null;
            }

            @Override
            protected Controller getLoggingDataEventListener() {
                return null;
            }
        };
    }
    
    protected JogDeviceHandler<?> createJogDeviceHandler() {
        return new JogDeviceHandler<ExternalLauncherActivity>(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag, controller and handler are all set before super.onCreate, so they exist while
        // the base class's onCreate runs.
        isExternal = true;

        mDeviceController = createJogDeviceController();
        mDeviceHandler = createJogDeviceHandler();

        // The factories are overridable and may return null, so wiring happens only when both
        // exist.
        if (mDeviceController != null && mDeviceHandler != null) {
            mDeviceController.setHandler(mDeviceHandler);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mDeviceController != null) {
            mDeviceController.release(getApplicationContext());
            mDeviceHandler = null;
            mDeviceController = null;

        }
        super.onDestroy();
    }

    /**
     * A connected device that is mid-transfer ends this launcher; in every other case, including a
     * null controller, the startup process runs.
     */
    protected void onDeviceServiceBound() {
        if (mDeviceController != null) {
            if (mDeviceController.isConnected() && mDeviceController.isTransferring()) {
                finish();
                return;
            }
        }
        startupProcess();
    }

    @Override
    protected void onPause() {
        if (mDeviceHandler != null) {
            mDeviceHandler.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDeviceHandler != null) {
            mDeviceHandler.resume();
        }

        if (mDeviceController != null) {
            mDeviceController.init(getApplicationContext());
        }

        // The flag is cleared before replaying, so each caught message triggers startup once.
        if (mCaughtMessageOnPause) {
            mCaughtMessageOnPause = false;
            onDeviceServiceBound();
        }

    }

    protected void setCaughtMessageOnPause(boolean state) {
        mCaughtMessageOnPause = state;
    }

    /**
     * ジョグトレーナーの起動に架かる処理をUIに通知するための<code> Handler</code>です。
     * 
     */
    public static class JogDeviceHandler<T extends ExternalLauncherActivity> extends ActivityHandler<T> {

        public JogDeviceHandler(T activity) {
            super(activity);
        }

        @Override
        protected void processMessage(Message msg) {
            // Only code 100 is acted on, and nothing happens once the activity reference is null.
            ExternalLauncherActivity activity = getActivity();
            if (activity != null) {
                switch (msg.what) {
                case 100:
                    activity.onDeviceServiceBound();
                    break;

                default:
                    break;
                }
            }
        }

        @Override
        protected void handleMessageOnPause(Message msg) {

            final ExternalLauncherActivity activity = getActivity();
            switch (msg.what) {
            case 100:
                if (activity != null) {
                    activity.setCaughtMessageOnPause(true);
                }
                break;

            default:
                break;
            }
        }

    }

}
