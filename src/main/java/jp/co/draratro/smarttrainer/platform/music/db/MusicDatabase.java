/*
 * A process-wide singleton helper for the database file smash_music.db at schema version 1, giving
 * the DatabaseHelper base MusicContentTable as its only migration.
 */
package jp.co.draratro.smarttrainer.platform.music.db;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.database.DatabaseHelper;
import jp.co.draratro.smarttrainer.platform.database.SchemaMigration;

public final class MusicDatabase extends DatabaseHelper {

    private static MusicDatabase instance = null;

    private static final List<SchemaMigration> tables = Arrays.asList(new SchemaMigration[]{
            new MusicContentTable()
    });

    private MusicDatabase(Context context) {
        super(context, "smash_music.db", null, 1);
    }

    /**
     * Synchronized, so concurrent first calls still create one instance. The context from the
     * first call is the one kept, and later contexts are ignored.
     */
    public static synchronized MusicDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MusicDatabase(context);
        }
        return instance;
    }

    @Override
    protected List<SchemaMigration> getMigrations() {
        return tables;
    }

    @Override
    protected int getVersion() {
        // Must agree with the version passed to the superclass constructor.
        return 1;
    }
}
