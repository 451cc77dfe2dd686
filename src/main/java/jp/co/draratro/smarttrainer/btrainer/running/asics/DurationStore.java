package jp.co.draratro.smarttrainer.btrainer.running.asics;

/**
 * Saves and reads a long duration under a string key.
 */
public interface DurationStore {
    long getDuration(String key);

    boolean saveDuration(long from, String key);
}
