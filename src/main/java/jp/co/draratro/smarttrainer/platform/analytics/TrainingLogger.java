/*
 * Analytics events the app reports: app launch, screens shown, finished training, profile input,
 * heart-rate view settings, and raw key-value lists. The two send methods return a success flag.
 * In EnclaveLogger, startSession enables uploading and endSession disables it.
 */
package jp.co.draratro.smarttrainer.platform.analytics;

import java.util.List;

public interface TrainingLogger {
    void logAppLaunch();
    
    void logScreenShown(String screenId);
    
    void logTrainingExecuted(String trainingKey, boolean isLocationSaved, String packageId, String planId, String workoutId, long elapsedTime, long totalCalorie, long distance,
            long startTime);
    
    void logProfileInput(Gender gender, long dateOfBirth);
    
    void logHeartRateOnIsw(boolean showTodaysHistory, boolean isGraphVisible);
    
    boolean sendKeyValues(List<KeyValue> logs);

    void startSession();

    boolean sendKeyValuesLogged(List<KeyValue> keyValues);

    void endSession();
}
