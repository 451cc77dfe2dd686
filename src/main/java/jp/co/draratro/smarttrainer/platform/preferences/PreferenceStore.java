/*
 * Wraps the context's default SharedPreferences with typed getters and setters keyed by string.
 * Each write opens its own editor and calls apply(), so later reads see the new value at once
 * while the disk write happens in the background.
 */
package jp.co.draratro.smarttrainer.platform.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 設定値の読み書き
 *
 */
public class PreferenceStore {

	private SharedPreferences prefs;

	public PreferenceStore(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Returns defaultValue only when the key is absent; a key stored with another type makes
	 * SharedPreferences throw ClassCastException.
	 */
	public int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public void remove(String key) {
		SharedPreferences.Editor editor = prefs.edit();

		editor.remove(key);
		editor.apply();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public void putInt(String key, int value) {
		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt(key, value);
		editor.apply();
	}

	public void putLong(String key, long value) {
		SharedPreferences.Editor editor = prefs.edit();

		editor.putLong(key, value);
		editor.apply();
	}

	/**
	 * Every put or remove is a separate apply(), so several related keys are never written as one
	 * atomic edit.
	 */
	public void putString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString(key, value);
		editor.apply();
	}

	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean(key, value);
		editor.apply();
	}
}
