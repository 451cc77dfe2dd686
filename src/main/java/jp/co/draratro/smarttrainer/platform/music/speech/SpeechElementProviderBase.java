/*
 * Base class for language speech engines. The constructor loads the SpeechManager native library
 * and creates a NativeSpeechElementManager, and every SpeechElementSource method forwards its
 * argument to that manager unchanged. Subclasses supply getVersion, which SpeechEngineSelector
 * compares to decide whether to release an engine and replace it.
 */
package jp.co.draratro.smarttrainer.platform.music.speech;

import java.util.List;

public abstract class SpeechElementProviderBase implements SpeechElementSource {
    protected NativeSpeechElementManager manager = null;

    public SpeechElementProviderBase() {
        // The library has to be loaded before any native call. System.loadLibrary does nothing for
        // a library the class loader already loaded, so building another engine does not load it
        // twice.
        System.loadLibrary("SpeechManager");
        manager = new NativeSpeechElementManager();
    }

    @Override
    public List<SpeechElement> getDistanceElements(float distance) {
        return manager.getDistanceElements(distance);
    }

    @Override
    public List<SpeechElement> getTimeElements(int time) {
        return manager.getTimeElements(time);
    }

    @Override
    public List<SpeechElement> getCurrentSpeedElements(float speed) {
        return manager.getCurrentSpeedElements(speed);
    }

    @Override
    public List<SpeechElement> getCalorieElements(int calorie) {
        return manager.getCalorieElements(calorie);
    }

    /**
     * Frees native state through manager.finalize; SpeechEngineSelector calls this before
     * replacing an engine held in its shared slot.
     */
    public void release() {
        manager.finalize();
    }

    public abstract int getVersion();

    @Override
    public List<SpeechElement> getAvgSpeedElements(float avgSpeed) {
        return manager.getAvgSpeedElements(avgSpeed);
    }

    @Override
    public List<SpeechElement> getCurrentPaceElements(int pace) {
        return manager.getCurrentPaceElements(pace);
    }

    @Override
    public List<SpeechElement> getDistanceMileElements(float distance) {
        return manager.getDistanceMileElements(distance);
    }

    @Override
    public List<SpeechElement> getAvgPaceElements(int pace) {
        return manager.getAvgPaceElements(pace);
    }

    @Override
    public List<SpeechElement> getAvgSpeedMileElements(float avgSpeed) {
        return manager.getAvgSpeedMileElements(avgSpeed);
    }
    @Override
    public List<SpeechElement> getStepElements(int steps) {
        return manager.getStepElements(steps);
    }
    @Override
    public List<SpeechElement> getAvgPaceMileElements(int pace) {
        return manager.getAvgPaceMileElements(pace);
    }
    @Override
    public List<SpeechElement> getCurrentPaceMileElements(int pace) {
        return manager.getCurrentPaceMileElements(pace);
    }
}
