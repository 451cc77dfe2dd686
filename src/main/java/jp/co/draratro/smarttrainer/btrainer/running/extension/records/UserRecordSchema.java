/*
 * Declares the SQLite tables for a user's running totals and personal bests, both registered under
 * key 1 of the SchemaMigration base. In user_total_record, total_calorie is TEXT because it holds
 * encrypted text, while the other totals are INTEGER. In user_best_record, every best figure is
 * TEXT, holding either JSON or encrypted strings.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.records;

import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.database.SchemaMigration;

public class UserRecordSchema extends SchemaMigration {

    /**
     * Both tables declare update_date NOT NULL with no default, so every insert into either table
     * must supply it.
     */
    private static final List<String> STATEMENTS = Arrays.asList(
        
			"CREATE TABLE user_total_record ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
		    + "user_id INTEGER NOT NULL, "
			+ "usn INTEGER DEFAULT 0, "
			+ "device_id TEXT , "			
			+ "total_calorie TEXT , "
			+ "total_steps INTEGER , "
			+ "total_distance INTEGER , "
			+ "total_time INTEGER , "
			+ "dirty_flag INTEGER DEFAULT 0, "
			+ "update_date INTEGER NOT NULL"
			+ ")",	        

			"CREATE TABLE user_best_record ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
		    + "user_id INTEGER NOT NULL, "
			+ "usn INTEGER DEFAULT 0, "
			+ "best_calorie TEXT , "
		    + "best_distance TEXT , "
		    + "best_avg_pace TEXT , "
			+ "best_pace_in_meter TEXT , "			
			+ "best_pace_in_mile TEXT , "
			+ "best_time TEXT , "
			+ "best_max_heart_rate TEXT , "
			+ "best_avg_heart_rate TEXT , "
			+ "best_steps TEXT , "
			+ "dirty_flag INTEGER DEFAULT 0, "
			+ "update_date INTEGER NOT NULL"
			+ ")"
        
    );

    public UserRecordSchema() {
        // Both CREATE statements go in as one batch under the same key.
        addStatements(1, STATEMENTS);
    }    

}
