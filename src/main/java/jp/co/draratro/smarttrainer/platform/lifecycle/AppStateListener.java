/*
 * Receives each change of the app's visibility state.
 */
package jp.co.draratro.smarttrainer.platform.lifecycle;

public interface AppStateListener {
	void onStateChanged(AppState state);

}
