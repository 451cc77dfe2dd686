/*
 * Adds a guid column on top of DeletableTable. toContentValues writes the entity key as guid, and
 * readEntity sets the key back after the parent layers have read their columns. findByGuid finds a
 * row by user and guid, and updateGuid rewrites only one row's guid, selected by _id.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.SyncedEntity;

public abstract class GuidTable<T extends SyncedEntity> extends DeletableTable<T> {
    public GuidTable(SQLiteDatabase db) {
        super(db);
    }

    @Override
    protected ContentValues toContentValues(T entity) {
        ContentValues values = super.toContentValues(entity);
        values.put("guid", entity.getKey());
        return values;
    }

    @Override
    protected T readEntity(Cursor c) {
        SyncedEntity e = (SyncedEntity) super.readEntity(c);
        e.setKey(c.getString(c.getColumnIndex("guid")));
        return (T) e;
    }

    /**
     * Returns null when no row matches. If several rows match, it returns the first one in
     * findWhere's order.
     */
    public T findByGuid(SQLiteDatabase db, long userId, String guid) {
        List<T> entities = findWhere("user_id=? AND guid=?", new String[]{String.valueOf(userId), guid});
        if (entities == null || entities.isEmpty()) {
            return null;
        }
        return entities.get(0);
    }

    @Override
    protected T hydrate(Cursor c) {
        return readEntity(c);
    }

    /**
     * Runs on the db passed in rather than getDatabase(), and returns true when a row with this
     * _id was updated.
     */
    public boolean updateGuid(SQLiteDatabase db, long id, String guid) {
        ContentValues updateData = new ContentValues();
        updateData.put("guid", guid);
        return db.update(getTableName(), updateData, "_id=?", new String[]{String.valueOf(id)}) > 0;
    }
}
