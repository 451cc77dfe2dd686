/*
 * Declares the user tables for SchemaMigration: version 1 creates user_profile and user_icon, and
 * version 2 adds the provider and user_serial columns to user_profile.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.database.user;

import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.database.SchemaMigration;

public class UserTablesSchema extends SchemaMigration {

    /**
     * Encrypted profile fields are TEXT. user_icon rows point to a user through user_id, while
     * user_profile has no user_id of its own.
     */
    private static final List<String> createStatements = Arrays.asList(new String[]{"CREATE TABLE user_profile (_id INTEGER PRIMARY KEY AUTOINCREMENT, login_id TEXT, usn INTEGER DEFAULT 0, name TEXT, birthday INTEGER, gender INTEGER DEFAULT 0, device_list TEXT, step_study REAL, max_heart_rate TEXT, resting_heart_rate TEXT, step_study_json TEXT, asics_token TEXT, country_code TEXT DEFAULT NULL, dirty_flag INTEGER DEFAULT 0, update_date INTEGER NOT NULL)", "CREATE TABLE user_icon (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT NULL, usn INTEGER DEFAULT 0, icon TEXT, delete_flag INTEGER DEFAULT 0, dirty_flag INTEGER DEFAULT 0, update_date INTEGER NOT NULL)"});
    /**
     * Both new columns default to NULL, so existing profile rows read null for provider and
     * user_serial.
     */
    private static final List<String> upgradeStatements = Arrays.asList(new String[] {
        "ALTER TABLE user_profile ADD provider TEXT DEFAULT NULL",
        "ALTER TABLE user_profile ADD user_serial TEXT DEFAULT NULL"
    });

    public UserTablesSchema() {
        addStatements(1, createStatements);
        addStatements(2, upgradeStatements);
    }

}
