/*
 * Adds a bulk insert to AbstractRunningTable for content that keeps a copy of its text for each
 * locale. Subclasses list an entity's locales and build the values for one locale. insertAll then
 * writes one row for each entity and locale pair.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database.workout.plan.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.extension.database.AbstractRunningTable;
import jp.co.draratro.smarttrainer.platform.database.Entity;

public abstract class BaseWorkoutPlanDao <T extends Entity> extends AbstractRunningTable<T> {

    public BaseWorkoutPlanDao(SQLiteDatabase db) {
        super(db);
    }
    
    protected abstract ContentValues toLocaleValues(String locale, T entity);
    
    protected abstract List<String> localesOf(T entity);
    
    /**
     * エンティティをロケールごとに1行ずつ挿入する。<br>
     * 挿入に失敗した場合は0を返す。
     */
    public int insertAll(List<T> entities) {
        SQLiteDatabase db = getDatabase();
        int recordCount = 0;
        // Example: two entities with locales [ja, en] and [ja] cause three inserts and return 3.
        // Each entity's id ends up as the row id of its last locale, because setId runs after
        // every insert.
        for(T entity: entities){
            for(String locale: localesOf(entity)){
                long ret = db.insert(getTableName(), null, toLocaleValues(locale, entity));
                // Rows already written earlier in this call stay in the table.
                if(ret == -1)
                    return 0;
                entity.setId(ret);    
                recordCount++;
            }
        }
        return recordCount;
    }

}
