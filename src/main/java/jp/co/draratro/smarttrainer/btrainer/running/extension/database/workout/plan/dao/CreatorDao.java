/*
 * Stores Creator objects in the creator table, one row per locale, and reads each row back as a
 * Creator that holds only that row's locale. The parent insertAll uses buildLocaleValues for each
 * locale. The single-row path through toContentValues uses buildValues, which keeps only the first
 * locale. The overrides take Entity and cast because the class extends the raw BaseWorkoutPlanDao
 * type.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database.workout.plan.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.content.Creator;
import jp.co.draratro.smarttrainer.platform.database.Entity;

/**
 * クリエータ情報DAO
 */
public class CreatorDao extends BaseWorkoutPlanDao {
    
    /**
     * Returned by getColumns; the names match the creator table in WorkoutPlanSchema.
     */
    private static final String[] columns = {
        "_id", "creator_id", "locale", 
        "name", "description", "update_date"
    };

    public CreatorDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * super.toContentValues supplies the parent's base values without this class's override, which
     * would first fill in the first locale's text. creator_id is the same in every locale's row;
     * name and description come from the given locale.
     */
    protected ContentValues buildLocaleValues(String locale, Creator entity) {
        ContentValues values = super.toContentValues(entity);
        values.put("creator_id", entity.getCreatorId());
        values.put("locale", locale);
        values.put("name", entity.getName(locale));
        values.put("description", entity.getDescription(locale));
        return values;
    }

    @Override
    protected ContentValues toLocaleValues(String locale, Entity entity) {
        return buildLocaleValues(locale, (Creator) entity);
    }

    /**
     * 先頭のロケールの値を格納する
     */
    protected ContentValues buildValues(Creator entity) {
        ContentValues values = super.toContentValues(entity);
        // An empty locale list makes get(0) throw IndexOutOfBoundsException, and any locales after
        // the first are not written.
        String locale = entity.getLocales().get(0);
        values.put("creator_id", entity.getCreatorId());
        values.put("locale", locale);
        values.put("name", entity.getName(locale));
        values.put("description", entity.getDescription(locale));
        return values;
    }

    @Override
    protected ContentValues toContentValues(Entity entity) {
        return buildValues((Creator) entity);
    }
    
    protected List<String> listLocales(Creator entity) {
        return entity.getLocales();
    }

    @Override
    protected List localesOf(Entity entity) {
        return listLocales((Creator) entity);
    }

    @Override
    protected String getTableName() {
        return "creator";
    }

    @Override
    protected Entity hydrate(Cursor cursor) {
        return readCreator(cursor);
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    protected Creator newCreator(Cursor cursor) {
        return new Creator();
    }

    protected Creator readCreator(Cursor cursor) {
        // super.hydrate is named because this class's hydrate calls readCreator, so a plain call
        // would recurse.
        Creator entity = (Creator) super.hydrate(cursor);
        entity.setCreatorId(cursor.getString(cursor.getColumnIndex("creator_id")));
        String locale = cursor.getString(cursor.getColumnIndex("locale"));
        // Each row gives a Creator with a one-element locale list, so a creator stored in two
        // locales comes back as two separate objects.
        entity.setLocales(Arrays.asList(locale));
        entity.setName(locale, cursor.getString(cursor.getColumnIndex("name")));
        entity.setDescription(locale, cursor.getString(cursor.getColumnIndex("description")));
        return entity;
    }

    @Override
    protected Entity createEntity(Cursor cursor) {
        return newCreator(cursor);
    }

    public List<Creator> findByLocale(String locale) {
        // Returns the rows of all creators in the given locale; an empty result is returned as
        // null.
        List<Creator> creator = findWhere("locale=?",
                        new String[] {
                            locale
                        });
        if (creator != null) {
            if (creator.size() > 0) {
                return creator;
            }
        }
        return null;
    }

}
