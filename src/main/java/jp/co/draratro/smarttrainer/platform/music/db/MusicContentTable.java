/*
 * Declares the music_content schema as a migration registered under version 1; MusicDatabase lists
 * it as its only migration.
 */
package jp.co.draratro.smarttrainer.platform.music.db;

import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.database.SchemaMigration;

public class MusicContentTable extends SchemaMigration {

    /**
     * The column names must match MusicContentDao.columns. Only title and update_date are NOT
     * NULL; every other column accepts null.
     */
    private static final List<String> createStatements = Arrays.asList(new String[]{
            "CREATE TABLE music_content (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "title TEXT NOT NULL, " +
                    "artist TEXT, " +
                    "album TEXT, " +
                    "path TEXT, " +
                    "jacket_path TEXT, " +
                    "duration INTEGER, " +
                    "play_count INTEGER, " +
                    "meta_ver INTEGER, " +
                    "bpm REAL, " +
                    "priority INTEGER, " +
                    "start_pos INTEGER, " +
                    "total_bar INTEGER, " +
                    "sabi_start_bar INTEGER, " +
                    "sabi_end_bar INTEGER, " +
                    "sabi_start_pos INTEGER, " +
                    "sabi_end_pos INTEGER, " +
                    "analyze_date INTEGER, " +
                    "update_date INTEGER NOT NULL)"
    });

    public MusicContentTable() {
        // The key 1 matches the version that MusicDatabase passes to its base and returns from
        // getVersion.
        addStatements(1, createStatements);
    }
}
