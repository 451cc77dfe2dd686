/*
 * Generic access to one table for Entity types. A subclass supplies the table name, the columns
 * and createEntity, and usually extends toContentValues. The private query helpers build cursors
 * with the subclass's grouping, having and ordering. readEntities walks each cursor, and hydrate
 * fills _id and update_date after createEntity. The find methods close their cursors in finally.
 * insert and save stamp update_date from Clock.currentMillis before writing.
 */
package jp.co.draratro.smarttrainer.platform.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.util.Clock;

public abstract class EntityDao <T extends Entity> {
    private SQLiteDatabase database;

    public EntityDao(SQLiteDatabase db) {
        database = db;
    }

    /**
     * Binds the id as a string argument to _id=? and still applies the subclass's grouping, having
     * and ordering.
     */
    private Cursor queryById(long id) {
        return database.query(getTableName(), getColumns(), "_id=?",
                new String[] {Long.toString(id)}, getGroupBy(), getHaving(),
                getOrderBy());
    }

    private Cursor queryWhere(String selection, String[] selectionArgs) {
        return database.query(getTableName(), getColumns(), selection,
                selectionArgs, getGroupBy(), getHaving(),
                getOrderBy());
    }

    /**
     * Returns null only for a null cursor. Otherwise it returns a list, empty when no rows remain,
     * and skips any null that a hydrate override returns.
     */
    private List<T> readEntities(Cursor cursor) {
        List<T> entities = null;
        if (cursor != null) {
            entities = new ArrayList<T>();
            while (cursor.moveToNext()) {
                T entity = hydrate(cursor);
                if (entity != null) {
                    entities.add(entity);
                }
            }
        }
        return entities;
    }

    private Cursor queryOrdered(String selection, String[] selectionArgs, String orderBy) {
        return database.query(getTableName(), getColumns(), selection,
                selectionArgs, getGroupBy(), getHaving(), orderBy);
    }

    /**
     * Ignores getOrderBy: it sorts by _id descending and limits the result to one row, so among
     * matches with ids 3, 7 and 5 only id 7 comes back.
     */
    private Cursor queryLatest(String selection, String[] selectionArgs) {
        return database.query(getTableName(), getColumns(), selection,
                selectionArgs, getGroupBy(), getHaving(), "_id DESC", "1");
    }


    abstract protected T createEntity(Cursor cursor);

    /**
     * Returns the matching row with the highest _id, or null when none matches.
     */
    protected T findFirst(String selection, String[] selectionArgs) {
        Cursor cursor = null;
        T entity = null;

        try {
            cursor = queryLatest(selection, selectionArgs);
            List<T> entities = readEntities(cursor);
            if (entities != null && entities.size() > 0) {
                entity = entities.get(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return entity;
    }

    protected T findById(long id) {
        Cursor cursor = null;
        T entity = null;

        try {
            cursor = queryById(id);
            List<T> entities = readEntities(cursor);
            if (entities != null && entities.size() > 0) {
                entity = entities.get(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return entity;
    }

    /**
     * Returns every row mapped to an entity. The cursor is closed in finally only after
     * readEntities has read all rows, so the list stays usable.
     */
    protected List<T> findAll() {

        Cursor cursor = null;
        try {
            cursor = queryWhere(null, null);
            return readEntities(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    protected List<T> findWhere(String selection, String[] selectionArgs) {
        Cursor cursor = null;

        try {
            cursor = queryWhere(selection, selectionArgs);
            return readEntities(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Uses the caller's orderBy in place of getOrderBy; a null orderBy leaves row order to SQLite.
     */
    protected List<T> queryList(String whereClause,
                                String[] whereArgs, String orderBy) {
        Cursor cursor = null;
        try {
            cursor = queryOrdered(whereClause, whereArgs, orderBy);
            return readEntities(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A null selection deletes every row of the table; the return value is the number of rows
     * removed.
     */
    protected int deleteWhere(String selection, String[] selectionArgs) {
        return deleteRows(this.database, selection, selectionArgs);
    }


    /**
     * The where clause is fixed to _id=?, so whereArgs must hold exactly one id as a string.
     */
    protected int updateRows(SQLiteDatabase db, ContentValues values,
                             String... whereArgs) {
        return db.update(getTableName(), values, "_id=?", whereArgs);
    }

    protected int deleteRows(SQLiteDatabase db, String whereClause, String[] whereArgs) {
        return db.delete(getTableName(), whereClause, whereArgs);
    }

    protected long insertRow(SQLiteDatabase db, ContentValues values) {
        return db.insert(getTableName(), null, values);
    }

    abstract protected String getTableName();

    abstract protected String[] getColumns();

    protected String getGroupBy() {
        return null;
    }

    protected String getHaving() {
        return null;
    }

    protected String getOrderBy() {
        return null;
    }

    /**
     * Only update_date goes in, never _id, so inserts let SQLite assign the id. A subclass
     * override keeps the timestamp only if it builds on this map.
     */
    protected ContentValues toContentValues(T entity) {
        ContentValues values = new ContentValues();
        values.put("update_date", entity.getUpdateDate());
        return values;
    }

    /**
     * The timestamp is set before toContentValues so the stored row and the object agree. A failed
     * insert returns -1 and leaves the id unchanged.
     */
    protected long insert(T entity) {
        entity.setUpdateDate(Clock.currentMillis());
        final long id = insertRow(this.database, toContentValues(entity));
        if (0 < id) {
            entity.setId(id);
        }

        return id;
    }

    /**
     * An id of 0 or less means insert: a new entity gets, say, id 12 and the method returns 1, or
     * 0 if the insert fails. Later saves update _id=12 and return the number of rows changed,
     * which is 0 if that row is gone.
     */
    protected int save(T entity) {
        int rows = 1;

        entity.setUpdateDate(Clock.currentMillis());

        if (entity.getId() <= 0) {
            final long id = insertRow(this.database, toContentValues(entity));
            if (0 < id) {
                entity.setId(id);
            } else {
                rows = 0;
            }
        } else {
            rows = updateRows(this.database, toContentValues(entity), String.valueOf(entity.getId()));
        }

        return rows;
    }

    /**
     * Reads _id and update_date by name, so the projection from getColumns needs both unless it is
     * null, which selects every column.
     */
    protected T hydrate(Cursor cursor) {
        T entity = createEntity(cursor);
        entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        entity.setUpdateDate(cursor.getLong(cursor.getColumnIndex("update_date")));
        return entity;
    }

    protected SQLiteDatabase getDatabase() {
        return this.database;
    }
}
