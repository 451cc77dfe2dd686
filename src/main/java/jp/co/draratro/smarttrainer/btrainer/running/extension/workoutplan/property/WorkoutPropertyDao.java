/*
 * Maps Workout objects to rows of the workout_property table, where each workout id (wo_id) is
 * tied to its plan (wop_id), its package (wopp_id) and a workout type label. toContentValues
 * writes the type as its string form, and readWorkout turns it back with WorkoutType.fromLabel, so
 * the two must stay matched. The generic hydrate and toContentValues hooks cast their arguments
 * and forward to these typed helpers.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workoutplan.property;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.extension.database.AbstractRunningTable;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.platform.database.Entity;

public class WorkoutPropertyDao extends AbstractRunningTable {
    
    private final static String[] columns = {
        "_id",
        "wopp_id",
        "wop_id",
        "wo_id",
        "workout_type",
        "update_date",
    };

    public WorkoutPropertyDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The cast to Entity reaches the base insert. Calling insert(entity) without it would pick
     * this overload again and recurse.
     */
    public long insert(Workout entity) {
        return this.insert((Entity)entity);
    }

    @Override
    protected String getTableName() {
        return "workout_property";
    }

    protected Workout readWorkout(Cursor cursor) {

        // The hydrate override forwards here, so the base is reached through super; a this-call
        // would loop.
        Workout workout = (Workout) super.hydrate(cursor);
        workout.setWorkoutId(cursor.getString(cursor.getColumnIndex("wo_id")));
        // wop_id is carried in the plan id and wopp_id in the package id. toContentValues maps
        // them back the same way, so both must change together.
        workout.setWorkoutPlanId(cursor.getString(cursor.getColumnIndex("wop_id")));
        workout.setPlanPackageId(cursor.getString(cursor.getColumnIndex("wopp_id")));
        workout.setWorkoutType(WorkoutType.fromLabel(cursor.getString(cursor.getColumnIndex("workout_type"))));

        return workout;
    }

    @Override
    protected Workout createEntity(Cursor cursor) {
        return new Workout();
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    protected ContentValues toContentValues(Workout entity) {

        ContentValues values = super.toContentValues(entity);
        values.put("wo_id", entity.getWorkoutId());
        values.put("wop_id", entity.getWorkoutPlanId());
        values.put("wopp_id", entity.getPlanPackageId());
        // A workout whose type is null throws NullPointerException here, so every saved workout
        // needs a type.
        values.put("workout_type", entity.getWorkoutType().toString());
        return values;
    }

    @Override
    protected ContentValues toContentValues(Entity entity) {
        return this.toContentValues((Workout)entity);
    }

    /**
     * Both ids must match. The result is every such workout, or null instead of an empty list when
     * none match.
     */
    public List<Workout> findByPlanAndWorkout(final String woppId, final String wopId) {

        String whereClause = "wopp_id=? AND wop_id=?";
        String[] whereArgs = new String[]{woppId, wopId};

        List<Workout> workouts = this.findWhere(whereClause, whereArgs);
        if ( workouts != null && workouts.size() > 0 ) {
            return workouts;
        } else {
            return null;
        }
    }

    @Override
    protected Entity hydrate(Cursor cursor) {
        return this.readWorkout(cursor);
    }

}
