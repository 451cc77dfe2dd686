/*
 * Adds a user_id column to SyncedTable, which toContentValues writes and readEntity reads after
 * usn and dirty_flag. deleteByUserId removes a user's rows outright instead of soft-deleting them,
 * and moveToUser reassigns them to another user id.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.co.draratro.smarttrainer.btrainer.running.data.SyncedEntity;

public abstract class UserOwnedTable<T extends SyncedEntity> extends SyncedTable<T> {
    public UserOwnedTable(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Deletes every row owned by userId and returns the count from deleteRowsWhere.
     */
    public int deleteByUserId(long userId) {
        return deleteRowsWhere("user_id=?", new String[]{String.valueOf(userId)});
    }

    /**
     * Reassigns every row of userId to otherId and returns the updated count. usn and dirty_flag
     * stay as they are, and a move to the same id rewrites the rows in place.
     */
    public int moveToUser(long userId, long otherId) {
        ContentValues update = new ContentValues();
        update.put("user_id", Long.valueOf(otherId));
        return updateRows(update, "user_id=?", new String[]{String.valueOf(userId)});
    }

    @Override
    protected ContentValues toContentValues(T entity) {
        ContentValues values = super.toContentValues(entity);
        values.put("user_id", Long.valueOf(entity.getUserId()));
        return values;
    }

    @Override
    protected T readEntity(Cursor c) {
        SyncedEntity e = (SyncedEntity) super.readEntity(c);
        e.setUserId(c.getLong(c.getColumnIndex("user_id")));
        return (T) e;
    }

    @Override
    protected T hydrate(Cursor c) {
        return readEntity(c);
    }
}
