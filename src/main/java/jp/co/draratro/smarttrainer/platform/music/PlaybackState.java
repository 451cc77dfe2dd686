package jp.co.draratro.smarttrainer.platform.music;

/**
 * サービスの再生状態を表わす.
 * <ul>
 * <li><code>PLAYING</code>: 再生中の状態</li>
 * <li><code>PAUSE</code>: 一時停止状態</li>
 * <li><code>STOP</code>: 停止状態</li>
 * </ul>
 *
 */
public enum PlaybackState {
	/**再生*/
	PLAYING,
	/**一時停止*/
	PAUSE,
	/**停止*/
	STOP
}
