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
	public boolean saveCurrentUserId(long userId) {
		this.prefs.putLong("key_current_user_id", userId);
		return true;
	}

	@Override
	public long getCurrentUserId() {
		return this.prefs.getLong("key_current_user_id", -1L);
	}

	@Override
	public boolean clearCurrentUserId() {
		this.prefs.remove("key_current_user_id");
		return true;
	}

	@Override
	public boolean hasCurrentUser() {
		return this.getCurrentUserId() > 0 ? true : false;
	}
}
