package jp.co.draratro.smarttrainer.platform.device.comm;

/**
 * Callback interface; four workout methods take no arguments, the rest take one value.
 */
public interface MessageHandler {
    void startWorkout();
    void stopWorkout();
    void pauseWorkout();
    void resumeWorkout();
    void onCommand(CommandSink commandSink);
    void deleteLogData(String name);
    void requestLogData(String name);
    void requestVoiceData(String name);
    void deleteVoiceData(String name);
}
