/*
 * Maps WorkoutPlanPackage objects to and from rows of the workout_plan_package_property table,
 * keyed by the wopp_id string and holding the day of week of the first plan. The class overrides
 * the base-class hooks getTableName, getColumns, createEntity, hydrate and toContentValues. Each
 * generic hook casts its argument and forwards to a typed helper, which runs the base-class
 * version first and then adds the package columns.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workoutplan.property;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.extension.database.AbstractRunningTable;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.platform.database.Entity;

public class WorkoutPlanPackagePropertyDao extends AbstractRunningTable {

    private final static String[] columns = {
        "_id",
        "wopp_id",
        "first_plan_day_of_week",
        "update_date",
    };

    public WorkoutPlanPackagePropertyDao(SQLiteDatabase db) {
        super(db);                                             
    }

    /**
     * The cast to Entity sends the call to the base insert. Without it, overload resolution would
     * pick this same method again and recurse until the stack overflows.
     */
    public long insert(WorkoutPlanPackage entity) {
        return this.insert((Entity)entity);
    }

    @Override
    protected String getTableName() {
        return "workout_plan_package_property";
    }

    /**
     * The cast needs super.hydrate to return a WorkoutPlanPackage, the type createEntity builds.
     * Calling super rather than this matters because the hydrate override forwards here, so a
     * this-call would loop.
     */
    protected WorkoutPlanPackage readPlanPackage(Cursor cursor) {

        WorkoutPlanPackage planPackage = (WorkoutPlanPackage) super.hydrate(cursor);
        planPackage.setPackageId(cursor.getString(cursor.getColumnIndex("wopp_id")));
        planPackage.setDayOfWeek(cursor.getInt(cursor.getColumnIndex("first_plan_day_of_week")));
        return planPackage;
    }

    /**
     * Returns the first matching row, or null when none match. No order is given, so which row
     * comes first among duplicates is left to findWhere.
     */
    public WorkoutPlanPackage findByWoppId(String woppId) {

        String whereClause = "wopp_id=?";
        String[] whereArgs = new String[]{woppId};

        List<WorkoutPlanPackage> packages = this.findWhere(whereClause, whereArgs);
        if ( packages != null && packages.size() > 0 ) {
            return packages.get(0);
        } else {
            return null;
        }
    }

    protected ContentValues toContentValues(WorkoutPlanPackage entity) {

        ContentValues values = super.toContentValues(entity);
        values.put("wopp_id", entity.getPackageId());
        values.put("first_plan_day_of_week", entity.getDayOfWeek());
        return values;
    }

    @Override
    protected WorkoutPlanPackage createEntity(Cursor cursor) {
        return new WorkoutPlanPackage();
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    @Override
    protected ContentValues toContentValues(Entity entity) {
        return this.toContentValues((WorkoutPlanPackage)entity);
    }

    @Override
    protected Entity hydrate(Cursor cursor) {
        return this.readPlanPackage(cursor);
    }

}
