/*
 * Keeps the app's track catalogue in three structures. contents mirrors the database rows,
 * playable holds tracks with a positive BPM, and meta counts playable tracks per truncated BPM.
 * The constructor loads the rows and seeds playable and meta. refresh reconciles a MediaStore scan
 * against the stored rows. It applies SmfmfUtil.extractSmfmf results at once and hands the
 * remaining tracks in one batch to ContentLoader, whose answers return through AnalysisListener.
 * Every write uses a new MusicContentDao inside a transaction that commits only when the DAO
 * reports success.
 */
package jp.co.draratro.smarttrainer.platform.music.playback;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.database.DatabaseHelper;
import jp.co.draratro.smarttrainer.platform.music.ContentLoader;
import jp.co.draratro.smarttrainer.platform.music.CountMap;
import jp.co.draratro.smarttrainer.platform.music.MusicContent;
import jp.co.draratro.smarttrainer.platform.music.ScoreParams;
import jp.co.draratro.smarttrainer.platform.music.db.MusicContentDao;
import jp.co.draratro.smarttrainer.platform.music.db.MusicDatabase;
import jp.co.draratro.smarttrainer.platform.common.NumberUtil;
import jp.co.draratro.smarttrainer.platform.musiclib.SmfmfResult;
import jp.co.draratro.smarttrainer.platform.musiclib.SmfmfUtil;

public class MusicLibrary {

    private final DatabaseHelper database;

    /**
     * Handed out directly by getPlayable, so MusicPlayer2 sees later additions and removals.
     */
    protected ArrayList<MusicContent> playable;
    private CountMap meta;
    /**
     * Loaded in the constructor and reloaded on each refresh after removeMissingFiles.
     */
    List<MusicContent> contents;

    /**
     * Walks the previously loaded contents and deletes the row of each track whose file is gone.
     * It also removes every playable entry with the same path, compared case-insensitively.
     * contents itself is not changed here; refresh reloads it next.
     */
    protected void removeMissingFiles() {
        Iterator<MusicContent> iterator = contents.iterator();
        boolean removed = false;

        while (iterator.hasNext()) {
            MusicContent musicTrack = iterator.next();

            File file = new File(musicTrack.getPath());
            if (file == null || !file.exists()) {
                this.deleteFromDb(musicTrack);
                Iterator<MusicContent> playing = playable.iterator();
                while (playing.hasNext()) {
                    if (musicTrack.getPath().equalsIgnoreCase(playing.next().getPath())) {
                        playing.remove();
                        removed = true;
                    }
                }
            }
        }

        // meta is rebuilt from scratch only when something left playable. Every playable track has
        // a non-null analysis with a positive bpm, because only such tracks are ever added.
        if (removed) {
            meta = createMeta();
            for (MusicContent content : playable) {
                meta.increment((int)
                        NumberUtil.truncateDecimal(0, content.getAnalysis().getBpm()));
            }
        }
    }

    /**
     * A linear search comparing paths case-insensitively. It returns the first match, or -1; for
     * example, "/Music/A.mp3" matches "/music/a.mp3".
     */
    protected int indexOf(MusicContent content) {
        int main = -1;

        int size = contents.size();

        for (int i = 0; i < size; i++) {
            MusicContent track = contents.get(i);

            if (content.getPath().equalsIgnoreCase(track.getPath())) {
                main = i;
                break;
            }
        }

        return main;
    }

    /**
     * Judges the stored row at index, not the scanned track passed in. A row with a positive bpm
     * is never stale.
     */
    protected boolean isStale(MusicContent track, int index) {
        MusicContent musicTrack = contents.get(index);

        final long day_in_msec = (1 * 24 * 60 * 60 * 1000);

        boolean stale = false;

        // Tracks without a usable BPM are re-analyzed after two weeks
        if (musicTrack.getAnalysis() == null
                || 0d >= musicTrack.getAnalysis().getBpm()
                ) {
            long date = musicTrack.getTimestamp();

            // With a stored timestamp T, the row becomes stale once now is at least T +
            // 1,209,600,000 ms (14 × 86,400,000).
            if (System.currentTimeMillis() >= date + 14 * day_in_msec) {
                stale = true;
            }
        }

        return stale;
    }

