/*
 * Base for data classes that use one SQLiteDatabase, given at construction. Its protected helpers
 * pass straight through to the database's update, insert, count, raw query, query and delete
 * calls.
 */
package jp.co.draratro.smarttrainer.platform.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseWrapper {
    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase db) {
        database = db;
    }

    protected int updateRows(String table, ContentValues values,
                             String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    protected long insertRow(String table, ContentValues values) {
        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        return database.insert(table, null, values);
    }

    protected long countRows(String table, String whereClause, String[] whereArgs) {
        return DatabaseUtils.queryNumEntries(database, table, whereClause, whereArgs);
    }

    /**
     * Cursors from queryRaw and queryRows stay open, and the caller must close them.
     */
    protected Cursor queryRaw(String sql, String[] whereArgs){
        return database.rawQuery(sql, whereArgs);
    }

    protected Cursor queryRows(String table, String[] columns, String whereClause, String[] whereArgs){
        // No grouping, having or ordering is applied, so rows come back in whatever order SQLite
        // returns.
        return database.query(table, columns, whereClause, whereArgs, null, null, null);
    }

    protected int deleteRows(String table, String whereClause, String[] whereArgs){
        return database.delete(table, whereClause, whereArgs);
    }


}
