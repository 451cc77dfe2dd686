/*
 * Maps Workout objects onto the workout table, keyed by wopp_id, wop_id and wo_id, with title and
 * description stored once per locale. The parent insertAll writes one row per locale through
 * buildLocaleValues. toContentValues goes through buildValues and writes only the first locale.
 * When reading, readWorkout turns each row into a Workout with a single locale, so a workout
 * stored in two locales comes back as two objects. The Entity overrides cast because the class
 * extends the raw BaseWorkoutPlanDao type.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database.workout.plan.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.content.Workout;
import jp.co.draratro.smarttrainer.platform.database.Entity;

/**
 * ワークアウト情報DAO
 */
public class WorkoutDao extends BaseWorkoutPlanDao {
    
    /**
     * Returned by getColumns; the names match the workout table in WorkoutPlanSchema.
     */
    private static final String[] columns = {
        "_id", "wopp_id", "wop_id",
        "wo_id", "locale", "title",
        "description", "update_date"
    };

    public WorkoutDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The three ids are copied unchanged into every locale's row; only locale, title and
     * description vary. Example: locales [ja, en] give two rows with the same wo_id, one with
     * locale ja and one with en. super.toContentValues bypasses this class's first-locale
     * override.
     */
    protected ContentValues buildLocaleValues(String locale, Workout entity) {
        ContentValues values = super.toContentValues(entity);
        values.put("wopp_id", entity.getPackageId());
        values.put("wop_id", entity.getPlanId());
        values.put("wo_id", entity.getWorkoutId());
        values.put("locale", locale);
        values.put("title", entity.getTitle(locale));
        values.put("description", entity.getDescription(locale));
        return values;
    }

    @Override
    protected ContentValues toLocaleValues(String locale, Entity entity) {
        return buildLocaleValues(locale, (Workout) entity);
    }

    /**
     * 先頭のロケールの値を格納する
     */
    protected ContentValues buildValues(Workout entity) {
        ContentValues values = super.toContentValues(entity);
        values.put("wopp_id", entity.getPackageId());
        values.put("wop_id", entity.getPlanId());
        values.put("wo_id", entity.getWorkoutId());
        // An empty locale list makes get(0) throw IndexOutOfBoundsException.
        String locale = entity.getLocales().get(0);
        values.put("locale", locale);
        values.put("title", entity.getTitle(locale));
        values.put("description", entity.getDescription(locale));
        return values;
    }

    @Override
    protected ContentValues toContentValues(Entity entity) {
        return buildValues((Workout) entity);
    }
    
    protected List<String> listLocales(Workout entity) {
        return entity.getLocales();
    }

    @Override
    protected List localesOf(Entity entity) {
        return listLocales((Workout) entity);
    }

    @Override
    protected String getTableName() {
        return "workout";
    }

    @Override
    protected Entity hydrate(Cursor cursor) {
        return readWorkout(cursor);
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    protected Workout newWorkout(Cursor cursor) {
        return new Workout();
    }

    protected Workout readWorkout(Cursor cursor) {
        // super.hydrate is named because hydrate here calls readWorkout, so a plain call would
        // recurse.
        Workout entity = (Workout) super.hydrate(cursor);
        entity.setPackageId(cursor.getString(cursor.getColumnIndex("wopp_id")));
        entity.setPlanId(cursor.getString(cursor.getColumnIndex("wop_id")));
        entity.setWorkoutId(cursor.getString(cursor.getColumnIndex("wo_id")));
        String locale = cursor.getString(cursor.getColumnIndex("locale"));
        // The row's locale becomes the only entry of the locale list and the key for the title and
        // description setters below.
        entity.setLocales(Arrays.asList(locale));
        entity.setTitle(locale, cursor.getString(cursor.getColumnIndex("title")));
        entity.setDescription(locale, cursor.getString(cursor.getColumnIndex("description")));
        return entity;
    }

    @Override
    protected Entity createEntity(Cursor cursor) {
        return newWorkout(cursor);
    }

    /**
     * All three conditions must match exactly. An empty result is returned as null, so an empty
     * match and a null from findWhere look the same to callers.
     */
    public List<Workout> findByLocaleAndIds(String locale, String woppId, String wopId) {
        List<Workout> workout = findWhere(
                "locale=? AND wopp_id=? AND wop_id=?",
                new String[] {
                        locale, woppId, wopId
                });
        if (workout != null) {
            if (workout.size() > 0) {
                return workout;
            }
        }
        return null;
    }

}
