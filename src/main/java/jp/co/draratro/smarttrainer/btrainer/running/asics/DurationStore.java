package jp.co.draratro.smarttrainer.btrainer.running.asics;

/**
 * Saves and reads the last USN (update sequence number) of the current user under a request name.
 */
public interface DurationStore {
    long getLastUsn(String key);

    boolean saveLastUsn(long lastUsn, String key);
}
