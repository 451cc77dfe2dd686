/*
 * Keeps the current user id in preferences under a single key, and reports that a user is
 * registered when the stored id is positive.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;

import jp.co.draratro.smarttrainer.platform.preferences.PreferenceStore;

public class UserPreferenceStore extends BaseManager implements ActivePlanStore {
	private final PreferenceStore prefs;

	public UserPreferenceStore(Context context) {
		super(context);
		this.prefs = new PreferenceStore(context);
	}

	@Override
	public boolean setActiveUserId(long userId) {
		this.prefs.putLong("key_current_user_id", userId);
		return true;
	}

	@Override
	public long getUserId() {
		// Gives -1 when no id has been stored or after clear removed it.
		return this.prefs.getLong("key_current_user_id", -1L);
	}

	@Override
	public boolean clear() {
		this.prefs.remove("key_current_user_id");
		return true;
	}

	@Override
	public boolean isRegistered() {
		// Only a positive id counts as registered, so the -1 default and a stored 0 both give
		// false.
		return this.getUserId() > 0 ? true : false;
	}
}
