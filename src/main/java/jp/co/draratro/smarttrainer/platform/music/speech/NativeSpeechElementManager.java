/*
 * Bridges to a native library that builds spoken announcement clips for workout figures such as
 * distance, time, speed, pace, calories and steps. Each public getter calls its native counterpart
 * and unwraps the returned SpeechElementArray into a List, passing null through when the native
 * side returns null. The native methods resolve only after the library is loaded, which
 * SpeechElementProviderBase's constructor does before it creates this object. finalize calls
 * nFinalize, and SpeechElementProviderBase.release calls finalize.
 */
package jp.co.draratro.smarttrainer.platform.music.speech;

import java.util.List;

public class NativeSpeechElementManager {

    private native void nInitialize(int version);

    private native SpeechElementArray nGetDistanceSpeechContentList();

    private native SpeechElementArray nGetDistanceSpeechContentList(float distance);

    /**
     * When called through SpeechEngineSelector, time arrives as seconds multiplied by 1000, so 90
     * seconds is passed as 90000.
     */
    private native SpeechElementArray nGetTimeSpeechContentList(int time);

    private native SpeechElementArray nGetCurrentSpeedSpeechContentList(
            float currentSpeed);

    private native SpeechElementArray nGetCalorieSpeechContentList(int calorie);

    private native SpeechElementArray nGetDistanceMileSpeechContentList(
            float mile);

    /**
     * Pace values routed through SpeechEngineSelector arrive multiplied by 1000; a pace of 300 is
     * passed as 300000.
     */
    private native SpeechElementArray nGetCurrentPaceSpeechContentList(
            int currentPace);

    private native SpeechElementArray nGetAvgSpeedMileSpeechContentList(
            float mile);

    private native SpeechElementArray nGetAvgPaceSpeechContentList(int avgPace);

    private native SpeechElementArray nGetStepSpeechContentList(int steps);

    private native SpeechElementArray nGetAvgSpeedSpeechContentList(
            float avgSpeed);

    private native void nFinalize();

    private native SpeechElementArray nGetCurrentLapPaceList(int currentPace);
    private native SpeechElementArray nGetAvgPaceMileSpeechContentList(int avgPace);
    private native SpeechElementArray nGetCurrentPaceMileSpeechContentList(int currentPace);
    private native SpeechElementArray nGetCurrentLapPaceMileList(int currentPace);

    /**
     * Passes version straight to the native side before any element lookups.
     */
    public void initialize(int version) {
        nInitialize(version);
    }

    public List<SpeechElement> getAvgPaceMileElements(int avgPace) {
        SpeechElementArray result = nGetAvgPaceMileSpeechContentList(avgPace);
        // Null from native code stays null, so callers must check before iterating; a non-null
        // result is the array's own list, returned without copying.
        return result != null ? result.getSpeechElements() : null;
    }

    /**
     * Follows the same null-passing unwrap as getAvgPaceMileElements, as do all the getters below.
     */
    public List<SpeechElement> getDistanceElements(float distance) {
        SpeechElementArray result = nGetDistanceSpeechContentList(distance);
        return result != null ? result.getSpeechElements() : null;
    }

    public List<SpeechElement> getTimeElements(int time) {
        SpeechElementArray result = nGetTimeSpeechContentList(time);
        return result != null ? result.getSpeechElements() : null;
    }

    public List<SpeechElement> getCurrentSpeedElements(float currentSpeed) {
        SpeechElementArray result = nGetCurrentSpeedSpeechContentList(currentSpeed);
        return result != null ? result.getSpeechElements() : null;
    }

    public List<SpeechElement> getCalorieElements(int calorie) {
        SpeechElementArray result = nGetCalorieSpeechContentList(calorie);
        return result != null ? result.getSpeechElements() : null;
    }

    /**
     * The mile variants hand their value to native code unconverted, so it reaches the native side
     * exactly as the caller computed it.
     */
    public List<SpeechElement> getDistanceMileElements(float mile) {
        SpeechElementArray result = nGetDistanceMileSpeechContentList(mile);
        return result != null ? result.getSpeechElements() : null;
    }

    public List<SpeechElement> getCurrentPaceMileElements(int currentPace) {
        SpeechElementArray result = nGetCurrentPaceMileSpeechContentList(currentPace);
        return result != null ? result.getSpeechElements() : null;
    }

    public List<SpeechElement> getAvgSpeedMileElements(float mile) {
        SpeechElementArray result = nGetAvgSpeedMileSpeechContentList(mile);
        return result != null ? result.getSpeechElements() : null;
    }

    public List<SpeechElement> getAvgPaceElements(int avgPace) {
        SpeechElementArray result = nGetAvgPaceSpeechContentList(avgPace);
        return result != null ? result.getSpeechElements() : null;
    }

    public List<SpeechElement> getStepElements(int steps) {
        SpeechElementArray result = nGetStepSpeechContentList(steps);
        return result != null ? result.getSpeechElements() : null;
    }

    public List<SpeechElement> getAvgSpeedElements(float avgSpeed) {
        SpeechElementArray result = nGetAvgSpeedSpeechContentList(avgSpeed);
        return result != null ? result.getSpeechElements() : null;
    }
    public List<SpeechElement> getCurrentPaceElements(int currentPace) {
        SpeechElementArray result = nGetCurrentPaceSpeechContentList(currentPace);
        return result != null ? result.getSpeechElements() : null;
    }

    /**
     * As an override of Object.finalize, this can also be run by the garbage collector once the
     * object is unreachable, in addition to explicit calls from SpeechElementProviderBase.release.
     */
    @Override
    public void finalize() {
        nFinalize();
    }

}
