/*
 * Filters the property storage's records down to three profile data types and reads and saves its
 * sequence number through the shared DurationStore.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.asics.DurationStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.json.DataKeys;
import jp.co.draratro.smarttrainer.btrainer.running.json.DataType;
import jp.co.draratro.smarttrainer.platform.store.property.PropertyStorage;

/**
 * Property storage for height history, weight history and the user profile. Its timestamp lives in
 * DurationStore under getRequestName.
 */
public abstract class UserProfileServerHandler extends PropertyStorage {

	private DurationStore settings;
	
	public UserProfileServerHandler(Context context) {
		this.settings = ManagerProvider.getDurationStore(context);
	}
	
	@Override
	protected boolean removeRecord(String key) {
		// A weight history key gives true, while a user icon key gives false because only the
		// three listed types match.
		final DataType type = DataKeys.keyToType(key);
		return type == DataType.HEIGHT_HISTORY || type == DataType.WEIGHT_HISTORY || type == DataType.USER_PROFILE;
	}

	@Override
	public long getLastVersion() {
		return settings.getLastUsn(getRequestName());
	}


	@Override
	protected boolean setLastUsn(long usn) {
		// Writes under the same getRequestName key that getLastVersion reads, so a saved number is
		// what the next getLastVersion call returns.
		return settings.saveLastUsn(usn, getRequestName());
	}

}
