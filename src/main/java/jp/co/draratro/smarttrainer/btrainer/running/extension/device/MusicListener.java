/*
 * Receives fetched music data for the service. Each callback bumps the service's prepared count,
 * and SMFMF data is written as an .smf file in the cache directory and queued in toneBuffer.
 * Progress is reported on every callback, and the default message is dispatched when the count
 * equals the target. Fetch errors become numeric codes passed to seekTo.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.util.FileUtils;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.music.ContentListener;
import jp.co.draratro.smarttrainer.platform.music.DataType;
import jp.co.draratro.smarttrainer.platform.music.MusicContent;
import jp.co.draratro.smarttrainer.platform.music.TwelveToneData;
import jp.co.draratro.smarttrainer.platform.musiclib.metadata.FetchError;

/**
 * 音楽ライブラリ取得用のリスナクラス
 */
class MusicListener implements ContentListener {
    final JogDeviceService service;

    MusicListener(JogDeviceService service) {
        this.service = service;
    }

    @Override
    public void onData(DataType type, byte[] data, MusicContent content, int offset, int total) {
        // Counted for every callback, even ones with no data or another type, so the target is
        // reached by callbacks, not by saved files.
        service.preparedToneCount++;
        // Stays null unless SMFMF data from a TwelveToneData is handled, so updateToneProgress
        // gets null for skipped callbacks.
        String sequence = null;
        if (content != null && type == DataType.SMFMF) {
            if (data != null) {
                try {
                    TwelveToneData result = (TwelveToneData) content;
                    // Change suffix only.
                    String smf = sequence = result.getPitchSequence();
                    int sep = smf.lastIndexOf('.');
                    // "a/b/song.mid" becomes "a/b/song.smf", and a name with no '.' becomes just
                    // "smf".
                    String renamed = smf.substring(0, sep + 1) + "smf";
                    // Discard everything up to the first '/'.
                    sep = renamed.indexOf('/');
                    // "a/b/song.smf" becomes "b/song.smf", and a name with no '/' is kept whole.
                    smf = renamed.substring(sep + 1);
                    String cacheDir = service.getCacheDirPath();
                    // Joined with no separator, so the cache path must end in one. For "/c" the
                    // result "/cb/song.smf" fails the check below and is skipped.
                    smf = cacheDir + smf;
                    // The file is written and the content updated only when the canonical result
                    // lies under the cache directory; otherwise the content is not added to
                    // toneBuffer.
                    if (isInsideDir(cacheDir, smf)) {
                        FileUtils.writeBytes(smf, data);
                        result.setRhythmSequence(smf);
                        result.setPitchSequence(renamed);
                        service.toneBuffer.add(result);
                    }
                } catch (ClassCastException e) {
                    // Content of another type is logged and skipped, but it has already been
                    // counted.
                    Logger2.logException(e);
                }
            }
        }
        service.updateToneProgress(sequence, service.preparedToneCount);
        // This is an equality test, so the dispatch happens once, on the callback that reaches the
        // target exactly.
        if (service.preparedToneCount == service.targetSampleCount) {
            service.dispatchDefaultMessage();
        }
    }

    private static boolean isInsideDir(String dir, String path) {
        try {
            // Canonical paths resolve ".." and links. A null dir is treated as the current
            // directory.
            String base = new File(dir == null ? "" : dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator stops a sibling such as "/cache2" from matching "/cache".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }

    @Override
    public void onError(FetchError error) {
        // Network and server errors also call loadTones(null). DATA_NOT_FOUND gives 103, and any
        // other error passes 0 to seekTo.
        int errorCode = 0;
        if (error == FetchError.NETWORK_ERROR) {
            errorCode = 101;
            service.loadTones(null);
        } else if (error == FetchError.SERVER_ERROR) {
            errorCode = 100;
            service.loadTones(null);
        } else if (error == FetchError.DATA_NOT_FOUND) {
            errorCode = 103;
        }
        service.seekTo(errorCode);
    }
}
