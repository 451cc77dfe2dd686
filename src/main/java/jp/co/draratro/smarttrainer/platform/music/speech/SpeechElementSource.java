/*
 * Common lookup contract over workout figures, each method returning the clip list to play for one
 * value. SpeechEngineSelector picks an implementation per language and calls these methods.
 * Implementations built on SpeechElementProviderBase may return null when native code gives no
 * result.
 */
package jp.co.draratro.smarttrainer.platform.music.speech;

import java.util.List;

public interface SpeechElementSource {
    public List<SpeechElement> getCurrentSpeedElements(float speed);

    public List<SpeechElement> getCalorieElements(int calorie);

    public List<SpeechElement> getDistanceElements(float distance);

    public List<SpeechElement> getTimeElements(int time);
    
    public List<SpeechElement> getDistanceMileElements(float distance);

    public List<SpeechElement> getCurrentPaceElements(int pace);

    public List<SpeechElement> getAvgSpeedElements(float avgSpeed);

    public List<SpeechElement> getAvgPaceElements(int pace);

    public List<SpeechElement> getAvgSpeedMileElements(float avgSpeed);

    public List<SpeechElement> getStepElements(int steps);
    
    public List<SpeechElement> getAvgPaceMileElements(int pace);

    public List<SpeechElement> getCurrentPaceMileElements(int pace);
}
