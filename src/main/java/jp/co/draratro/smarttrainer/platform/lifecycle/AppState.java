/*
 * Two app visibility states: background and foreground.
 */
package jp.co.draratro.smarttrainer.platform.lifecycle;

public enum AppState {
	/* アプリがバックグラウンドに移行した状態 */
	BACKGROUND,
	/* アプリがフォアグランドにある状態 */
	FOREGROUND;
}
