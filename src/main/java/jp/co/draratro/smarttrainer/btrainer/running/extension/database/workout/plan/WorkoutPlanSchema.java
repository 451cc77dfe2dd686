/*
 * Declares eight tables for workout plan content and hands their CREATE statements to the parent
 * migration. workout_plan_package rows are keyed by wopp_id, workout_plan rows add wop_id, and
 * workout rows add wo_id, so these text columns tie the levels together. No foreign keys or
 * indexes are declared, so consistency between the tables rests on the DAOs and their callers. The
 * content tables carry a locale column, which lets one item be stored as one row per locale;
 * BaseWorkoutPlanDao.insertAll writes them that way.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database.workout.plan;

import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.database.SchemaMigration;

/**
 * スキーマ変更
 * 
 */
public class WorkoutPlanSchema extends SchemaMigration {
    
    /**
     * None of the tables has a UNIQUE constraint on its id and locale columns, so inserting the
     * same content twice leaves duplicate rows. The three property tables have no locale column,
     * so their values apply to every locale. Only workout_plan_package_start_date is tied to a
     * user: it carries the same user_id, guid, usn, delete_flag and dirty_flag columns as
     * favorite_native_workout. Every table has a NOT NULL update_date, so each insert must supply
     * it.
     */
    private static final List<String> createStatements = Arrays.asList(
            "CREATE TABLE creator (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "creator_id TEXT NOT NULL, " +
                    "locale TEXT NOT NULL, " +
                    "name TEXT NOT NULL, " +
                    "description TEXT NOT NULL, " +
                    "update_date INTEGER NOT NULL)",
            
            "CREATE TABLE workout_plan_package (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "wopp_id TEXT NOT NULL, " + 
                    "creator_id TEXT NOT NULL, " + 
                    "locale TEXT NOT NULL, " + 
                    "title TEXT NOT NULL, " + 
                    "description TEXT NOT NULL, " + 
                    "advice TEXT NOT NULL, " + 
                    "version TEXT NOT NULL, " + 
                    "update_date INTEGER NOT NULL)",
                    
            "CREATE TABLE workout_plan (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "wopp_id TEXT NOT NULL, " + 
                    "wop_id TEXT NOT NULL, " + 
                    "locale TEXT NOT NULL, " + 
                    "title TEXT NOT NULL, " + 
                    "advice TEXT NOT NULL, " + 
                    "description TEXT NOT NULL, " + 
                    "term TEXT NOT NULL, " + 
                    "update_date INTEGER NOT NULL)",

            "CREATE TABLE workout (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "wopp_id TEXT NOT NULL, " + 
                    "wop_id TEXT NOT NULL, " + 
                    "wo_id TEXT NOT NULL, " + 
                    "locale TEXT NOT NULL, " + 
                    "title TEXT NOT NULL, " + 
                    "description TEXT NOT NULL, " + 
                    "update_date INTEGER NOT NULL)",

            "CREATE TABLE workout_plan_package_property (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "wopp_id TEXT NOT NULL, " + 
                    "first_plan_day_of_week INTEGER NOT NULL, " + 
                    "update_date INTEGER NOT NULL)",
                    
            "CREATE TABLE workout_plan_property (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "wopp_id TEXT NOT NULL, " + 
                    "wop_id TEXT NOT NULL, " + 
                    "days_from_previous_plan INTEGER NOT NULL, " + 
                    "update_date INTEGER NOT NULL)",

            "CREATE TABLE workout_property (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "wopp_id TEXT NOT NULL, " + 
                    "wop_id TEXT NOT NULL, " + 
                    "wo_id TEXT NOT NULL, " + 
                    "workout_type TEXT NOT NULL, " + 
                    "update_date INTEGER NOT NULL)",
            
            "CREATE TABLE workout_plan_package_start_date (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "user_id INTEGER NOT NULL, " +
                    "guid TEXT DEFAULT NULL, " +
                    "usn INTEGER DEFAULT 0, " +
                    "wopp_id TEXT NOT NULL, " + 
                    "start_time INTEGER NOT NULL, " + 
                    "selected_time INTEGER NOT NULL, " + 
                    "delete_flag INTEGER DEFAULT 0, " +
                    "dirty_flag INTEGER DEFAULT 0, " +
                    "update_date INTEGER NOT NULL)"
            );

    /**
     * All eight statements are registered together with the number 1, the same number
     * FavoriteWorkoutSchema uses.
     */
    public WorkoutPlanSchema() {
        addStatements(1, createStatements);
    }

}
