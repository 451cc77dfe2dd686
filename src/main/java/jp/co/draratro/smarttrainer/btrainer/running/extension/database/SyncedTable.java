/*
 * The root of the synced table chain. toContentValues adds usn and dirty_flag to what EntityDao
 * writes, and readEntity builds the entity through EntityDao's hydrate before it reads those two
 * columns. Each subclass overrides readEntity and calls super first, so each layer adds its
 * columns in turn, and every hydrate override forwards to readEntity.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.co.draratro.smarttrainer.btrainer.running.data.SyncedEntity;

public abstract class SyncedTable<T extends SyncedEntity> extends AbstractRunningTable<T> {
    public SyncedTable(SQLiteDatabase db) {
        super(db);
    }

    @Override
    protected ContentValues toContentValues(T entity) {
        ContentValues values = super.toContentValues(entity);
        values.put("usn", Long.valueOf(entity.getVersion()));
        values.put("dirty_flag", Boolean.valueOf(entity.isDirty()));
        return values;
    }

    protected T readEntity(Cursor c) {
        // Calls the inherited hydrate, not this class's override, because the override would call
        // readEntity again and recurse.
        SyncedEntity e = (SyncedEntity) super.hydrate(c);
        e.setVersion(c.getLong(c.getColumnIndex("usn")));
        boolean dirty = true;
        // Only the value 1 counts as dirty.
        if (c.getInt(c.getColumnIndex("dirty_flag")) != 1) {
            dirty = false;
        }
        e.setDirty(dirty);
        return (T) e;
    }

    /**
     * Changes only usn and leaves dirty_flag as stored. Returns true when a row with this _id was
     * updated.
     */
    public boolean updateUsn(SQLiteDatabase sqliteDb, long id, long usn) {
        ContentValues updateData = new ContentValues();
        updateData.put("usn", Long.valueOf(usn));
        if (sqliteDb.update(getTableName(), updateData, "_id=?", new String[]{String.valueOf(id)}) > 0) {
            return true;
        }
        return false;
    }

    @Override
    protected T hydrate(Cursor c) {
        return readEntity(c);
    }
}
