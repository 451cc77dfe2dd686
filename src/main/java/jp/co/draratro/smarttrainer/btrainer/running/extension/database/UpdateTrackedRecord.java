/*
 * An entity that holds an id and an update_date, which it reads from a cursor and writes back as
 * ContentValues.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database;

import android.content.ContentValues;
import android.database.Cursor;

import jp.co.draratro.smarttrainer.platform.database.DefaultEntity;

public class UpdateTrackedRecord extends DefaultEntity {
    public UpdateTrackedRecord() { }

    /**
     * Columns missing from the cursor return index -1 and are skipped, so this constructor leaves
     * those fields unset.
     */
    public UpdateTrackedRecord(Cursor c) {
        int index = c.getColumnIndex("_id");
        if (index != -1) {
            setId(c.getLong(index));
        }
        index = c.getColumnIndex("update_date");
        if (index != -1) {
            setUpdateDate(c.getLong(index));
        }
    }

    /**
     * Writes only update_date, and _id is not included.
     */
    protected ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("update_date", getUpdateDate());
        return values;
    }
}
