/*
 * Debug screen that starts, pauses, resumes and stops a sensor controller. It shows the
 * controller's readings next to values from a step counter library. A click listener drives the
 * controller and disables both buttons; startSensing, pauseSensing, resumeSensing and stopSensing
 * record the new RunState and enable the buttons again. A one-second timer and a handler bound to
 * the activity's thread carry refresh work. The controller and its handler are created in onCreate
 * and released in onDestroy.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Timer;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.SensorController;
import jp.co.draratro.smarttrainer.btrainer.running.extension.sensor.JogSensorData;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.platform.stepcounterlib.AEStepCounter;

/**
 * センサー情報確認機能
 * デバッグ用
 *
 * センサーからの値を取得することで動作確認をする画面
 * JogBaseActivityを継承する
 */
public class DebugSensorInfoActivity extends JogBaseActivity {

    private Timer timer;
    private SensorInfoHandler sensorHandler;
    /**
     * One listener instance serves both buttons and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new SensorButtonClickListener(this);

    // ボタン
    SensorController sensorSource;
    RunState state;
    Button startButton;
    Button stopButton;

    // センサーからの情報
    private TextView appVelocityText;
    private TextView appDistanceText;
    private TextView appPitchText;
    private TextView appStrideText;
    private TextView appStepCountText;
    // ライブラリから直接取得
    AEStepCounter stepCounter;
    TextView libStepCountText;
    TextView libVelocityText;
    TextView libCalibedVelocityText;
    // ロケーション
    private TextView latitudeText;
    private TextView longitudeText;

    /**
     * Created during activity construction, so it is bound to that thread's looper and runs posted
     * tasks there.
     */
    private Handler handler = new Handler();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_debug_sensor_info;
    }

    /** @see android.app.Activity#onCreate(Bundle) */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sensorSource = new SensorController();
        sensorHandler = new SensorInfoHandler(this);
        // The handler is attached before init. State starts at STOP, so the first start-button
        // click starts sensing.
        sensorSource.setHandler(sensorHandler);
        sensorSource.init(getApplicationContext());
        state = RunState.STOP;
    }

    /** @see android.app.Activity#onDestroy() */
    @Override
    protected void onDestroy() {
        if (sensorSource != null) {
            // The sensor is stopped only while it is running or paused; release runs in either
            // case.
            if (state != RunState.STOP) {
                sensorSource.stopSensor();
            }
            sensorSource.release(getApplicationContext());
            sensorSource = null;
            sensorHandler = null;
        }

        // The timer is cancelled even when the controller was already cleared.
        stopTimer();
        stepCounter = null;
        super.onDestroy();
    }

    /** @see android.app.Activity#onPause */
    @Override
    protected void onPause() {
        // sensorHandler is set in onCreate and cleared in onDestroy, so these calls rely on pause
        // and resume falling between the two.
        sensorHandler.pause();

        super.onPause();
    }

    /** @see android.app.Activity#onResume */
    @Override
    protected void onResume() {
        super.onResume();

        sensorHandler.resume();
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        // ボタン
        startButton = (Button) findViewById(R.id.debugButtonSensorStart);
        startButton.setOnClickListener(clickListener);
        stopButton = (Button) findViewById(R.id.debugButtonSensorStop);
        stopButton.setOnClickListener(clickListener);
        // Stop starts out disabled to match the initial STOP state.
        stopButton.setEnabled(false);

        // TextView
        // アプリによる値
        appVelocityText = (TextView)findViewById(R.id.debugAppVelocity);
        appDistanceText = (TextView)findViewById(R.id.debugAppDistance);
        appPitchText = (TextView)findViewById(R.id.debugAppPitch);
        appStrideText = (TextView)findViewById(R.id.debugAppStride);
        appStepCountText = (TextView)findViewById(R.id.debugAppStepCount);
        // ライブラリによる値
        libStepCountText = (TextView)findViewById(R.id.debugLibStepCount);
        libVelocityText = (TextView)findViewById(R.id.debugLibVelocity);
        libCalibedVelocityText = (TextView)findViewById(R.id.debugLibCalibedVelocity);

        // ロケーション
        latitudeText = (TextView)findViewById(R.id.debugSensorLatitude);
        longitudeText = (TextView)findViewById(R.id.debugSensorLongitude);
    }

    final void refreshStepCounter() {
        if (stepCounter != null) {
            // Does nothing until startSensing has fetched the step counter. The task runs on the
            // handler's thread, not on the caller's.
            handler.post(new SensorInfoUpdateTask(this));
        }
    }

    final void onIdle() {

    }

    final void startSensing() {
        // The step counter is fetched only here, so refreshStepCounter stays inert before the
        // first start.
        stepCounter = sensorSource.getStepCounter();
        state = RunState.START;
        // The start button doubles as pause and resume, so its label follows the state: START
        // shows pause, PAUSE shows resume and STOP shows start.
        startButton.setText("pause");
        startButton.setEnabled(true);
        stopButton.setEnabled(true);
    }

    final void stopSensing() {
        state = RunState.STOP;
        startButton.setText("start");
        startButton.setEnabled(true);
        stopButton.setEnabled(false);
    }

    final void pauseSensing() {
        state = RunState.PAUSE;
        startButton.setText("resume");
        startButton.setEnabled(true);
        stopButton.setEnabled(true);
    }

    final void resumeSensing() {
        state = RunState.START;
        startButton.setText("pause");
        startButton.setEnabled(true);
        stopButton.setEnabled(true);
    }

    final void startTimer() {
        if (timer == null) {
            timer = new Timer(true);
        }
        // Uses a daemon timer; the first run comes after 1000 ms and then every 1000 ms at a fixed
        // rate. Each call adds another task, so two calls without stopTimer schedule two tasks.
        timer.scheduleAtFixedRate(new SensorInfoTimerTask(this), 1000, 1000);
    }

    void onStepCount(int count) {
    }

    final void stopTimer() {
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so the field is cleared and the next
            // startTimer creates a new one.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * 緯度経度を表示
     */
    void showLocation(Location location) {
        latitudeText.setText(Double.toString(location.getLatitude()));
        longitudeText.setText(Double.toString(location.getLongitude()));
    }

    /**
     * センサーデータの値を表示
     */
    void showSensorData(JogSensorData sensorData) {
        long stepCount = sensorData.getStepCount();
        appStepCountText.setText(Long.toString(stepCount));
        double appVelocity = roundTo(2, sensorData.getVelocity());
        appVelocityText.setText(Double.toString(appVelocity));
        double appDistance = roundTo(2, sensorData.getDistance());
        appDistanceText.setText(Double.toString(appDistance));
        double appPitch = roundTo(2, sensorData.getStepTempo());
        appPitchText.setText(Double.toString(appPitch));
        double appStride = roundTo(2, sensorData.getStride());
        appStrideText.setText(Double.toString(appStride));
    }

    private double roundTo(int position, double value) {
        // new BigDecimal(double) takes the exact binary value, and HALF_UP rounding to the given
        // scale follows: 3.14159 with position 2 gives 3.14. NaN or an infinite value makes the
        // constructor throw NumberFormatException.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(position, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }
}