    /**
     * Parses the data with SmfmfUtil.extractMetaData. A positive bpm yields a ScoreParams with a
     * derived bar count, and the track joins playable and meta.
     */
    protected void applyAnalysis(MusicContent track, byte[] data) {
        if (data != null) {
            SmfmfResult result = SmfmfUtil.extractMetaData(data,
                    data.length);

            double bpm = result.getBpm();

            if (0d < bpm) {
                // Milliseconds per beat; for example, 120 bpm gives 500 ms.
                double measureInMsec = 60.0 * 1000.0 / bpm;

                int length = track.getDuration();

                // Counts four beats per bar, adds 1 and truncates. At 120 bpm a bar is 2000 ms, so
                // a 180000 ms track gives 90 + 1 = 91 bars.
                int barCount = (int) ((double) length / (double) (measureInMsec * 4) + 1);

                int startPosition = result.getStartPos();
                int sabiStartBar = result.getSabiStartBar();
                int sabiEndBar = result.getSabiEndBar();
                int sabiStartPosition = result.getSabiStartPos();
                int sabiEndPosition = result.getSabiEndPos();

                ScoreParams analysis = new ScoreParams(bpm, barCount, startPosition, sabiStartBar, sabiEndBar, sabiStartPosition, sabiEndPosition);

                track.setAnalysis(analysis);

                playable.add(track);

                // Counts tracks under the int of NumberUtil.truncateDecimal(0, bpm).
                meta.increment((int) NumberUtil.truncateDecimal(0, bpm));
            }
        }

        // A track whose bpm is not positive is still inserted, so a row exists that isStale can
        // later judge.
        if (data != null) {
            this.insertInDb(track);
        }
    }

    protected CountMap createMeta() {
        return new CountMap();
    }


    final ContentLoader analyzer;
    private final static int ANALYZE_BATCH_SIZE = 80;
    int currentIndex = -1;
    /**
     * Reset to 0 by each startAnalysis and incremented by AnalysisListener for each non-empty
     * answer.
     */
    int analyzedCount = 0;

    public List<MusicContent> getPlayable() {
        return playable;
    }

    /**
     * The order matters here. removeMissingFiles uses the old contents, and the reload that
     * follows lets indexOf see the rows left after those deletions.
     */
    public void refresh(Context context) {
        ArrayList<MusicContent> onDevice = MediaScanner.scanMediaStore(context);

        removeMissingFiles();

        contents = this.loadFromDb();

        ArrayList<MusicContent> analysisCandidates = new ArrayList<MusicContent>();
        ArrayList<MusicContent> retryCandidates = new ArrayList<MusicContent>();

        Iterator<MusicContent> lhsIterator = onDevice.iterator();

        while (lhsIterator.hasNext()) {
            MusicContent track = lhsIterator.next();

            int index = indexOf(track);
            // A known track is re-analyzed only when its row is stale; a fresh row is left alone.
            if (index >= 0) {
                if (isStale(track, index)) {
                    // The stale row makes way for the row that the new answer stores.
                    deleteFromDb(contents.get(index));
                    byte[] results = SmfmfUtil.extractSmfmf(track.getPath());

                    if (results != null && results.length > 0) {
                        this.applyAnalysis(track, results);
                    } else {
                        retryCandidates.add(track);
                    }
                }
            } else {
                // A new track gets an immediate extraction attempt; if that fails, it is queued
                // for ContentLoader.
                byte[] results = SmfmfUtil.extractSmfmf(track.getPath());

                if (results != null && results.length > 0) {
                    this.applyAnalysis(track, results);
                } else {
                    analysisCandidates.add(track);
                }
            }

        }

        // Retry tracks are shuffled and placed after the new tracks, so the new tracks take the
        // first places in the batch.
        if (retryCandidates.size() > 0) {

            Collections.shuffle(retryCandidates);

            analysisCandidates.addAll(retryCandidates);
        }

        if (analysisCandidates.size() > 0) {
            startAnalysis(context, analysisCandidates);
        }
    }

