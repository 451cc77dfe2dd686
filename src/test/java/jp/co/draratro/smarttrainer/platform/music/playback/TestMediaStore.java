package jp.co.draratro.smarttrainer.platform.music.playback;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.music.db.MusicDatabase;
import jp.co.draratro.smarttrainer.platform.musiclib.MusicPlayer;

/**
 * The device's media store, holding the tracks that a test adds, on a device whose music library
 * and player start empty.
 */
public class TestMediaStore extends ContentProvider {

    /** Audio rows: path, title, artist, album, album id, duration. */
    private static final List<Object[]> rows = new ArrayList<Object[]>();

    public static void install() throws ReflectiveOperationException {
        // the library's database and the player are held for the process, so one test's tracks
        // would stay for the next
        Field database = MusicDatabase.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        MusicPlayer.release();
        rows.clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(TestMediaStore.class).create(info);
    }

    /**
     * Adds a three-minute track; with a tempo (microseconds a beat) its SMFMF lies beside it,
     * one beat of silence before its first note.
     */
    public static File addTrack(Context context, String title, Integer tempo) throws IOException {
        File track = new File(context.getFilesDir(), title + ".mp3");
        new FileOutputStream(track).close();
        if (tempo != null) {
            FileOutputStream smf = new FileOutputStream(new File(context.getFilesDir(), title + ".smf"));
            smf.write(new byte[]{'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 1, (byte) 0xe0,
                    'M', 'T', 'r', 'k', 0, 0, 0, 15,
                    0, (byte) 0xff, 0x51, 3, (byte) (tempo >> 16), (byte) (tempo >> 8), (byte) (int) tempo,
                    (byte) 0x83, 0x60, (byte) 0x90, 60, 100,
                    0, (byte) 0xff, 0x2f, 0});
            smf.close();
        }
        rows.add(new Object[]{track.getPath(), title, "artist", "album", 1L, 180000});
        return track;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
