/*
 * SQLiteOpenHelper that builds and upgrades its schema only from the subclass's SchemaMigration
 * list, and turns on foreign keys for writable connections.
 */
package jp.co.draratro.smarttrainer.platform.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

	protected DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	protected abstract int getVersion();

    protected abstract List<SchemaMigration> getMigrations();

    @Override
	public void onCreate(SQLiteDatabase db) {
		// A new database is treated as an upgrade from version 0 to getVersion(), so with
		// getVersion() at 3 every migration runs its version 1, 2 and 3 statements. This uses
		// getVersion(), not the version passed to the constructor.
		onUpgrade(db, 0, getVersion());
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly()) {
			// Enable foreign key constraints only on writable databases
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<SchemaMigration> migrations = getMigrations();
        if (migrations != null) {
            for (SchemaMigration migration : migrations) {
                migration.apply(db, oldVersion, newVersion);
            }
        }
    }

}
