/*
 * Records events by address and event id, either alone, with an int value or with a time.
 */
package jp.co.draratro.smarttrainer.platform.device.info;

public interface EventRecorder {
    void reportEvent(String address, int eventId);

    void recordWithValue(String address, int eventId, int value);

    void recordWithTime(String address, int eventId, long time);
}