    /**
     * Sends only the first candidates, up to the batch bound, to the loader. Tracks left out have
     * no row, so the next refresh finds them again as new tracks.
     */
    protected void startAnalysis(Context context, ArrayList<MusicContent> analysisCandidates) {
        analyzedCount = 0;

        ArrayList<MusicContent> subset = null;

        subset = new ArrayList<MusicContent>(ANALYZE_BATCH_SIZE);

        for (int i = 0;
             i < analysisCandidates.size() && ANALYZE_BATCH_SIZE >= i;
             i++) {
            subset.add(analysisCandidates.get(i));
        }

        analyzer.loadAll(subset);
    }

    public MusicLibrary(Context context) {

        database = MusicDatabase.getInstance(context);

        playable = new ArrayList<MusicContent>();

        contents = loadFromDb();

        meta = createMeta();

        // The loader is started before the listener is attached; a single listener serves every
        // refresh.
        analyzer = new ContentLoader(context);

        analyzer.start();

        // One listener for every analysis: each answer is applied once, however often refresh runs.
        analyzer.addListener(new AnalysisListener(this));

        // Seeds playable and meta from the stored rows whose bpm is positive; rows holding
        // placeholders stay out.
        for (MusicContent content : contents) {
            if (content.getAnalysis() != null &&
                    0d < content.getAnalysis().getBpm()) {
                playable.add(content);

                meta.increment((int)
                        NumberUtil.truncateDecimal(0, content.getAnalysis().getBpm()));
            }
        }
    }

    /**
     * deleteContent() performs the delete; the transaction commits only when a row was removed, otherwise
     * endTransaction rolls back.
     */
    private void deleteFromDb(MusicContent content) {
        SQLiteDatabase db = database.getWritableDatabase();

        MusicContentDao musicTracks = new MusicContentDao(db);

        db.beginTransaction();
        try {
            if (!musicTracks.deleteContent(content)) {
                return;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Package-private so that AnalysisListener can call it. It uses save and commits only when the
     * result is positive.
     */
    final void updateInDb(MusicContent content) {

        SQLiteDatabase db = database.getWritableDatabase();

        MusicContentDao musicTracks = new MusicContentDao(db);

        db.beginTransaction();
        try {
            if (musicTracks.saveContent(content) <= 0) {
                return;
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The same pattern as updateInDb, but using insert.
     */
    private void insertInDb(MusicContent content) {

        SQLiteDatabase db = database.getWritableDatabase();

        MusicContentDao musicTracks = new MusicContentDao(db);

        db.beginTransaction();
        try {
            if (musicTracks.insertContent(content) <= 0) {
                return;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Uses the readable database and returns a new list on each call.
     */
    private List<MusicContent> loadFromDb() {
        SQLiteDatabase db = database.getReadableDatabase();

        MusicContentDao dao = new MusicContentDao(db);

        return dao.getAll();
    }

    /**
     * Returns the jacket path of the first stored track that shares none of the given track's
     * title, artist or album; a null field never counts as shared. It returns null when every
     * track shares one of them, or when contents is empty.
     */
    public String getAlternateUri(MusicContent content) {

        for (MusicContent track : contents) {
            if ((content.getTitle() != null && content.getTitle().equals(track.getTitle()))
                    || (content.getArtist() != null && content.getArtist().equals(track.getArtist()))
                    || (content.getAlbum() != null && content.getAlbum().equals(track.getAlbum()))
                    ) {

                continue;
            }

            return track.getJacketPath();
        }
        return null;
    }

    public CountMap getMeta() {
        return meta;
    }

    /**
     * Resets the analyzer; the database helper is left open.
     */
    public void close() {
        analyzer.reset();
    }
}
