/*
 * Maps VoiceStampRecord objects to and from rows of the voice table, on top of the GuidTable base
 * class. Writes go through save to the toContentValues overrides and then to buildContentValues,
 * which adds the voice-specific columns to what the base produces. Reads go through readEntity or
 * hydrate to readRecord, which lets the base create and fill the object (createEntity leads to
 * createRecord) and then sets location, times and file. The list queries return null instead of an
 * empty list, so callers must check for null.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.SyncedEntity;
import jp.co.draratro.smarttrainer.btrainer.running.data.VoiceStampRecord;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.GuidTable;
import jp.co.draratro.smarttrainer.platform.database.Entity;

public class VoiceDao extends GuidTable
{
    /**
     * The order follows the CREATE TABLE voice statement; readRecord looks columns up by name, so
     * every name it reads must stay in this array.
     */
    private static final String[] columns = {
            "_id",
            "user_id",
            "guid",
            "usn",
            "latitude",
            "longitude",
            "start_time",
            "end_time",
            "file",
            "delete_flag",
            "dirty_flag",
            "update_date",
    };

    public VoiceDao(SQLiteDatabase db)
    {
        super(db);
    }

    public int save(VoiceStampRecord voice)
    {
        return super.save(voice);
    }

    @Override
    protected ContentValues toContentValues(SyncedEntity entity)
    {
        // Both overloads cast to VoiceStampRecord, so passing any other entity type throws
        // ClassCastException.
        return buildContentValues((VoiceStampRecord)entity);
    }

    @Override
    protected ContentValues toContentValues(Entity entity)
    {
        return buildContentValues((VoiceStampRecord)entity);
    }

    public List<VoiceStampRecord> listInRange(long userId, long timeFrom, long timeTo)
    {
        // Both bounds on start_time are inclusive: with timeFrom 1000 and timeTo 2000, rows
        // starting at 1000 and at 2000 are returned and 2001 is not. Only rows with delete_flag 0
        // are included, oldest first.
        List<VoiceStampRecord> rtn = queryList("user_id=?"
                                        + " AND ( start_time>=?"
                                        + " AND start_time<=? )"
                                        + " AND delete_flag=?",
                                        new String[]{ Long.toString(userId),
                                                      Long.toString(timeFrom),
                                                      Long.toString(timeTo),
                                                      String.valueOf(0)},
                                        "start_time ASC");
        if (rtn != null && rtn.size() > 0)
        {
            return rtn;
        }
        return null;
    }

    @Override
    protected SyncedEntity readEntity(Cursor cursor)
    {
        return readRecord(cursor);
    }

    public VoiceStampRecord findByGuid(long userId, String guid)
    {
        // No ordering is given, so when several rows share the guid for one user, this query does
        // not fix which of them get(0) returns.
        List<VoiceStampRecord> records = findWhere("user_id=?"
                +" AND guid=?",
                new String[]{ String.valueOf(userId),
                        guid});
        if (records != null && !records.isEmpty())
        {
            return records.get(0);
        }
        return null;
    }

    protected ContentValues buildContentValues(VoiceStampRecord voice)
    {
        // super.toContentValues reaches the base implementation directly; an unqualified call
        // would land in this class's overrides and recurse through buildContentValues without end.
        ContentValues values = super.toContentValues(voice);
        values.put("latitude", voice.getLatitude());
        values.put("longitude", voice.getLongitude());
        values.put("start_time", voice.getTimestamp());
        values.put("end_time", voice.getEndTime());
        values.put("file", voice.getVoiceFilePath());
        return values;
    }

    @Override
    protected String getTableName()
    {
        return "voice";
    }
    /**
     * 返回 update_date 不早于 oldSyncDate 的记录，没有时返回 null
     */
    public List<VoiceStampRecord> findUpdatedSince(long userId, long oldSyncDate)
    {
        // There is no delete_flag condition, so rows marked deleted are returned along with live
        // ones.
        List<VoiceStampRecord> rtn = findWhere("user_id=?"
                                                + " AND update_date>= ?",
                                                new String[]{ String.valueOf(userId),
                                                              String.valueOf(oldSyncDate) });
        if (rtn != null && rtn.size() > 0)
        {
            return rtn;
        }
        return null;
    }
    public VoiceStampRecord findById4(long id)
    {
        // A null result passes the cast unchanged; any non-null object that is not a
        // VoiceStampRecord throws ClassCastException.
        return (VoiceStampRecord) findById(id);
    }

    @Override
    protected SyncedEntity hydrate(Cursor cursor)
    {
        return readRecord(cursor);
    }

    public List<VoiceStampRecord> listByUser(long userId)
    {
        // Same filter as listInRange without the time bounds, newest first.
        List<VoiceStampRecord> rtn = queryList("user_id=?"
                                        + " AND delete_flag=?",
                                        new String[]{ Long.toString(userId),
                                                      String.valueOf(0)},
                                        "start_time DESC");
        if (rtn != null && rtn.size() > 0)
        {
            return rtn;
        }
        return null;
    }

    protected VoiceStampRecord createRecord(Cursor cursor)
    {
        // The cursor is ignored; an empty record is returned, and the base readEntity and
        // readRecord fill it afterwards.
        VoiceStampRecord voiceStampRecord = new VoiceStampRecord();
        return voiceStampRecord;
    }

    @Override
    protected String[] getColumns()
    {
        return columns;
    }

    protected VoiceStampRecord readRecord(Cursor c)
    {
        // super.readEntity runs the GuidTable version, not this class's override, which would loop
        // straight back into readRecord. The cast succeeds only if the object the base returns is
        // a VoiceStampRecord. getColumnIndex returns -1 for a column missing from the cursor, and
        // the typed getters then fail.
        VoiceStampRecord voiceStampRecord = (VoiceStampRecord) super.readEntity(c);
        voiceStampRecord.setLocation(c.getDouble(c.getColumnIndex("latitude")),
                                      c.getDouble(c.getColumnIndex("longitude")));
        voiceStampRecord.setTimestamp(c.getLong(c.getColumnIndex("start_time")));
        voiceStampRecord.setEndTime(c.getLong(c.getColumnIndex("end_time")));
        voiceStampRecord.setDescription(c.getString(c.getColumnIndex("file")));
        return voiceStampRecord;
    }

    @Override
    protected Entity createEntity(Cursor cursor)
    {
        return createRecord(cursor);
    }
}
