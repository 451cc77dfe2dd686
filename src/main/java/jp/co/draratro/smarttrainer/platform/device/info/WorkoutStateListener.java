package jp.co.draratro.smarttrainer.platform.device.info;

/**
 * The controller and recorder are supplied through setters, not at construction.
 */
public interface WorkoutStateListener {
    void setControlListener(DeviceController deviceController);

    void setEventRecorder(EventRecorder eventRecorder);

    void onPrestart();

    void onStart();

    void onPause();

    void onResume();

    void onPrepare();

    void onError();

    void onStop();

    void onMessage(String[] message);
}
