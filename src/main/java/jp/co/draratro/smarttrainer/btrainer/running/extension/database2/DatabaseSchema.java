/*
 * Declares the SQLite schema for workout summaries and voice stamps as lists of SQL statements and
 * hands them to the SchemaMigration base class, each list paired with a number. The create list
 * builds both tables, and the upgrade list adds five columns to workout_summary. The constructor
 * is the only place the lists are registered, so a new statement only takes effect once it sits in
 * a list that is registered there.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database2;

import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.database.SchemaMigration;

public class DatabaseSchema extends SchemaMigration {

    /**
     * Two CREATE TABLE statements; each table has user_id, guid, usn, delete_flag, dirty_flag and
     * a NOT NULL update_date. The voice column names must match the columns array and the
     * ContentValues keys used by VoiceDao. Arrays.asList returns a fixed-size list, so add on it
     * throws.
     */
    private static final List<String> createStatements = Arrays.asList(
            "CREATE TABLE workout_summary ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "user_id INTEGER NOT NULL, "
                    + "guid TEXT DEFAULT NULL, "
                    + "usn INTEGER DEFAULT 0, "
                    + "kc TEXT, "
                    + "workout_package_id TEXT NOT NULL, "
                    + "workout_plan_id TEXT NOT NULL, "
                    + "workout_id TEXT NOT NULL, "
                    + "best_pace_in_meter INTEGER, "
                    + "best_pace_in_mile INTEGER, "
                    + "event_name TEXT, "
                    + "comment TEXT, "
                    + "step_count INTEGER, "
                    + "distance INTEGER, "
                    + "calorie TEXT, "
                    + "start_time INTEGER NOT NULL, "
                    + "end_time INTEGER NOT NULL, "
                    + "elapsed_time INTEGER NOT NULL, "
                    + "avg_heartrate TEXT, "
                    + "max_heartrate TEXT, "
                    + "max_speed REAL, "
                    + "evaluation INTEGER, "
                    + "weather INTEGER, "
                    + "jog_type INTEGER, "
                    + "environment_type INTEGER, "
                    + "voice_stamp_exist INTEGER DEFAULT 0, "
                    + "route_thumb TEXT, "
                    + "gps_points TEXT, "
                    + "asics_log_link TEXT, "
                    + "asics_dirty_flag INTEGER DEFAULT 0, "
                    + "delete_flag INTEGER DEFAULT 0, "
                    + "dirty_flag INTEGER DEFAULT 0, "
                    + "update_date INTEGER NOT NULL)",

            "CREATE TABLE voice ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "user_id INTEGER NOT NULL, "
                    + "guid TEXT DEFAULT NULL, "
                    + "usn INTEGER DEFAULT 0, "
                    + "latitude REAL, "
                    + "longitude REAL, "
                    + "start_time INTEGER NOT NULL, "
                    + "end_time INTEGER NOT NULL, "
                    + "file TEXT, "
                    + "delete_flag INTEGER DEFAULT 0, "
                    + "dirty_flag INTEGER DEFAULT 0, "
                    + "update_date INTEGER NOT NULL)");

    /**
     * SQLite accepts ALTER TABLE ADD of a NOT NULL column only when it has a non-null default,
     * which is why the two NOT NULL columns carry DEFAULT 0. Rows that already exist get 0 in
     * those two columns, 'Unknown' for device_model, and NULL for original_distance and extension.
     */
    private static final List<String> upgradeStatements = Arrays.asList(
        "ALTER TABLE workout_summary ADD original_start_time INTEGER DEFAULT 0 NOT NULL",
        "ALTER TABLE workout_summary ADD original_elapsed_time INTEGER DEFAULT 0 NOT NULL",
        "ALTER TABLE workout_summary ADD original_distance INTEGER",
        "ALTER TABLE workout_summary ADD device_model TEXT DEFAULT 'Unknown'",
        "ALTER TABLE workout_summary ADD extension TEXT");


    public DatabaseSchema()
    {
        // The create statements are registered under the number 1 and the column additions under
        // 4; nothing else is registered.
        addStatements(1, createStatements);
        addStatements(4, upgradeStatements);
    }
}
