/*
 * Keeps the last USN per user and name in the RepoLastUsnTable of the shared SmashJog database,
 * using the user id returned by the inherited getUserId. Reads use a readable handle without a
 * transaction; writes run in a transaction that is committed only when the table reports success.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession2;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.SmashJogDatabase;
import jp.co.draratro.smarttrainer.btrainer.running.extension.usn.RepoLastUsnTable;
import jp.co.draratro.smarttrainer.platform.database.DatabaseHelper;

public class UserIdStore extends UdidStore implements DurationStore {
	private final DatabaseHelper dbHelper;

	public UserIdStore(Context context) {
		super(context);
		this.dbHelper = SmashJogDatabase.getInstance(context);
	}

	@Override
	public long getLastUsn(String name) {
		RunningSession2 session = new RepoLastUsnTable(this.dbHelper.getReadableDatabase()).findByUserAndType(this.getUserId(), name);
		// No stored row for this user and name gives 0.
		return session == null ? 0L : session.getLastUsn();
	}

	@Override
	public boolean saveLastUsn(long lastUsn, String name) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		RepoLastUsnTable table = new RepoLastUsnTable(db);
		db.beginTransaction();
		try {
			// A false result returns before setTransactionSuccessful, so endTransaction rolls the
			// write back.
			if(!table.saveLastUsn(this.getUserId(), lastUsn, name)) {
				return false;
			}

			db.setTransactionSuccessful();
			return true;
		}
		finally {
			db.endTransaction();
		}
	}
}
