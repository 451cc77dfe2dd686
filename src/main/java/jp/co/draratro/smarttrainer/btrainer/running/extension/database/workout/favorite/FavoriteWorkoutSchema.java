/*
 * Defines the favorite_native_workout table and hands its single CREATE statement to the parent
 * migration with the number 1.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database.workout.favorite;

import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.database.SchemaMigration;

/**
 * スキーマ変更
 *
 */
public class FavoriteWorkoutSchema extends SchemaMigration {

    /**
     * Column names must stay in step with the columns array in FavoriteWorkoutDao. setting,
     * created_date and update_date are NOT NULL, so an insert without any of them fails.
     */
    private static final List<String> createStatements = Arrays.asList(
            "CREATE TABLE favorite_native_workout (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "user_id INTEGER NOT NULL, " +
            "guid TEXT DEFAULT NULL, " +
            "usn INTEGER DEFAULT 0, " +
            "title TEXT, " +
            "setting TEXT NOT NULL, " +
            "created_date INTEGER NOT NULL, " +
            "delete_flag INTEGER DEFAULT 0, " +
            "dirty_flag INTEGER DEFAULT 0, " +
            "update_date INTEGER NOT NULL)"
    );

    public FavoriteWorkoutSchema() {
        addStatements(1, createStatements);
    }

}
