/*
 * Declares the schema for the body measurement tables. body_weight and body_height hold one
 * encrypted value per user and measurement date, while body_weight_usn and body_height_usn hold a
 * usn and dirty_flag per user. The constructor registers all four CREATE TABLE statements with
 * SchemaMigration under version 1.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database.user;

import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.database.SchemaMigration;

public final class BodyTablesSchema extends SchemaMigration {
    /**
     * weight and height are TEXT because the DAOs store them as encrypted strings, not numbers;
     * usn and dirty_flag start at 0 when not given.
     */
    private static final List<String> createStatements = Arrays.asList(
            new String[] {
                    "CREATE TABLE body_weight"
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT NULL, measure_date INTEGER NOT NULL"
                    + ", weight TEXT NOT NULL"
                    + ", update_date INTEGER NOT NULL)",
                    "CREATE TABLE body_height"
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT NULL, measure_date INTEGER NOT NULL"
                    + ", height TEXT NOT NULL"
                    + ", update_date INTEGER NOT NULL)",
                    "CREATE TABLE body_height_usn"
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT NULL"
                    + ", usn INTEGER DEFAULT 0"
                    + ", dirty_flag INTEGER DEFAULT 0"
                    + ", update_date INTEGER NOT NULL)",
                    "CREATE TABLE body_weight_usn"
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT NULL"
                    + ", usn INTEGER DEFAULT 0"
                    + ", dirty_flag INTEGER DEFAULT 0"
                    + ", update_date INTEGER NOT NULL)"
            });

    public BodyTablesSchema() {
        addStatements(1, createStatements);
    }
}
