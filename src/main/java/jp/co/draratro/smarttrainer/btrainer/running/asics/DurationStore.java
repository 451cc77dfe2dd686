package jp.co.draratro.smarttrainer.btrainer.running.asics;

/**
 * Saves and reads a long duration under a string key.
 */
public interface DurationStore {
    long getTimestamp(String key);

    boolean saveTimestamp(long timeStamp, String key);
}
