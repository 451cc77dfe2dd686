/*
 * Maps WorkoutInfo objects to and from rows of the favorite_native_workout table, building on
 * GuidTable. Both toContentValues overloads end in buildValues, which adds title, setting and
 * created_date to the values the parent builds. readEntity and hydrate both end in readFavorite,
 * which copies those three columns back onto the entity the parent reads. createEntity ignores the
 * cursor and returns an empty WorkoutInfo.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database.workout.favorite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.extension.database.GuidTable;
import jp.co.draratro.smarttrainer.btrainer.running.data.SyncedEntity;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutInfo;
import jp.co.draratro.smarttrainer.platform.database.Entity;

/**
 * お気に入りワークアウト情報DAO
 * 
 */
public class FavoriteWorkoutDao extends GuidTable {

    /**
     * Returned by getColumns; the names match the favorite_native_workout table in
     * FavoriteWorkoutSchema.
     */
    private static final String[] columns = {
        "_id", "user_id", "guid", "usn",
        "title", "setting", "created_date", "delete_flag",
        "dirty_flag", "update_date"
    };

    public FavoriteWorkoutDao(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Typed entry point for the parent save; returns save's result unchanged.
     */
    public int saveWorkout(WorkoutInfo workoutInfo) {
        return save(workoutInfo);
    }

    /**
     * Both overloads cast to WorkoutInfo, so passing any other entity type throws
     * ClassCastException.
     */
    @Override
    protected ContentValues toContentValues(SyncedEntity entity) {
        return buildValues((WorkoutInfo) entity);
    }

    @Override
    protected ContentValues toContentValues(Entity entity) {
        return buildValues((WorkoutInfo) entity);
    }

    @Override
    protected SyncedEntity readEntity(Cursor cursor) {
        return readFavorite(cursor);
    }

    protected ContentValues buildValues(WorkoutInfo entity) {
        // super is called explicitly because this class's toContentValues delegates back here, so a
        // plain call would recurse.
        ContentValues values = super.toContentValues(entity);
        // Fields go to differently named columns: time to created_date, description to setting and
        // name to title. readFavorite applies the reverse mapping.
        values.put("created_date", entity.getTime());
        values.put("setting", entity.getDescription());
        values.put("title", entity.getName());
        return values;
    }

    @Override
    protected String getTableName() {
        return "favorite_native_workout";
    }

    /**
     * ユーザIDからワークアウト情報のリストを取得する。<br>
     * 削除フラグが立っていないものが対象。該当なしの場合はnullを返す。
     * 
     */
    public List<WorkoutInfo> findByUserId(long userId) {
        // delete_flag is bound as the text 0, and SQLite compares it with the INTEGER column
        // through type affinity, so rows with flag 0 match.
        List<WorkoutInfo> favoriteWorkoutInfo =  findWhere("user_id=? AND delete_flag=?",
                        new String[] {
                            String.valueOf(userId), String.valueOf(0)
                        });
        if (favoriteWorkoutInfo !=null) {
            if (favoriteWorkoutInfo.size() > 0) {
                return favoriteWorkoutInfo;
            }
        }
        return null;

    }

    @Override
    protected SyncedEntity hydrate(Cursor cursor) {
        return readFavorite(cursor);
    }

    /**
     * A null result from findById passes through the cast unchanged.
     */
    public WorkoutInfo findWorkoutById(long id) {
        return (WorkoutInfo)super.findById(id);
    }

    protected WorkoutInfo readFavorite(Cursor cursor) {
        // super is called explicitly because readEntity here delegates to this method, so a
        // plain call would recurse.
        WorkoutInfo entity = (WorkoutInfo) super.readEntity(cursor);
        // Columns are looked up by name, so their order in columns does not matter. If a name is
        // missing, getColumnIndex gives -1 and the getter then fails.
        entity.setTime(cursor.getLong(cursor.getColumnIndex("created_date")));
        entity.setName(cursor.getString(cursor.getColumnIndex("title")));
        entity.setDescription(cursor.getString(cursor.getColumnIndex("setting")));
        return entity;
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    /**
     * The cursor is ignored; the result is always a new, empty WorkoutInfo.
     */
    protected WorkoutInfo newWorkoutInfo(Cursor cursor) {
        return new WorkoutInfo();
    }

    @Override
    protected Entity createEntity(Cursor cursor) {
        return newWorkoutInfo(cursor);
    }

}
