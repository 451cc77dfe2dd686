/*
 * Takes a DeviceController and an EventRecorder through setters, and declares tempo changes,
 * session items, and requests for profile, log summaries, log data, the voice list and transfer
 * cancel.
 */
package jp.co.draratro.smarttrainer.platform.device.info;

public interface WorkoutStateListener {
    void setControlListener(DeviceController deviceController);

    void setEventRecorder(EventRecorder eventRecorder);

    void tempoUp();

    void tempoDown();

    void setSessionItems(String[] items);

    void requestProfile();

    void requestLogSummaries();

    void requestLogDataExist();

    void cancelTransfer();

    void requestVoiceList();
}
