/*
 * Measures workout time with pauses left out. start records a start timestamp and schedules a
 * daemon Timer that reports elapsed time to the TickListener at a fixed rate, and it skips reports
 * while paused. pause and resume add each paused span to pausedTotal. stop records the end time
 * and cancels the timer. A pausedAt of 0 marks the running state. setListener must be called
 * before start, because the timer task calls the listener without a null check.
 */
package jp.co.draratro.smarttrainer.platform.workout;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.draratro.smarttrainer.platform.util.Clock;

public class WorkoutClock {

	/**
	 * タイマ.
	 */
	private Timer timer;

	/**
	 * ポーズした時点（＝前回の時刻）.
	 */
	long pausedAt;

	/**
	 * リスナ.
	 */
	TickListener listener;


	/**
	 * トータルポーズ時間.
	 */
	private long pausedTotal;

	/**
	 * スタート時点（＝前回の時刻）.
	 */
	private long startTime;

	/**
	 * ストップ時点（＝前回の時刻）.
	 */
	private long stopTime;

	/**
	 * リジューム時点（＝前回の時刻）.
	 */
	private long resumedAt;

	/**
	 * リスナーを設定します.
	 */
	public void setListener(final TickListener listener) {
		this.listener = listener;
	}

	/**
	 * タイマを開始します.
	 * 
	 * @param interval タイマ通知間隔
	 */
	public void start(final long interval) {
		// Restarting cancels any earlier timer, so only one task keeps ticking. All timestamps are
		// then reset below.
		if (timer != null) {
			timer.cancel();
		}
		// タイマーの作成
		timer = new Timer(true);
		startTime = Clock.currentMillis();
		stopTime = 0;
		pausedTotal = 0;
		pausedAt = 0;
		resumedAt = 0;
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if(pausedAt == 0) {
					listener.onTick(elapsedTime());
				}
			}
			
		}, 0, interval);
	}

	/**
	 * タイマを一時停止します.
	 * 
	 */
	public void pause() {
			// 現在時刻を保持
			if (pausedAt == 0) {
				pausedAt = Clock.currentMillis();
			}
    }

	/**
	 * タイマを再開します.
	 * 
	 */
    public void resume() {
		// 一時停止状態であるとき
		if (pausedAt != 0) {
	        // タイマ再開.
			// 累積一時停止時間の更新
			pausedTotal += Clock.currentMillis() - pausedAt;
			resumedAt = Clock.currentMillis();

			pausedAt = 0;
		}
	}

	/**
	 * タイマを停止時点に終了します.
	 * 
	 */
    public void stop() {
        // 停止時刻を保持
		if (pausedAt > 0) {
			// When the clock is stopped while paused, the stop time is the moment the pause began,
			// not the current time.
			stopTime = pausedAt;
		} else {
			stopTime = Clock.currentMillis();
		}

		if (timer != null) {
			// タイマを停止
			timer.cancel();
			timer.purge();
			timer = null;
		}
    }

	/**
	 * 開始からの経過時間を返します.<br/>
	 * ただし、一時停止の時間は含まれません.
	 *
	 * @return 開始からの経過時間
	 */
    public long elapsedTime() {
    	// Example: start at 1000, pause at 5000 and resume at 8000 gives a pausedTotal of 3000, so
    	// at 10000 this returns 6000. While paused the result keeps growing, because the current
    	// pause is added only on resume.
    	return Clock.currentMillis() - pausedTotal - startTime;
    }

    /**
     * 開始タイムスタンプを返します.
     *
     * @return 開始タイムスタンプ
     */
    public long getStartTime() {
    	return startTime;
    }

    /**
     * 終了タイムスタンプを返します.
     *
     * @return 終了タイムスタンプ
     */
    public long getStopTime() {
    	return stopTime;
    }

    /**
     * 再開タイムスタンプを返します.
     *
     * @return 再開タイムスタンプ
     */
    public long getResumeTime() {
    	return resumedAt;
    }

    /**
     * 一時停止タイムスタンプを返します.
     *
     * @return 一時停止タイムスタンプ
     */
    public long getPauseTime() {
    	return pausedAt;
    }
}
