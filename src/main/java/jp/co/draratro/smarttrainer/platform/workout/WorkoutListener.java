/*
 * Callbacks through which WorkoutService reports samples, state changes and ticks to the
 * application. They are invoked while the service holds the lock on its listener list, and each
 * time argument comes from WorkoutClock.
 */
package jp.co.draratro.smarttrainer.platform.workout;

import java.util.List;

import jp.co.draratro.smarttrainer.platform.data.Exercise;

public interface WorkoutListener {

	/**
	 * ワークアウトの進行状況を通知します.
	 *
	 * @param samples 進行状況を表す値
	 */
	void onSamples(final List<Exercise> samples);
	
	/**
	 * ワークアウトが開始したことをアプリケーションへ通知します.
	 */
	void onStarted(long time);

	/**
	 * ワークアウトが再開したことをアプリケーションへ通知します.
	 */
	void onResumed(long time);

	/**
	 * ワークアウトが停止したことをアプリケーションへ通知します.
	 */
	void onStopped(long time);

	/**
	 * ワークアウトが一時停止したことをアプリケーションへ通知します.
	 */
	void onPaused(long time);

    /**
     * ワークアウトが進行中（一時停止でない状態）、定期的に呼び出されます.
     */
    void onTick(long time);
	
	
}
