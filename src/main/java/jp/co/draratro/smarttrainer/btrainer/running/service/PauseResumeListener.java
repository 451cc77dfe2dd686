package jp.co.draratro.smarttrainer.btrainer.running.service;

/**
 * Callbacks to pause or resume the workout when the user stops or starts moving.
 */
public interface PauseResumeListener {
    /**
     * The pause callback.
     */
    void onPause();

    /**
     * The resume callback.
     */
    void onResume();
}
