/*
 * Translates between MusicContent objects, including their nested ScoreParams analysis, and rows
 * of the music_content table, using the EntityDao base class and the hooks overridden here.
 * getTableName and getColumns tell the base which table and columns to use. createEntity supplies
 * an empty MusicContent, hydrate routes to readRow, and toContentValues routes to
 * buildContentValues. Reading always flags the analysis as analyzed, while writing stores -1
 * placeholders for a track that has no analysis. Each instance works on the SQLiteDatabase it is
 * given; callers open and close any transaction around it.
 */
package jp.co.draratro.smarttrainer.platform.music.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.draratro.smarttrainer.platform.database.Entity;
import jp.co.draratro.smarttrainer.platform.database.EntityDao;
import jp.co.draratro.smarttrainer.platform.music.MusicContent;
import jp.co.draratro.smarttrainer.platform.music.ScoreParams;

/**
 * Maps MusicContent to rows of music_content.
 */
public class MusicContentDao extends EntityDao {

    /**
     * Returned by getColumns. Every name that readRow looks up with getColumnIndex must appear
     * here, because Cursor.getColumnIndex returns -1 for a column the query did not select.
     */
    public static final String[] columns = new String[]{
            "_id",
            "title",
            "artist",
            "album",
            "path",
            "jacket_path",
            "duration",
            "bpm",
            "play_count",
            "priority",
            "analyze_date",
            "meta_ver",
            "start_pos",
            "total_bar",
            "sabi_start_bar",
            "sabi_end_bar",
            "sabi_start_pos",
            "sabi_end_pos",
            "update_date",
    };

    public MusicContentDao(SQLiteDatabase database) {
        super(database);
    }


    /**
     * Starts from the base hydrate result cast to MusicContent, so that result must be a
     * MusicContent. It then copies the plain columns and builds a fresh ScoreParams from the
     * analysis columns.
     */
    protected MusicContent readRow(Cursor cursor) {
        MusicContent content = (MusicContent) super.hydrate(cursor);

        content.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        content.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        content.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
        content.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
        content.setPath(cursor.getString(cursor.getColumnIndex("path")));
        content.setJacketPath(cursor.getString(cursor.getColumnIndex("jacket_path")));
        content.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        content.setPlayCount(cursor.getInt(cursor.getColumnIndex("play_count")));
        content.setPriority(cursor.getInt(cursor.getColumnIndex("priority")));

        ScoreParams analysis = new ScoreParams();
        analysis.setMetaVersion(cursor.getInt(cursor.getColumnIndex("meta_ver")));
        analysis.setBpm(cursor.getDouble(cursor.getColumnIndex("bpm")));
        analysis.setStartPos(cursor.getInt(cursor.getColumnIndex("start_pos")));
        analysis.setTotalBar(cursor.getInt(cursor.getColumnIndex("total_bar")));
        analysis.setSabiStartBar(
                cursor.getInt(cursor.getColumnIndex("sabi_start_bar")));
        analysis.setSabiEndBar(cursor.getInt(cursor.getColumnIndex("sabi_end_bar")));
        analysis.setSabiStartPos(
                cursor.getInt(cursor.getColumnIndex("sabi_start_pos")));
        analysis.setSabiEndPos(cursor.getInt(cursor.getColumnIndex("sabi_end_pos")));
        // A row written with placeholders (bpm -1) is also flagged analyzed, so readers must check
        // for a positive bpm to know whether the analysis is usable, as MusicLibrary does.
        analysis.setAnalyzed(true);

        content.setAnalysis(analysis);
        // setAnalysis stamps the time of reading; the stored analysis keeps its own.
        content.setTimestamp(cursor.getLong(cursor.getColumnIndex("analyze_date")));

        return content;
    }

    /**
     * Begins from the base class's values and adds this table's columns; _id is not put here.
     */
    protected ContentValues buildContentValues(MusicContent data) {
        ContentValues values = super.toContentValues(data);
        values.put("title", data.getTitle());
        values.put("album", data.getAlbum());
        values.put("artist", data.getArtist());
        values.put("path", data.getPath());
        values.put("jacket_path", data.getJacketPath());
        values.put("duration", data.getDuration());
        values.put("play_count", data.getPlayCount());
        values.put("priority", data.getPriority());

        if (data.getAnalysis() != null) {
            values.put("meta_ver", data.getAnalysis().getMetaVersion());
            values.put("bpm", data.getAnalysis().getBpm());
            values.put("start_pos", data.getAnalysis().getStartPos());
            values.put("total_bar", data.getAnalysis().getTotalBar());
            values.put("sabi_start_bar", data.getAnalysis().getSabiStartBar());
            values.put("sabi_end_bar", data.getAnalysis().getSabiEndBar());
            values.put("sabi_start_pos", data.getAnalysis().getSabiStartPos());
            values.put("sabi_end_pos", data.getAnalysis().getSabiEndPos());
        } else {
            // No analysis result: store placeholder values
            values.put("meta_ver", 1);
            // With bpm at -1, MusicLibrary's constructor leaves the row out of playable, and
            // isStale treats it as due for re-analysis.
            values.put("bpm", -1);
            values.put("start_pos", -1);
            values.put("total_bar", -1);
            values.put("sabi_start_bar", -1);
            values.put("sabi_end_bar", -1);
            values.put("sabi_start_pos", -1);
            values.put("sabi_end_pos", -1);
        }

        // Written in both branches; isStale measures its fourteen-day retry window from this
        // value.
        values.put("analyze_date", data.getTimestamp());

        return values;
    }

    /**
     * Deletes by _id only. It returns true when at least one row was removed, so a track that was
     * never stored, or was already deleted, yields false, which makes MusicLibrary.deleteFromDb
     * roll back.
     */
    public boolean deleteContent(MusicContent data) {
        int affected = deleteWhere("_id=?",
                new String[]{String.valueOf(data.getId())});
        if (affected > 0) {
            return true;
        }
        return false;
    }

    /**
     * Passes the base insert result through; MusicLibrary treats a value of 0 or less as failure.
     */
    public long insertContent(MusicContent data) {
        return insert(data);
    }

    /**
     * Passes the base save result through; MusicLibrary treats a value of 0 or less as failure.
     */
    public long saveContent(MusicContent data) {
        return save(data);
    }

    /**
     * Ignores the cursor and always returns a new empty MusicContent; createEntity routes here.
     */
    protected MusicContent readEntities(Cursor cursor) {
        return new MusicContent();
    }


    @Override
    protected String getTableName() {
        return "music_content";
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    @Override
    protected Entity createEntity(Cursor cursor) {
        return readEntities(cursor);
    }

    @Override
    protected ContentValues toContentValues(Entity entity) {
        return buildContentValues((MusicContent) entity);
    }

    @Override
    protected Entity hydrate(Cursor cursor) {
        return readRow(cursor);
    }

    /**
     * Returns the base findAll result typed as MusicContent.
     */
    public List<MusicContent> getAll() {
        return findAll();
    }

}
