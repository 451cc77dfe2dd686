/*
 * Debug screen for trying out a speech controller and a music player. A MusicController is given a
 * SpeechEventHandler before init, and that handler is paused and resumed with the activity. Two
 * sample buttons, a request button and six button and seek-bar pairs for distance, time, pace,
 * speed, calories and steps each get a listener of their own. showBitmap puts a track's artwork
 * into the image view. A separate JogMusicController is bound to the application context.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.MusicController;
import jp.co.draratro.smarttrainer.btrainer.running.data.MusicTrack;
import jp.co.draratro.smarttrainer.btrainer.running.extension.music.JogMusicController;

/**
 * 音声トレーナー機能
 * デバッグ用
 *
 * 音声をテストするためのアクティビティ
 */
public class DebugSpeechActivity extends Activity {
    // ハンドラ
    private SpeechEventHandler speechController;

    // アートワーク表示
    ImageView imageView;
    MusicController speechEngine;
    // 音楽再生
    JogMusicController musicPlayer;

    Button requestButton;
    // 距離の管理
    Button distanceButton;
    SeekBar distanceSeekBar;
    // 時間の管理
    Button timeButton;
    SeekBar timeSeekBar;
    // 現在のペースの管理
    Button paceButton;
    SeekBar paceSeekBar;
    // 現在のスピードの管理
    Button speedButton;
    SeekBar speedSeekBar;
    // 消費カロリーの管理
    Button calorieButton;
    SeekBar calorieSeekBar;
    // 歩数の管理
    Button stepButton;
    SeekBar stepSeekBar;

    /**
     * アートワークを表示
     */
    final void showBitmap(MusicTrack trackInfo) {
        // trackInfo must not be null; a null artwork bitmap clears the image view.
        Bitmap bitmap = trackInfo.getArtwork();
        imageView.setImageBitmap(bitmap);
    }

    /** @see android.app.Activity#onBackPressed() */
    @Override
    public void onBackPressed() {
        // 画面を閉じる
        finish();
    }

    /** @see android.app.Activity#onCreate(Bundle) */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_speech);

        // On a fresh activity both fields are null, so each onCreate builds new instances; the
        // checks matter only if they were already set.
        if (speechEngine == null) {
            speechEngine = new MusicController();
        }
        if (speechController == null) {
            // onPause and onResume dereference speechController, so it must exist from here on.
            speechController = new SpeechEventHandler(this);
        }
        speechEngine.setHandler(speechController);
        speechEngine.init(getApplicationContext());

        Button button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(new SpeechRandomSampleListener(this));
        button = (Button) findViewById(R.id.button2);
        button.setOnClickListener(new SpeechDialogOpenListener(this));

        // 音楽再生
        musicPlayer = new JogMusicController();
        // Bound with the application context rather than the activity.
        musicPlayer.bind(getApplicationContext());

        this.requestButton = (Button) findViewById(R.id.requestButton);
        this.imageView = (ImageView) findViewById(R.id.imageView);

        // ボタンリスナ
        requestButton.setOnClickListener(new SpeechStartStopClickListener(this));

        // 距離ボタンリスナ
        distanceButton = (Button) findViewById(R.id.buttonDistance);
        distanceButton.setOnClickListener(new SpeechDistanceClickListener(this));
        distanceSeekBar = (SeekBar) findViewById(R.id.seekBarDistance);
        // Each seek bar gets its maximum and starting value before its listener is attached, so
        // setting the start value does not notify the listener.
        distanceSeekBar.setMax(1000);
        distanceSeekBar.setProgress(100);
        distanceSeekBar.setOnSeekBarChangeListener(new SpeechDistanceSeekListener(this));

        // 時間ボタンリスナ
        timeButton = (Button) findViewById(R.id.buttonTime);
        timeButton.setOnClickListener(new SpeechTimeClickListener(this));
        timeSeekBar = (SeekBar) findViewById(R.id.seekBarTime);
        // 60*60*1000*15 is 54,000,000, which is 15 hours counted in milliseconds; the default
        // 30*60*1000 is 1,800,000, half an hour on that scale. Both fit in an int.
        timeSeekBar.setMax(60 * 60 * 1000 * 15);
        timeSeekBar.setProgress(30 * 60 * 1000);
        timeSeekBar.setOnSeekBarChangeListener(new SpeechTimeSeekListener(this));

        // ペースボタンリスナ
        paceButton = (Button) findViewById(R.id.buttonPace);
        paceButton.setOnClickListener(new SpeechPaceClickListener(this));
        paceSeekBar = (SeekBar) findViewById(R.id.seekBarPace);
        // Maximum 1200 and default 360, which are 20 and 6 minutes if the unit is seconds.
        paceSeekBar.setMax(20 * 60);
        paceSeekBar.setProgress(6 * 60);
        paceSeekBar.setOnSeekBarChangeListener(new SpeechPaceSeekListener(this));

        // スピードボタンリスナ
        speedButton = (Button) findViewById(R.id.buttonSpeed);
        speedButton.setOnClickListener(new SpeechSpeedClickListener(this));
        speedSeekBar = (SeekBar) findViewById(R.id.seekBarSpeed);
        speedSeekBar.setMax(400);
        speedSeekBar.setProgress(100);
        speedSeekBar.setOnSeekBarChangeListener(new SpeechSpeedSeekListener(this));

        // カロリーボタンリスナ
        calorieButton = (Button) findViewById(R.id.buttonCalorie);
        calorieButton.setOnClickListener(new SpeechProgressClickListener(this));
        calorieSeekBar = (SeekBar) findViewById(R.id.seekBarCalorie);
        calorieSeekBar.setMax(5000);
        calorieSeekBar.setProgress(300);
        calorieSeekBar.setOnSeekBarChangeListener(new SpeechCalorieSeekListener(this));

        // 歩数ボタンリスナ
        stepButton = (Button) findViewById(R.id.buttonStep);
        stepButton.setOnClickListener(new SpeechStepClickListener(this));
        stepSeekBar = (SeekBar) findViewById(R.id.seekBarStep);
        stepSeekBar.setMax(10000);
        stepSeekBar.setProgress(1200);
        stepSeekBar.setOnSeekBarChangeListener(new SpeechStepSeekListener(this));
    }

    /** @see android.app.Activity#onDestroy() */
    @Override
    protected void onDestroy() {
        // Releases the controller with the same application context passed to init.
        speechEngine.release(getApplicationContext());
        super.onDestroy();
    }

    /** @see android.app.Activity#onPause() */
    @Override
    protected void onPause() {
        // The handler is paused before the base onPause runs and resumed after the base onResume
        // returns.
        speechController.pause();
        super.onPause();
    }

    /** @see android.app.Activity#onResume() */
    @Override
    protected void onResume() {
        super.onResume();
        speechController.resume();
    }
}
