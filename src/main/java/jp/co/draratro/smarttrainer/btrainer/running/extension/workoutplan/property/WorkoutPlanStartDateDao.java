/*
 * Keeps per-user start dates of workout plan packages in the workout_plan_package_start_date
 * table, reusing TrainingLog as the row object. Its title holds the package id (wopp_id), its
 * start time holds start_time and its end time holds selected_time. Rows also carry user, guid,
 * usn, delete and dirty columns, and the lookups here skip rows whose delete_flag is not 0. Reads
 * from either readEntity or hydrate reach readPlanStartDate, and writes from every toContentValues
 * overload reach the TrainingLog version.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workoutplan.property;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.SyncedEntity;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.GuidTable;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.TrainingLog;
import jp.co.draratro.smarttrainer.platform.database.Entity;

public class WorkoutPlanStartDateDao extends GuidTable {
    
    private final static String[] columns = {
        "_id",
        "user_id",
        "guid",
        "usn",
        "start_time",
        "selected_time",
        "wopp_id",
        "delete_flag",
        "dirty_flag",
        "update_date",
    };

    public WorkoutPlanStartDateDao(SQLiteDatabase db) {
        super(db);
    }

    @Override
    protected String getTableName() {
        return "workout_plan_package_start_date";
    }

    /**
     * A null package id returns null at once. Otherwise rows are sorted by selected_time
     * descending, so the first is the most recent selection. For example, with selected times 1000
     * and 2000, the row with 2000 is returned.
     */
    public TrainingLog findLatestByPlanAndUser(final long userId, final String woppId) {

        if ( woppId == null ) {
            return null;
        }

        String whereClause = "wopp_id=? AND user_id=? AND delete_flag=?";
        String[] whereArgs = new String[]{woppId, String.valueOf(userId), String.valueOf(0)};
        String orderBy = "selected_time DESC";

        List<TrainingLog> dates = this.queryList(whereClause, whereArgs, orderBy);
        if ( dates != null && dates.size() > 0 ) {
            return dates.get(0);
        } else {
            return null;
        }
    }

    /**
     * Lists every undeleted start date of the user across all packages, latest selected time
     * first, or null when the user has none.
     */
    public List<TrainingLog> findByUser(long userId) {

        String whereClause = "user_id=? AND delete_flag=?";
        String[] whereArgs = new String[]{String.valueOf(userId), String.valueOf(0)};
        String orderBy = "selected_time DESC";

        List<TrainingLog> dates = this.queryList(whereClause, whereArgs, orderBy);
        if ( dates != null && dates.size() > 0 ) {
            return dates;
        } else {
            return null;
        }
    }

    /**
     * Marks every start date of the plan package for the user deleted, so that the deletion is
     * synced. Returns false when the user has none.
     */
    public boolean deleteByPlanAndUser(final SQLiteDatabase db, final long userId, final String woppId) {
        List<TrainingLog> dates = this.queryList("wopp_id=? AND user_id=? AND delete_flag=?",
                new String[]{woppId, String.valueOf(userId), String.valueOf(0)}, null);
        if (dates == null || dates.isEmpty()) {
            return false;
        }
        // Only the row ids of the matched entries are gathered, since markDeleted takes an array
        // of ids.
        long[] ids = new long[dates.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = dates.get(i).getId();
        }
        return this.markDeleted(ids);
    }

    /**
     * Returns the int that save reports, unchanged.
     */
    public int updateEntity(final TrainingLog date) {
        return this.save(date); 
    }

    protected TrainingLog readPlanStartDate(Cursor cursor) {

        // Calls super.readEntity because this class's readEntity override forwards here, and a
        // this-call would loop. The result is cast to TrainingLog, the type createEntity builds.
        TrainingLog plan = (TrainingLog) super.readEntity(cursor);
        plan.setTitle(cursor.getString(cursor.getColumnIndex("wopp_id")));
        plan.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
        plan.setEndTime(cursor.getLong(cursor.getColumnIndex("selected_time")));

        return plan;
    }

    @Override
    protected SyncedEntity readEntity(Cursor cursor) {
        return this.readPlanStartDate(cursor);
    }

    @Override
    protected TrainingLog createEntity(Cursor cursor) {
        return new TrainingLog();
    }

    protected ContentValues toContentValues(TrainingLog entity) {

        ContentValues values = super.toContentValues(entity);
        values.put("wopp_id", entity.getTitle());
        values.put("start_time", entity.getStartTime());
        values.put("selected_time", entity.getEndTime());
        return values;
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    @Override
    protected ContentValues toContentValues(SyncedEntity entity) {
        return this.toContentValues((TrainingLog)entity);
    }

    @Override
    protected ContentValues toContentValues(Entity entity) {
        return this.toContentValues((TrainingLog)entity);
    }

    @Override
    protected SyncedEntity hydrate(Cursor cursor) {
        return this.readPlanStartDate(cursor);
    }

}
