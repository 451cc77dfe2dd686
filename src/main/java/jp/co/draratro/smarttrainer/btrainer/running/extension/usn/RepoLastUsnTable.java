/*
 * saveLastUsn works as an upsert: it looks up the row with findByUserAndType, then inserts a new
 * RunningSession2 or saves the found one carrying the new USN. Reads go through hydrate, which
 * calls hydrateSession; that fills user id, type and last USN after the base class's hydrate.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.usn;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession2;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.AbstractRunningTable;
import jp.co.draratro.smarttrainer.platform.database.Entity;

/**
 * Keeps the last USN per user and repository type. RunningSession2 serves as the row object.
 */
public class RepoLastUsnTable extends AbstractRunningTable {
    public RepoLastUsnTable(SQLiteDatabase db) { super(db); }

    protected ContentValues toContentValues(RunningSession2 session) {
        // Adds the three columns of this table to whatever the base class puts in.
        ContentValues values = super.toContentValues(session);

        values.put("user_id", session.getUserId());
        values.put("repogitory_type", session.getRepositoryType());
        values.put("last_usn", session.getLastUsn());

        return values;
    }

    @Override
    protected ContentValues toContentValues(Entity session) { return toContentValues((RunningSession2) session); }

    public RunningSession2 findByUserAndType(long userId, String type) {
       String whereClause = "user_id=? AND repogitory_type=?";
       String[] selectionArgs = { String.valueOf(userId), type };
       List<RunningSession2> session = findWhere(whereClause, selectionArgs);
       // Only the first matching row is used, and null means nothing was found.
       return ((session == null) || session.isEmpty()) ? null : session.get(0);
    }

	@Override
    protected String getTableName() {
        return "repogitory_last_usn";
    }

    protected RunningSession2 createSession(Cursor cursor) {
        return new RunningSession2();
    }

    protected RunningSession2 hydrateSession(Cursor cursor) {
        // The base class's hydrate runs first, and its result must be a RunningSession2 for the
        // cast to succeed.
        RunningSession2 session = (RunningSession2)super.hydrate(cursor);

        int index = cursor.getColumnIndex("user_id");
        session.setUserId(cursor.getLong(index));

        index = cursor.getColumnIndex("repogitory_type");
        session.setRepositoryType(cursor.getString(index));

        index = cursor.getColumnIndex("last_usn");
        session.setLastUsn(cursor.getLong(index));

        return session;
    }

    @Override
    protected Entity hydrate(Cursor cursor) {
        return hydrateSession(cursor);
    }

    public boolean saveLastUsn(long userId, long lastUsn, String type) {
        boolean result = true;
        // The session found here is updated in place and passed to save, so it carries whatever
        // the base hydrate set on it.
        RunningSession2 session = findByUserAndType(userId, type);
        if (session == null) {
        	session = new RunningSession2();
            session.setUserId(userId);
            session.setLastUsn(lastUsn);
            session.setRepositoryType(type);
            // Both insert and save come from the base class, and a result of zero or less counts
            // as failure.
            if ( insert(session) <= 0 ) result = false;
        } else {
        	// Setting user id and type again changes nothing, because they already match the
        	// lookup that found this row.
        	session.setUserId(userId);
            session.setLastUsn(lastUsn);
            session.setRepositoryType(type);
            if (save(session) <= 0) result = false;
        }

        return result;
    }

    @Override
    protected Entity createEntity(Cursor cursor) {
        return createSession(cursor);
    }

    @Override
    protected String[] getColumns() { return null; }
}
