/*
 * Stores a user's running totals in user_total_record, with each row read and written as a
 * LapRecord. On write, toContentValues stores distance, time, steps and device id as plain
 * columns, and encrypts total calories with the SecureUtil keyed from the constructor. On read,
 * hydrate and readEntity both reach hydrateRecord, which reads those columns back and decrypts
 * calories. Unlike the best-record table, findByUserId returns every matching row, or null when
 * there are none.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.records;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.LapRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.SyncedEntity;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.UserOwnedTable;
import jp.co.draratro.smarttrainer.platform.database.Entity;
import jp.co.draratro.smarttrainer.platform.securitylib.SecureUtil;

public class UserTotalRecordTable extends UserOwnedTable {
	/**
	 * the column members
	 */
	private static final String[] COLUMNS = {
					"_id", 
					"user_id",
					"usn",
					"device_id",
					"total_distance",
					"total_time",
					"total_calorie",
					"total_steps",
					"dirty_flag",
					"update_date"
					
				};

    /**
     * One instance per table, keyed in the constructor and shared by the write path and the read
     * path.
     */
    private SecureUtil secureUtil = new SecureUtil();


    public UserTotalRecordTable(SQLiteDatabase db, String secret) {
    	super(db);
    	
    	secureUtil.setKey(secret);
	}

    public int save(final LapRecord record) {
        // This is the typed overload that save(Entity) at the bottom funnels into.
        return super.save(record);
    }

    @Override
    protected long insertRow(SQLiteDatabase db, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure.
        return db.insert(getTableName(), null, values);
    }

    /**
     * Calories are encrypted afresh from the plain total on every write. The record's
     * encrypted-calories field is neither read nor updated here.
     */
    protected ContentValues toContentValues(LapRecord record) {
        ContentValues values = super.toContentValues(record);

        values.put("total_calorie", secureUtil.encryptLong(record.getTotalCalories()));
        // Distance, time and steps go into INTEGER columns as they are.
        values.put("total_distance", record.getTotalDistance());
        values.put("total_time", record.getTotalTime());
        values.put("total_steps", record.getTotalSteps());
        values.put("device_id", record.getDeviceId());

        return values;
    }

    @Override
    protected ContentValues toContentValues(Entity entity) {
        // If the entity is not a LapRecord, the cast throws ClassCastException.
        return toContentValues((LapRecord) entity);
    }

    @Override
    protected ContentValues toContentValues(SyncedEntity entity) {
        return toContentValues((LapRecord) entity);
    }

    protected long insert(LapRecord entity) {
        return 0L;
    }

    @Override
    protected long insert(Entity entity) {
        return insert((LapRecord) entity);
    }

    protected LapRecord createRecord(Cursor cursor) {
        return new LapRecord();
    }

    @Override
    protected Entity createEntity(Cursor cursor) {
        return createRecord(cursor);
    }

    public List<LapRecord> findByUserId(Long userId) {
       String[] selectionArgs = { String.valueOf(userId) };
       List<LapRecord> records = findWhere("user_id=?", selectionArgs);

       // Returns null instead of an empty list when no row matches, so callers must check for null
       // before iterating.
       return ((records == null) || records.isEmpty()) ? null : records;
    }

    /**
     * super.readEntity is used so this class's readEntity override, which routes back here, is
     * not re-entered.
     */
    protected LapRecord hydrateRecord(Cursor cursor) {
        LapRecord record = (LapRecord) super.readEntity(cursor);
        // The one column is read twice: the raw stored string into the encrypted total calories,
        // and its decrypted value into the total calories.
        int index = cursor.getColumnIndex("total_calorie");
        record.setEncryptedTotalCalories(cursor.getString(index));
        record.setTotalCalories(secureUtil.decryptLong(cursor.getString(index)));

        index = cursor.getColumnIndex("total_distance");
        // The plain totals are read as longs to match the INTEGER columns they were written to.
        record.setTotalDistance(cursor.getLong(index));
        index = cursor.getColumnIndex("total_time");
        record.setTotalTime(cursor.getLong(index));
        index = cursor.getColumnIndex("total_steps");
        record.setTotalSteps(cursor.getLong(index));
        index = cursor.getColumnIndex("device_id");
        // device_id is the only TEXT column read without decryption.
        record.setDeviceId(cursor.getString(index));
        
        return record;
    }

    @Override
    protected SyncedEntity hydrate(Cursor cursor) {
        return hydrateRecord(cursor);
    }

    @Override
    protected SyncedEntity readEntity(Cursor cursor) {
        return hydrateRecord(cursor);
    }

	@Override
	protected String getTableName() {
		// This must match the CREATE TABLE name in UserRecordSchema.
		return "user_total_record";
	}

	@Override
	public int save(Entity entity) {
		// Generic saves are cast to LapRecord and go through the typed overload.
		return save((LapRecord)entity);
	}

	@Override
	protected String[] getColumns() {
		return COLUMNS;
	}
}
