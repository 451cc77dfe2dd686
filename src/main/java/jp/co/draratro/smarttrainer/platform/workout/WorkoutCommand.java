package jp.co.draratro.smarttrainer.platform.workout;

/**
 * Commands queued by WorkoutHandler.postCommand and applied in WorkoutService.handleCommand.
 */
public enum WorkoutCommand {

	/**
	 * トレーニング開始.
	 */
	START,

	/**
	 * トレーニング停止.
	 */
	STOP,

	/**
	 * トレーニング再開.
	 */
	RESUME,

	/**
	 * トレーニング一時停止.
	 */
	PAUSE,

	/**
	 * テンポアップ.
	 */
	TEMPO_UP,

	/**
	 * テンポダウン.
	 */
	TEMPO_DOWN,
}
