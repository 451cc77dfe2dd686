/*
 * Stores the WorkoutPlan entries of a plan package in the workout_plan_property table. Each row
 * links a plan id (wop_id) to its package (wopp_id) and records how many days separate it from the
 * previous plan. Writes go through insert and toContentValues. Reads go through findByPlanId and
 * the hydrate override, which fills the base fields first and then the three plan columns.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workoutplan.property;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.extension.database.AbstractRunningTable;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlan;
import jp.co.draratro.smarttrainer.platform.database.Entity;

public class WorkoutPlanPropertyDao extends AbstractRunningTable {

    private final static String[] columns = {
        "_id",
        "wopp_id",
        "wop_id",
        "days_from_previous_plan",
        "update_date",
    };

    public WorkoutPlanPropertyDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Casting to Entity selects the base insert instead of this overload, which would otherwise
     * call itself without end.
     */
    public long insert(WorkoutPlan entity) {
        return this.insert((Entity)entity);
    }

    @Override
    protected String getTableName() {
        return "workout_plan_property";
    }

    protected WorkoutPlan readWorkoutPlan(Cursor cursor) {

        WorkoutPlan workoutPlan = (WorkoutPlan) super.hydrate(cursor);
        workoutPlan.setWorkoutPlanId(cursor.getString(cursor.getColumnIndex("wop_id")));
        workoutPlan.setPlanPackageId(cursor.getString(cursor.getColumnIndex("wopp_id")));
        workoutPlan.setDaysFromPreviousPlan(cursor.getInt(cursor.getColumnIndex("days_from_previous_plan")));
        return workoutPlan;
    }

    @Override
    protected WorkoutPlan createEntity(Cursor cursor) {
        return new WorkoutPlan();
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    /**
     * Starts from the base-class mapping and then adds the three plan columns. Because
     * toContentValues(Entity) forwards here, the base must be reached through super, or the call
     * would loop back.
     */
    protected ContentValues toContentValues(WorkoutPlan entity) {

        ContentValues values = super.toContentValues(entity);
        values.put("days_from_previous_plan", entity.getDaysFromPreviousPlan());
        values.put("wop_id", entity.getWorkoutPlanId());
        values.put("wopp_id", entity.getPlanPackageId());
        return values;
    }

    @Override
    protected ContentValues toContentValues(Entity entity) {
        return this.toContentValues((WorkoutPlan)entity);
    }

    /**
     * Filters on the package column wopp_id and returns every plan in that package, in the order
     * findWhere yields them. When none exist it returns null rather than an empty list, so callers
     * must check for null.
     */
    public List<WorkoutPlan> findByPlanId(final String woppId) {

        String whereClause = "wopp_id=?";
        String[] whereArgs = new String[]{woppId};

        List<WorkoutPlan> plans = this.findWhere(whereClause, whereArgs);
        if ( plans != null && plans.size() > 0 ) {
            return plans;
        } else {
            return null;
        }
    }

    @Override
    protected Entity hydrate(Cursor cursor) {
        return this.readWorkoutPlan(cursor);
    }
}
