/*
 * Holds SQL statement lists by schema version. apply runs, in ascending version order, every
 * statement registered for versions above oldVersion up to and including newVersion.
 */
package jp.co.draratro.smarttrainer.platform.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public abstract class SchemaMigration {

    SparseArray<List<String>> statementsByVersion = new SparseArray<List<String>>();

    public void apply(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<String> statements = new ArrayList<String>();

        // For oldVersion 1 and newVersion 3 this gathers version 2 and then version 3; versions
        // with no list are skipped.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            List<String> versionStatements = statementsByVersion.get(i);
            if (versionStatements != null && versionStatements.size() > 0) {
                statements.addAll(versionStatements);
            }
        }

        if (!statements.isEmpty()) {
            for (String statement : statements) {
                db.execSQL(statement);
            }
        }
    }

    protected void addStatements(int version, List<String> statements) {
        // Registering a version again replaces its earlier list.
        statementsByVersion.put(version, statements);
    }
}
