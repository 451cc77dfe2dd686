/*
 * Adds a soft-delete flag on top of UserOwnedTable. toContentValues writes delete_flag, and
 * readEntity sets it back only after the parent layers have read usn, dirty_flag and user_id.
 * markDeleted flags a batch of ids as deleted and dirty in one transaction and stamps update_date,
 * so the rows stay in the table. findDirtyByUser lists a user's rows whose dirty_flag is 1.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.SyncedEntity;
import jp.co.draratro.smarttrainer.platform.util.Clock;

public abstract class DeletableTable<T extends SyncedEntity> extends UserOwnedTable<T> {
    public DeletableTable(SQLiteDatabase db) {
        super(db);
    }

    @Override
    protected ContentValues toContentValues(T entity) {
        ContentValues values = super.toContentValues(entity);
        // Stored from a Boolean, and on read only the integer 1 counts as deleted.
        values.put("delete_flag", Boolean.valueOf(entity.isDeleted()));
        return values;
    }

    public List<T> findDirtyByUser(SQLiteDatabase db, long userId) {
        // dirty_flag is compared with the string "1", so only rows stored as 1 (true) come back.
        return findWhere("user_id=? AND dirty_flag=?", new String[]{String.valueOf(userId), String.valueOf(1)});
    }

    @Override
    protected T readEntity(Cursor c) {
        boolean deleted = true;
        SyncedEntity e = (SyncedEntity) super.readEntity(c);
        // Any value other than 1, including 0, leaves the entity not deleted.
        if (c.getInt(c.getColumnIndex("delete_flag")) != 1) {
            deleted = false;
        }
        e.setDeleted(deleted);
        return (T) e;
    }

    /**
     * Returns false when no id matched. Example: ids {4, 9} build the clause "_id IN (  ?, ? ) "
     * with args {"4", "9"}.
     */
    public boolean markDeleted(long[] ids) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            ContentValues update = new ContentValues();
            update.put("delete_flag", Integer.valueOf(1));
            update.put("dirty_flag", Integer.valueOf(1));
            update.put("update_date", Long.valueOf(Clock.currentMillis()));
            String[] args = new String[ids.length];
            // One "?" placeholder per id for the IN clause
            String placeholders = "";
            for (int i = 0; i < ids.length; i++) {
                args[i] = String.valueOf(ids[i]);
                placeholders = placeholders + " ?";
                if (i != ids.length - 1) {
                    placeholders = placeholders + ",";
                }
            }
            // The early return still runs the finally block, and because setTransactionSuccessful
            // was skipped the transaction ends uncommitted.
            if (db.update(getTableName(), update, "_id IN ( " + placeholders + " ) ", args) == 0) {
                return false;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Sends generic hydration through readEntity so that every column layer in the chain is
     * applied.
     */
    @Override
    protected T hydrate(Cursor c) {
        return readEntity(c);
    }
}
