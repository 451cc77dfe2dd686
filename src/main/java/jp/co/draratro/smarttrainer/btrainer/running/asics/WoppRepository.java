/*
 * Keeps a user's workouts in two places: favorite workout rows in the SQLite database, reached
 * through a FavoriteWorkoutDao built for each call, and two serialized Workout strings per user in
 * a PreferenceStore. Each database write runs in a transaction that is marked successful only when
 * the DAO reports success, and endTransaction in finally rolls back any other outcome, including
 * an exception. Saving or deleting workout rows also sends an update broadcast. Preference keys
 * are a prefix plus the user id, so each user has separate slots.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutInfo;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.SmashJogDatabase;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.workout.favorite.FavoriteWorkoutDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.user.UserProfileDao;
import jp.co.draratro.smarttrainer.platform.database.DatabaseHelper;
import jp.co.draratro.smarttrainer.platform.preferences.PreferenceStore;

public class WoppRepository extends UdidStore implements WorkoutInfoStore {

	/**
	 * Prefix of the slot written by saveWorkout and read by getWorkout; for user 42 the key
	 * becomes key_last_native_wopp_42.
	 */
	private static final String KEY_LAST_NATIVE_WOPP = "key_last_native_wopp_";
	/**
	 * Prefix of the second slot, written by storeWorkout and read by loadWorkout, kept apart from
	 * the slot above.
	 */
	private static final String KEY_CURRENT_WOPP = "key_current_native_wopp_";
	private final DatabaseHelper databaseHelper;
	private final PreferenceStore keyValueStore;

	public WoppRepository(Context context) {
		super(context);
		keyValueStore = new PreferenceStore(context);
		this.databaseHelper = SmashJogDatabase.getInstance(context);
	}

	/**
	 * Only saveWorkoutInfo and deleteWorkouts call this, after marking their transaction
	 * successful.
	 */
	private void notifyWorkoutChanged() {
		Intent intent = new Intent("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_MY_TRAINING");
		sendBroadcast(intent);
	}

	private void storeNativeWopp(final long userId, final Workout workout) {
		String pref = KEY_LAST_NATIVE_WOPP + userId;
		keyValueStore.putString(pref, workout.serialize());
	}

	/**
	 * Writes null under the user's key in place of a serialized workout; isEmpty uses this when a
	 * session's workouts move to the current user.
	 */
	private void clearNativeWopp(final long userId) {
		keyValueStore.putString(KEY_LAST_NATIVE_WOPP + userId, null);
	}

	private void clearCurrentWopp(final long userId) {
		keyValueStore.putString(KEY_CURRENT_WOPP + userId, null);
	}

	private Workout loadNativeWopp(final long userId) {
		String key = KEY_LAST_NATIVE_WOPP + userId;
		String value = null;
		value = keyValueStore.getString(key, null);
		// A null stored value gives null; otherwise the string is parsed back with
		// Workout.parseWorkout.
		if (value != null) {
			return Workout.parseWorkout(value);
		}

		return null;
	}

	private Workout loadCurrentWopp(final long userId) {
		String key = KEY_CURRENT_WOPP + userId;
		String val = keyValueStore.getString(key, null);
		if (val != null) {
			return Workout.parseWorkout(val);
		}
		return null;
	}

	@Override
	public List<WorkoutInfo> getAllWorkouts() {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		FavoriteWorkoutDao favoriteWorkoutDao = new FavoriteWorkoutDao(db);
		// Rows come from findDirtyByUser for the current user from getUserId, not from a
		// caller-given id.
		return favoriteWorkoutDao.findDirtyByUser(db, getUserId());
	}

	@Override
	public List<WorkoutInfo> getWorkoutsSince(long userid) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		FavoriteWorkoutDao favoriteWorkoutDao = new FavoriteWorkoutDao(db);
		return favoriteWorkoutDao.findByUserId(userid);
	}

	@Override
	public WorkoutInfo getWorkoutInfoByKey(String id) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		FavoriteWorkoutDao favoriteWorkoutDao = new FavoriteWorkoutDao(db);
		// Looks the guid up within the current user only; relinkWorkout treats a null result as
		// not found.
		return (WorkoutInfo) favoriteWorkoutDao.findByGuid(db, getUserId(), id);
	}

	@Override
	public void storeWorkout(long userId, Workout wopp) {
		// wopp must not be null, because serialize is called on it before anything is stored.
		keyValueStore.putString(KEY_CURRENT_WOPP + userId, wopp.serialize());
	}

	@Override
	public boolean updateWorkoutKey(long userid, String key) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		FavoriteWorkoutDao favoriteWorkoutDao = new FavoriteWorkoutDao(db);
		db.beginTransaction();
		try {
			// A false result from updateGuid leaves the transaction unmarked, so endTransaction
			// rolls it back.
			if (favoriteWorkoutDao.updateGuid(db, userid, key)) {
				db.setTransactionSuccessful();
				return true;
			}
			return false;
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public boolean relinkWorkout(String key, long usn) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		FavoriteWorkoutDao favoriteWorkoutDao = new FavoriteWorkoutDao(db);
		db.beginTransaction();
		try {
			// The guid lookup and the USN update on that row's id both run inside one transaction.
			WorkoutInfo favoriteWorkout = (WorkoutInfo) favoriteWorkoutDao.findByGuid(db, getUserId(),
					key);
			if (favoriteWorkout == null) {
				return false;
			}
			if (favoriteWorkoutDao.updateUsn(db, favoriteWorkout.getId(), usn)) {
				db.setTransactionSuccessful();
				return true;
			}
			return false;
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public boolean saveWorkoutInfo(WorkoutInfo w) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		FavoriteWorkoutDao favoriteWorkoutDao = new FavoriteWorkoutDao(db);
		db.beginTransaction();
		try {
			// When a row with this id already exists, its key and version are copied into w, so
			// the save keeps them instead of whatever w carries.
			WorkoutInfo exists = favoriteWorkoutDao.findWorkoutById(w.getId());
			if (exists != null) {
				w.setKey(exists.getKey());
				w.setVersion(exists.getVersion());
			}
			// Every save here is flagged dirty, unlike removeWorkoutInfo, which saves with dirty
			// false.
			w.setDirty(true);
			boolean result = favoriteWorkoutDao.saveWorkout(w) > 0;
			if (result) {
				db.setTransactionSuccessful();
				notifyWorkoutChanged();
				return true;
			} else {
				return false;
			}
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public boolean deleteWorkouts(long[] workoutIds) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		FavoriteWorkoutDao workoutDao = new FavoriteWorkoutDao(db);
		db.beginTransaction();
		try {
			// All ids go to markDeleted in one call, so they commit or roll back together.
			if (workoutDao.markDeleted(workoutIds)) {
				db.setTransactionSuccessful();
				notifyWorkoutChanged();
				return true;
			} else {
				return false;
			}
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public Workout loadWorkout(long userId) {
		return loadCurrentWopp(userId);
	}

	@Override
	public void saveWorkout(long id, Workout wopp) {
		storeNativeWopp(id, wopp);
	}

	@Override
	public boolean isEmpty() {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		FavoriteWorkoutDao favoriteWorkoutDao = new FavoriteWorkoutDao(db);
		db.beginTransaction();
		try {
			UserProfileDao userProfileDao = new UserProfileDao(db,
					getUdid());
			// With no session lacking a login id, nothing changes and false is returned.
			RunningSession runningSession = userProfileDao.findFirstWithoutLoginId();
			if (runningSession == null) {
				return false;
			}
			// Moves that session's favorite workouts to the current user; a negative result counts
			// as failure and rolls the move back.
			long newId = favoriteWorkoutDao.moveToUser(runningSession.getId(),
					getUserId());
			if (newId < 0) {
				return false;
			}
			// These preference writes sit outside the database transaction.
			clearNativeWopp(runningSession.getId());
			clearCurrentWopp(runningSession.getId());
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public boolean removeWorkoutInfo(WorkoutInfo worout) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		FavoriteWorkoutDao favoriteWorkoutDao = new FavoriteWorkoutDao(db);
		db.beginTransaction();
		try {
			// The row is saved with dirty false instead of being deleted; an id above zero
			// commits, and no broadcast is sent.
			worout.setDirty(false);
			long id = favoriteWorkoutDao.saveWorkout(worout);
			if (id > 0) {
				db.setTransactionSuccessful();
				return true;
			} else {
				return false;
			}
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public Workout getWorkout(long userId) {
		return loadNativeWopp(userId);
	}
}
