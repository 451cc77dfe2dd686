/*
 * Builds candidate tracks from the Android MediaStore's external audio. A track is dropped when
 * its file path is empty or missing, when it is shorter than 30 seconds, or when its extension is
 * not in the list. getDuration is the fallback used when MediaStore reports no positive duration;
 * it prepares a MediaPlayer on the file. Each result carries the path, tags, duration and
 * album-art URI, but no analysis.
 */
package jp.co.draratro.smarttrainer.platform.music.playback;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.draratro.smarttrainer.platform.music.MusicContent;

public class MediaScanner {

    /**
     * Compared case-insensitively with the text after the last dot, so "Song.MP3" yields "MP3",
     * which matches "mp3".
     */
    public final static String[] extensions = new String[]{

            "mp3",

            "wav",

            "mp4",

            "m4a"

    };

    /**
     * Returns the MediaPlayer duration in milliseconds. It returns 0 when the file cannot be
     * opened or prepared, and the caller's 30-second check then drops that track.
     */
    public static int getDuration(File source) {
        MediaPlayer player = new MediaPlayer();

        FileInputStream inStream = null;

        int duration = 0;

        try {
            inStream = new FileInputStream(source);

            FileDescriptor fd = inStream.getFD();

            player.setDataSource(fd);

            player.prepare();

            duration = player.getDuration();

            player.release();
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } finally {
            // Runs whether or not prepare succeeded, so the stream is closed on both paths.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {

                }
            }
        }
        return duration;
    }

    public static ArrayList<MusicContent> scanMediaStore(Context context) {
        final ArrayList<MusicContent> tracks =
                new ArrayList<MusicContent>();

        ContentResolver contentResolver = context.getContentResolver();

        Uri storeUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // Queries every external audio entry, with no selection and no sort order.
        Cursor cursor = contentResolver.query(storeUri, new String[]{
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DURATION}, null, null, null);

        // A null cursor yields an empty list.
        if (cursor != null) {
            Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

            while (cursor != null && cursor.moveToNext()) {

                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                if (path == null || path.isEmpty()) {

                    continue;

                } else {

                    File file = new File(path);

                    if (file == null || !file.exists()) {
                        continue;
                    }
                }

                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                int durationMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                if (durationMusic <= 0) {

                    durationMusic = getDuration(new File(path));
                }

                // Tracks under 30000 ms (30 seconds) are dropped; for example, 29999 ms is skipped
                // and 30000 ms is kept.
                if (durationMusic < 30000) {
                    continue;
                }

                boolean supported = false;

                // For a path with no dot, lastIndexOf gives -1, so the whole path is compared
                // against the extensions.
                String postfix = path.substring(path.lastIndexOf(".") + 1);

                for (String extension : extensions) {
                    if (extension.equalsIgnoreCase(postfix)) {
                        supported = true;
                        break;
                    }
                }

                if (!supported) {
                    continue;
                }

                // The album id is appended as the last segment of the album-art URI; the result is
                // stored as the jacket path.
                Uri albumUri =
                        ContentUris.withAppendedId(albumArtUri, albumId);

                MusicContent musicTrack = new MusicContent();

                // The file path is stored as path, which later code uses both to open the file
                // and as the match key.
                musicTrack.setPath(path);
                musicTrack.setTitle(title);
                musicTrack.setArtist(artist);
                musicTrack.setAlbum(album);
                musicTrack.setDuration(durationMusic);
                musicTrack.setJacketPath(albumUri.toString());

                tracks.add(musicTrack);
            }
            cursor.close();
        }
        return tracks;
    }

}
