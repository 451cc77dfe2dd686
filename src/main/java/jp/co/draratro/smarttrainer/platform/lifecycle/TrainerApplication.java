/*
 * Application subclass that stores the visibility state given to onStateChanged and can install a
 * crash reporter at startup. onCreate registers an AppStateTracker, built with this instance, as
 * activity lifecycle callbacks, and isInForeground reads the stored state.
 */
package jp.co.draratro.smarttrainer.platform.lifecycle;

import android.app.Application;

import jp.co.draratro.smarttrainer.platform.util.CrashReporter;

public class TrainerApplication extends Application implements AppStateListener {

	/**
	 * Starts as BACKGROUND, so isInForeground is false until FOREGROUND is reported.
	 */
	private AppState state = AppState.BACKGROUND;

	@Override
	public void onStateChanged(AppState state) {
		this.state = state;
	}

	/**
	 * CrashReportを有効にするかの判定を行う
	 * @return true：有効にする、false：有効にしない
	 */
	protected boolean shouldReportCrashes() {
		return false;
	}
	/**
	 * CrashReportの出力先ディレクトリを取得する
	 * @return CrashReportの出力先ディレクトリ
	 */
	protected String getCrashReportDir() {
		return null;
	}

	/**
	 * アプリがフォアグランドの状態を確認する
	 * @return true：フォアグランドの状態、false：フォアグランドではない状態
	 */
	public boolean isInForeground() {
		return state == AppState.FOREGROUND;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		String reportDir = getCrashReportDir();
		// Both hooks default to off, so a subclass must override both to install CrashReporter as
		// the default handler.
		if (reportDir != null && shouldReportCrashes()) {
			Thread.setDefaultUncaughtExceptionHandler(
				new CrashReporter(getApplicationContext(), reportDir));
		}

		ActivityLifecycleCallbacks callback = new AppStateTracker(this);
		registerActivityLifecycleCallbacks(callback);
	}

}
