package jp.co.draratro.smarttrainer.platform.musiclib;

/**
 * Events of {@link MusicPlayer}.
 */
public interface IMusicPlayerListener {
    /**
     * The track has played up to its end, so the next one is to be prepared.
     */
    void onStopPreparing();

    void onStopped();

    void onPlayed();
}
