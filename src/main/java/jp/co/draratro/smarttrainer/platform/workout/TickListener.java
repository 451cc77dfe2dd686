package jp.co.draratro.smarttrainer.platform.workout;

/**
 * Called on WorkoutClock's timer thread; WorkoutService re-posts each tick to its handler.
 */
public interface TickListener {

	/**
	 * タイマの開始からの経過時間を通知します.
	 *
	 * @param tick 開始からの経過時間（一時停止の時間を除く）
	 */
	void onTick(long tick);

}
