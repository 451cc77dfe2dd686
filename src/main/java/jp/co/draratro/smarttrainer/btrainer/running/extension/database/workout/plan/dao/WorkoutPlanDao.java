/*
 * Maps WorkoutPlan objects onto the workout_plan table. A row is identified by wopp_id (from
 * getPackageId) and wop_id (from getPlanId), and title, description, advice and term are stored
 * per locale. The parent insertAll writes one row per locale through buildLocaleValues;
 * toContentValues writes only the first locale through buildValues. readWorkoutPlan rebuilds each
 * row as a WorkoutPlan with a single locale. findByLocaleAndWoppId fetches the plans of one
 * wopp_id in one locale.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database.workout.plan.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlan;
import jp.co.draratro.smarttrainer.platform.database.Entity;

/**
 * ワークアウトプラン情報DAO
 */
public class WorkoutPlanDao extends BaseWorkoutPlanDao {
    
    /**
     * Returned by getColumns; it lists all nine columns of the workout_plan table in
     * WorkoutPlanSchema.
     */
    private static final String[] columns  = {
        "_id", "wopp_id", "wop_id",
        "locale", "title", "description",
        "advice", "term", "update_date"
    };

    public WorkoutPlanDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Every text column, term included, is taken for the given locale, while wopp_id and wop_id
     * repeat unchanged in each locale's row. super.toContentValues bypasses this class's override,
     * which would otherwise fill in the first locale first.
     */
    protected ContentValues buildLocaleValues(String locale, WorkoutPlan entity) {
        ContentValues values = super.toContentValues(entity);
        values.put("wopp_id", entity.getPackageId());
        values.put("wop_id", entity.getPlanId());
        values.put("locale", locale);
        values.put("advice", entity.getAdvice(locale));
        values.put("title", entity.getTitle(locale));
        values.put("term", entity.getTerm(locale));
        values.put("description", entity.getDescription(locale));
        return values;
    }

    /**
     * 先頭のロケールの値を格納する
     */
    protected ContentValues buildValues(WorkoutPlan entity) {
        ContentValues values = super.toContentValues(entity);
        values.put("wopp_id", entity.getPackageId());
        values.put("wop_id", entity.getPlanId());
        // Only the first locale is written; an empty locale list makes get(0) throw
        // IndexOutOfBoundsException.
        String locale = entity.getLocales().get(0);
        values.put("locale", locale);
        values.put("advice", entity.getAdvice(locale));
        values.put("title", entity.getTitle(locale));
        values.put("term", entity.getTerm(locale));
        values.put("description", entity.getDescription(locale));
        return values;
    }

    protected List<String> listLocales(WorkoutPlan entity) {
        return entity.getLocales();
    }

    @Override
    protected String getTableName() {
        return "workout_plan";
    }

    @Override
    protected Entity hydrate(Cursor cursor) {
        return readWorkoutPlan(cursor);
    }

    protected WorkoutPlan newWorkoutPlan(Cursor cursor) {
        return new WorkoutPlan();
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    protected WorkoutPlan readWorkoutPlan(Cursor cursor) {
        // super.hydrate is named because hydrate here calls readWorkoutPlan, so a plain call would
        // recurse.
        WorkoutPlan entity = (WorkoutPlan) super.hydrate(cursor);
        entity.setPackageId(cursor.getString(cursor.getColumnIndex("wopp_id")));
        entity.setPlanId(cursor.getString(cursor.getColumnIndex("wop_id")));
        String locale = cursor.getString(cursor.getColumnIndex("locale"));
        // The row's locale becomes the only entry of the locale list and the key for every
        // localized setter below.
        entity.setLocales(Arrays.asList(locale));
        entity.setAdvice(locale, cursor.getString(cursor.getColumnIndex("advice")));
        entity.setTitle(locale, cursor.getString(cursor.getColumnIndex("title")));
        entity.setDescription(locale, cursor.getString(cursor.getColumnIndex("description")));
        entity.setTerm(locale, cursor.getString(cursor.getColumnIndex("term")));
        return entity;
    }

    @Override
    protected ContentValues toContentValues(Entity entity) {
        return buildValues((WorkoutPlan) entity);
    }

    @Override
    protected List localesOf(Entity entity) {
        return listLocales((WorkoutPlan) entity);
    }

    @Override
    protected Entity createEntity(Cursor cursor) {
        return newWorkoutPlan(cursor);
    }

    @Override
    protected ContentValues toLocaleValues(String locale, Entity entity) {
        return buildLocaleValues(locale, (WorkoutPlan) entity);
    }

    /**
     * Returns every plan row with the given wopp_id in one locale; an empty result becomes null,
     * so callers only need a null check.
     */
    public List<WorkoutPlan> findByLocaleAndWoppId(String locale, String woppId) {
        List<WorkoutPlan> planInfo = findWhere(
                "locale=? AND wopp_id=?",
                new String[] {
                    locale, woppId
                });
        if (planInfo != null) {
            if (planInfo.size() > 0) {
                return planInfo;
            }
        }
        return null;
    }

}
