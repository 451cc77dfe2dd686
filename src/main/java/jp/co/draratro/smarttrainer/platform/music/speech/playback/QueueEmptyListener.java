package jp.co.draratro.smarttrainer.platform.music.speech.playback;

/**
 * Told when {@link SpeechManager} has spoken everything queued.
 */
public interface QueueEmptyListener {
    void onQueueEmpty();
}
