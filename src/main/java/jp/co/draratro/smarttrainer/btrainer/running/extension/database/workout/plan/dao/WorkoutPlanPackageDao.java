/*
 * Maps WorkoutPlanPackage objects onto the workout_plan_package table, keyed by wopp_id and linked
 * to a creator through creator_id. As in the other content DAOs, the parent insertAll writes one
 * row per locale through buildLocaleValues. toContentValues writes only the first locale through
 * buildValues, and readWorkoutPlanPackage rebuilds each row as an object with a single locale. Two
 * finders select the rows of one locale, either by wopp_id or by creator_id, so a creator_id read
 * through CreatorDao can be used to list that creator's packages.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database.workout.plan.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.platform.database.Entity;

/**
 * ワークアウトプランパッケージ情報DAO
 */
public class WorkoutPlanPackageDao extends BaseWorkoutPlanDao {

    /**
     * Returned by getColumns; the nine names match the workout_plan_package table in
     * WorkoutPlanSchema.
     */
    private static final String[] columns = {
        "_id", "wopp_id", "creator_id",
        "locale", "title", "description",
        "advice", "version", "update_date"
    };

    public WorkoutPlanPackageDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * version and creator_id do not vary by locale and are repeated in each row; advice, title and
     * description are taken for the given locale. super.toContentValues bypasses this class's
     * first-locale override.
     */
    protected ContentValues buildLocaleValues(String locale, WorkoutPlanPackage entity) {
        ContentValues values = super.toContentValues(entity);
        values.put("wopp_id", entity.getPackageId());
        values.put("creator_id", entity.getCreatorId());
        values.put("locale", locale);
        values.put("advice", entity.getAdvice(locale));
        values.put("title", entity.getTitle(locale));
        values.put("description", entity.getDescription(locale));
        values.put("version", entity.getVersion());
        return values;
    }

    /**
     * 先頭のロケールの値を格納する
     */
    protected ContentValues buildValues(WorkoutPlanPackage entity) {
        ContentValues values = super.toContentValues(entity);
        values.put("wopp_id", entity.getPackageId());
        values.put("creator_id", entity.getCreatorId());
        // An empty locale list makes get(0) throw IndexOutOfBoundsException, and any locales after
        // the first are not written.
        String locale = entity.getLocales().get(0);
        values.put("locale", locale);
        values.put("advice", entity.getAdvice(locale));
        values.put("title", entity.getTitle(locale));
        values.put("description", entity.getDescription(locale));
        values.put("version", entity.getVersion());
        return values;
    }

    protected List<String> listLocales(WorkoutPlanPackage entity) {
        return entity.getLocales();
    }

    protected WorkoutPlanPackage readWorkoutPlanPackage(Cursor cursor) {
        // super.hydrate is named because hydrate here calls readWorkoutPlanPackage, so a plain
        // call would recurse.
        WorkoutPlanPackage entity = (WorkoutPlanPackage) super.hydrate(cursor);
        entity.setPackageId(cursor.getString(cursor.getColumnIndex("wopp_id")));
        entity.setCreatorId(cursor.getString(cursor.getColumnIndex("creator_id")));
        String locale = cursor.getString(cursor.getColumnIndex("locale"));
        // The row's locale becomes the only entry of the locale list and the key for the localized
        // setters below, so each row yields a separate single-locale object.
        entity.setLocales(Arrays.asList(locale));
        entity.setAdvice(locale, cursor.getString(cursor.getColumnIndex("advice")));
        entity.setName(locale, cursor.getString(cursor.getColumnIndex("title")));
        entity.setDescription(locale, cursor.getString(cursor.getColumnIndex("description")));
        entity.setVersion(cursor.getString(cursor.getColumnIndex("version")));
        return entity;
    }

    @Override
    protected String getTableName() {
        return "workout_plan_package";
    }

    @Override
    protected ContentValues toContentValues(Entity entity) {
        return buildValues((WorkoutPlanPackage) entity);
    }

    @Override
    protected List localesOf(Entity entity) {
        return listLocales((WorkoutPlanPackage) entity);
    }

    @Override
    protected Entity createEntity(Cursor cursor) {
        return newWorkoutPlanPackage(cursor);
    }

    @Override
    protected Entity hydrate(Cursor cursor) {
        return readWorkoutPlanPackage(cursor);
    }

    @Override
    protected ContentValues toLocaleValues(String locale, Entity entity) {
        return buildLocaleValues(locale, (WorkoutPlanPackage) entity);
    }

    /**
     * The cursor is ignored; the result is always a new, empty WorkoutPlanPackage.
     */
    protected WorkoutPlanPackage newWorkoutPlanPackage(Cursor cursor) {
        return new WorkoutPlanPackage();
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    /**
     * Returns the rows with the given wopp_id in one locale; an empty result becomes null.
     */
    public List<WorkoutPlanPackage> findByLocaleAndWoppId(String locale, String woppId) {
        List<WorkoutPlanPackage> workoutPlanPackage = findWhere(
                "locale=? AND wopp_id=?",
                new String[] {
                    locale, woppId
                });
        if (workoutPlanPackage != null) {
            if (workoutPlanPackage.size() > 0) {
                return workoutPlanPackage;
            }
        }
        return null;
    }

    /**
     * Returns all packages of one creator in one locale, matched on the creator_id text that
     * buildLocaleValues stores; an empty result becomes null, as in the other finders.
     */
    public List<WorkoutPlanPackage> findByLocaleAndCreatorId(String locale, String creatorId) {
        List<WorkoutPlanPackage> workoutPlanPackage = findWhere(
                "locale=? AND creator_id=?",
                new String[] {
                    locale, creatorId
                });
        if (workoutPlanPackage != null) {
            if (workoutPlanPackage.size() > 0) {
                return workoutPlanPackage;
            }
        }
        return null;
    }

}
