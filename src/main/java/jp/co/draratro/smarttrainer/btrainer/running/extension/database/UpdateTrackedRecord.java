package jp.co.draratro.smarttrainer.btrainer.running.extension.database;

import android.content.ContentValues;
import android.database.Cursor;

import jp.co.draratro.smarttrainer.platform.database.DefaultEntity;

public class UpdateTrackedRecord extends DefaultEntity {
    public UpdateTrackedRecord() { }

    /**
     * Columns missing from the cursor are skipped, so a partial projection leaves those fields at
     * their defaults.
     */
    public UpdateTrackedRecord(Cursor c) {
        int id = c.getColumnIndex("_id");
        if (id != -1) {
            setId(c.getLong(id));
        }
        id = c.getColumnIndex("update_date");
        if (id != -1) {
            setUpdateDate(c.getLong(id));
        }
    }

    /**
     * Writes only update_date, so saving never changes _id.
     */
    protected ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("update_date", getUpdateDate());
        return values;
    }
}
