package jp.co.draratro.smarttrainer.platform.music.speech.playback;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.music.speech.SpeechElement;
import jp.co.draratro.smarttrainer.platform.util.storage.AppStorage;

/**
 * 音声ガイダンスの再生キュー.<br>
 * Speaks queued elements one after another: each clip is played from the speech folder of the
 * app's external files, and the next one follows after the element's duration. When the queue
 * has run empty the listener is told.
 */
public class SpeechManager {

    private final File speechDir;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final LinkedList<SpeechElement> queue = new LinkedList<SpeechElement>();

    private QueueEmptyListener listener;

    private MediaPlayer player;

    /** True from the first queued element until the queue has run empty. */
    private boolean speaking;

    private final Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            speakNext();
        }
    };

    public SpeechManager(Context context) {
        speechDir = new File(AppStorage.getExternalFilesDirectory(context), "speech");
    }

    public void setListener(QueueEmptyListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the elements to the queue, and starts speaking when nothing is being spoken.
     */
    public void enqueue(List<SpeechElement> elements) {
        synchronized (queue) {
            queue.addAll(elements);
            if (speaking) {
                return;
            }
            speaking = true;
        }
        handler.post(nextTask);
    }

    /**
     * Speaks the elements once the music has faded down; the same as {@link #enqueue}.
     */
    public void dispatch(List<SpeechElement> elements) {
        enqueue(elements);
    }

    /**
     * Drops the elements not yet spoken.
     */
    public void clear() {
        synchronized (queue) {
            queue.clear();
        }
    }

    private void speakNext() {
        final SpeechElement element;
        synchronized (queue) {
            element = queue.poll();
            speaking = (element != null);
        }
        if (element == null) {
            if (listener != null) {
                listener.onQueueEmpty();
            }
            return;
        }
        // An element without a file is a pause of its duration.
        if (element.getFilePath() != null) {
            play(new File(speechDir, element.getFilePath()));
        }
        handler.postDelayed(nextTask, element.getDuration());
    }

    private void play(File clip) {
        if (player == null) {
            player = new MediaPlayer();
        } else {
            player.reset();
        }
        try {
            player.setDataSource(clip.getPath());
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            // A clip that cannot be played is skipped; its time is still kept.
            Logger2.logException(e);
        }
    }
}
