/*
 * Turns activity start and stop callbacks into foreground and background changes by counting
 * started activities; only moves between zero and one reach the listener.
 */
package jp.co.draratro.smarttrainer.platform.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities and tells the listener FOREGROUND when the first one
 * starts and BACKGROUND when the last one stops.
 */
class AppStateTracker implements Application.ActivityLifecycleCallbacks {

	private final AppStateListener listener;
	private int startedActivities = 0;

	AppStateTracker(AppStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Post-increment tests the count before adding, so only 0 to 1 reports FOREGROUND; a
		// second activity starting (1 to 2) reports nothing.
		if (startedActivities++ == 0) {
			listener.onStateChanged(AppState.FOREGROUND);
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// Pre-decrement tests the count after subtracting, so only 1 to 0 reports BACKGROUND.
		if (--startedActivities == 0) {
			listener.onStateChanged(AppState.BACKGROUND);
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
