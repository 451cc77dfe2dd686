/*
 * Creates repogitory_last_usn, which holds a last USN for each user and repository type,
 * registered under key 1.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.usn;

import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.database.SchemaMigration;

public class RepoLastUsnSchema extends SchemaMigration {

    /**
     * last_usn defaults to 0, but update_date has no default and must be supplied on insert.
     */
    private static final List<String> STATEMENTS = Arrays.asList(
        
			"CREATE TABLE repogitory_last_usn ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
		    + "user_id INTEGER NOT NULL, "			
			+ "last_usn INTEGER DEFAULT 0, "
			+ "repogitory_type TEXT NOT NULL, "
			+ "update_date INTEGER NOT NULL"
			+ ")"
			
    );
    
    
    public RepoLastUsnSchema() {

        addStatements(1, STATEMENTS);

    }    

	    
}
