/*
 * Adds bulk delete, clear and update helpers to EntityDao. Each helper acts on the table named by
 * getTableName, through the database from getDatabase, and returns the affected row count.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import jp.co.draratro.smarttrainer.platform.database.Entity;
import jp.co.draratro.smarttrainer.platform.database.EntityDao;

public abstract class AbstractRunningTable<T extends Entity> extends EntityDao<T> {
    public AbstractRunningTable(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Deletes the rows that match clause and returns what deleteRows returns.
     */
    public int deleteRowsWhere(String clause, String[] args) {
        return deleteRows(getDatabase(), clause, args);
    }

    /**
     * A null where clause makes SQLiteDatabase.delete remove every row and return how many it
     * removed.
     */
    public int clearRows() {
        return getDatabase().delete(getTableName(), null, null);
    }

    /**
     * A null clause updates every row, and args fill the ? placeholders in order.
     */
    public int updateRows(ContentValues values, String clause, String[] args) {
        return getDatabase().update(getTableName(), values, clause, args);
    }
}
