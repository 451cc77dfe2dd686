/*
 * Keeps a user's personal-best running figures in the user_best_record table, with each row read
 * and written as a WorkoutRecord. On write, toContentValues turns each best figure into a JSON
 * column. It encrypts the calorie value into the record's encrypted field before storing it, and
 * it stores the heart-rate strings the record already holds in encrypted form. On read, hydrate
 * and readEntity both land in hydrateRecord, which parses the JSON back and decrypts calories and
 * heart rates with the SecureUtil keyed in the constructor. The Entity and SyncedEntity overloads
 * cast to WorkoutRecord, so anything passed to this table must be one.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.records;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.SyncedEntity;
import jp.co.draratro.smarttrainer.btrainer.running.data.TimedLong;
import jp.co.draratro.smarttrainer.btrainer.running.data.TimedString;
import jp.co.draratro.smarttrainer.btrainer.running.data.TimedValue;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutRecord;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.UserOwnedTable;
import jp.co.draratro.smarttrainer.platform.database.Entity;
import jp.co.draratro.smarttrainer.platform.securitylib.SecureUtil;

public class UserBestRecordTable extends UserOwnedTable {
    /**
     * the column members
     */
    private static final String[] COLUMNS = { 
            "_id", 
            "user_id",
            "usn",
            "best_avg_pace",
            "best_pace_in_meter",
            "best_pace_in_mile",
            "best_distance",
            "best_calorie",
            "best_time",
            "best_max_heart_rate",
            "best_avg_heart_rate",
            "best_steps",
            "dirty_flag",
            "update_date"
         };

    /**
     * One instance per table, keyed once in the constructor and used both to encrypt on write and
     * to decrypt on read.
     */
    private SecureUtil secureUtil = new SecureUtil();

    public UserBestRecordTable(SQLiteDatabase db, String secret) {
        super(db);

        // The key is set during construction, so it is in place before any save or find can reach
        // secureUtil.
        secureUtil.setKey(secret);
    }

    /**
     * This is the typed overload that save(Entity) at the bottom funnels into. It hands the record
     * straight to UserOwnedTable.
     */
    public int save(final WorkoutRecord record) {
        return super.save(record);
    }

    @Override
    protected long insertRow(SQLiteDatabase db, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        return db.insert(getTableName(), null, values);
    }

    /**
     * Builds on the base class's values and adds the user id plus one column per best figure. As a
     * side effect, each call replaces the record's encrypted best calorie.
     */
    protected ContentValues toContentValues(WorkoutRecord record) {
        ContentValues values = super.toContentValues(record);

        values.put("user_id", record.getUserId());
        
        // the calories value is stored encrypted
        record.setEncryptedBestCalorie(new TimedString(record.getBestCalorie().getTimeStamp(), secureUtil.encryptLong(record.getBestCalorie().getValue())));
        // The stored JSON is that of the new TimedString. Its timestamp is copied unchanged from
        // the plain calorie, and only its value is ciphertext.
        values.put("best_calorie", record.getEncryptedBestCalorie().toJson());

        // Distance, paces, time and steps are stored as plain JSON, with no encryption.
        values.put("best_distance", record.getBestDistance().toJson());
        values.put("best_avg_pace", record.getBestAvgPace().toJson());
        values.put("best_pace_in_meter", record.getBestPaceInMeter().toJson());
        values.put("best_pace_in_mile", record.getBestPaceInMile().toJson());
        values.put("best_time", record.getBestTime().toJson());
        values.put("best_steps", record.getBestSteps().toJson());
        // The heart rates are not encrypted here. These columns take the encrypted strings already
        // on the record, so those fields must be updated whenever the plain heart rates change, or
        // the stored values will not follow.
        values.put("best_max_heart_rate", record.getEncryptedBestMaxHeartRate());
        values.put("best_avg_heart_rate", record.getEncryptedBestAvgHeartRate());

        return values;
    }

    @Override
    protected ContentValues toContentValues(Entity entity) {
        // If the entity is not a WorkoutRecord, the cast throws ClassCastException.
        return toContentValues((WorkoutRecord) entity);
    }

    @Override
    protected ContentValues toContentValues(SyncedEntity entity) {
        return toContentValues((WorkoutRecord) entity);
    }

    protected long insert(WorkoutRecord entity) {
        return 0L;
    }

    @Override
    protected long insert(Entity entity) {
        return insert((WorkoutRecord) entity);
    }

    protected WorkoutRecord createRecord(Cursor cursor) {
        return new WorkoutRecord();
    }

    @Override
    protected Entity createEntity(Cursor cursor) {
        return createRecord(cursor);
    }

    public WorkoutRecord findByUserId(Long userId) {
       // String.valueOf turns a null userId into the text "null" rather than throwing.
       String[] selectionArgs = { String.valueOf(userId) };
       List<WorkoutRecord> records = findWhere("user_id=?", selectionArgs);

       // When several rows share the user id, only the first is returned. Null covers both a null
       // list and an empty one.
       return ((records == null) || records.isEmpty()) ? null : records.get(0);
    }

    /**
     * Calls super.readEntity rather than readEntity, because this class overrides readEntity
     * to route back here and would recurse. Columns are looked up by name, so the projection order
     * does not matter, but each name must be in the cursor.
     */
    protected WorkoutRecord hydrateRecord(Cursor cursor) {
        WorkoutRecord record = (WorkoutRecord) super.readEntity(cursor);

        int index = cursor.getColumnIndex("best_calorie");
        // The write path in reverse: the JSON gives the timestamp and the ciphertext, and only the
        // ciphertext is decrypted into the plain TimedLong.
        record.setEncryptedBestCalorie(TimedString.fromJson(cursor.getString(index)));
        record.setBestCalorie(new TimedLong(record.getEncryptedBestCalorie().getTimeStamp(), secureUtil.decryptLong(record.getEncryptedBestCalorie().getValue())));

        index = cursor.getColumnIndex("best_distance");
        record.setBestDistance(TimedLong.fromJson(cursor.getString(index)));

        index = cursor.getColumnIndex("best_avg_pace");
        // Average pace is parsed as a TimedValue, while the other best figures here are TimedLong.
        record.setBestAvgPace(TimedValue.fromJson(cursor.getString(index)));

        index = cursor.getColumnIndex("best_pace_in_meter");
        record.setBestPaceInMeter(TimedLong.fromJson(cursor.getString(index)));

        index = cursor.getColumnIndex("best_pace_in_mile");
        record.setBestPaceInMile(TimedLong.fromJson(cursor.getString(index)));

        index = cursor.getColumnIndex("best_time");
        record.setBestTime(TimedLong.fromJson(cursor.getString(index)));

        index = cursor.getColumnIndex("best_max_heart_rate");
        // The raw column is kept as the encrypted max heart rate and also decrypted as a long. The
        // average heart rate below is decrypted as a double instead.
        record.setEncryptedBestMaxHeartRate(cursor.getString(index));
        record.setBestMaxHeartRate(secureUtil.decryptLong(cursor.getString(index)));

        // Same pattern: the raw string goes to the encrypted best average heart rate, and its
        // decrypted value goes to the best average heart rate.
        index = cursor.getColumnIndex("best_avg_heart_rate");
        record.setEncryptedBestAvgHeartRate(cursor.getString(index));
        record.setBestAvgHeartRate(secureUtil.decryptDouble(cursor.getString(index)));

        index = cursor.getColumnIndex("best_steps");
        record.setBestSteps(TimedLong.fromJson(cursor.getString(index)));

        return record;
    }

    /**
     * hydrate and readEntity both build the record through hydrateRecord.
     */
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
    	return "user_best_record";
    }

	@Override
	public int save(Entity entity) {
		// Routes generic saves through the WorkoutRecord overload, with the same cast rule as the
		// toContentValues overloads.
		return save((WorkoutRecord)entity);
	}

	@Override
	protected String[] getColumns() {
		return COLUMNS;
	}
}
