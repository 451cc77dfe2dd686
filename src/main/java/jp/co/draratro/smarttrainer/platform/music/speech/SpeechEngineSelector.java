/*
 * Maps a SpeechLanguage to a speech engine and forwards each announcement request to it,
 * converting units on the way. KR and CN share the primaryEngine slot, so switching between them
 * releases the current engine and builds the other. The JP and EN engines are each created once
 * and then reused. The forwarding methods narrow doubles to float and multiply pace and time by
 * 1000 before the call.
 */
package jp.co.draratro.smarttrainer.platform.music.speech;

import java.util.List;

import jp.co.draratro.smarttrainer.platform.music.speech.coachkr.CoachPaceSpeech;
import jp.co.draratro.smarttrainer.platform.music.speech.b.EnglishSpeechComposer;
import jp.co.draratro.smarttrainer.platform.music.speech.guidance.JapaneseSpeechBuilder;
import jp.co.draratro.smarttrainer.platform.music.speech.playback.SpeechLanguage;

public class SpeechEngineSelector {
    /**
     * Holds whichever of the version 101 and 102 engines was requested last; getVersion tells
     * which one it is.
     */
    SpeechElementProviderBase primaryEngine = null;
    EnglishSpeechComposer defaultEngine = null;
    JapaneseSpeechBuilder japaneseEngine = null;
    /**
     * Reuses the held engine only when its version is 101; otherwise the other engine's native
     * state is released first, so this slot keeps one native-backed engine at a time.
     */
    public SpeechElementProviderBase getEngine101() {
        if (primaryEngine == null) {
            primaryEngine = new CoachPaceSpeech();
        } else if (primaryEngine.getVersion() != 101) {
            primaryEngine.release();
            primaryEngine = new CoachPaceSpeech();
        }
        return primaryEngine;
    }

    /**
     * Same steps as getEngine101, but for version 102, built from the coachcn package.
     */
    public SpeechElementProviderBase getEngine102() {
        if (primaryEngine == null) {
            primaryEngine = new jp.co.draratro.smarttrainer.platform.music.speech.coachcn.CoachPaceSpeech();
        } else if (primaryEngine.getVersion() != 102) {
            primaryEngine.release();
            primaryEngine = new jp.co.draratro.smarttrainer.platform.music.speech.coachcn.CoachPaceSpeech();
        }
        return primaryEngine;
    }
    public EnglishSpeechComposer getDefaultEngine() {
        if (defaultEngine == null) {
            defaultEngine = new EnglishSpeechComposer();
        }
        return defaultEngine;
    }
    public JapaneseSpeechBuilder getJapaneseEngine() {
        if (japaneseEngine == null) {
            japaneseEngine = new JapaneseSpeechBuilder();
        }
        return japaneseEngine;
    }
    /**
     * EN and any unlisted value fall through to the English engine; a null lang throws
     * NullPointerException at the switch.
     */
    public SpeechElementSource selectEngine(SpeechLanguage lang) {
        switch (lang) {
        case KR:
            return getEngine101();
        case CN:
            return getEngine102();
        case JP:
            return getJapaneseEngine();
        case EN:
        default:
            break;
        }
        return getDefaultEngine();
    }

    public List<SpeechElement> getDistanceElements(double distance, SpeechLanguage lang) {
        // Narrowing to float keeps about seven significant digits, which covers distance values at
        // the scale of one workout.
        return selectEngine(lang).getDistanceElements((float)distance);
    }

    public List<SpeechElement> getCurrentSpeedElements(double speed, SpeechLanguage lang) {
        return selectEngine(lang).getCurrentSpeedElements((float)speed);
    }

    public List<SpeechElement> getCurrentPaceElements(int pace, SpeechLanguage lang) {
        // Example: pace 5 becomes 5000 before it reaches the engine. The product is an int, so a
        // pace above Integer.MAX_VALUE / 1000 (2147483) wraps around.
        return selectEngine(lang).getCurrentPaceElements(pace*1000);
    }

    public List<SpeechElement> getTimeElements(int seconds, SpeechLanguage lang) {
        // Seconds become milliseconds here: 90 seconds is passed on as 90000.
        return selectEngine(lang).getTimeElements(seconds*1000);
    }

    public List<SpeechElement> getCalorieElements(int calories, SpeechLanguage lang) {
        // Calories, like steps, pass through unscaled, unlike pace and time.
        return selectEngine(lang).getCalorieElements(calories);
    }

    public List<SpeechElement> getAvgSpeedElements(double avgSpeed, SpeechLanguage lang) {
        return selectEngine(lang).getAvgSpeedElements((float)avgSpeed);
    }

    public List<SpeechElement> getAvgPaceElements(int pace, SpeechLanguage lang) {
        return selectEngine(lang).getAvgPaceElements(pace*1000);
    }


    public List<SpeechElement> getAvgSpeedMileElements(double avgSpeed, SpeechLanguage lang) {
        return selectEngine(lang).getAvgSpeedMileElements((float)avgSpeed);
    }

    public List<SpeechElement> getDistanceMileElements(double distance, SpeechLanguage lang) {
        return selectEngine(lang).getDistanceMileElements((float)distance);
    }

    public List<SpeechElement> getAvgPaceMileElements(int pace, SpeechLanguage lang) {
        return selectEngine(lang).getAvgPaceMileElements(pace*1000);
    }


    public List<SpeechElement> getCurrentPaceMileElements(int pace, SpeechLanguage lang) {
        return selectEngine(lang).getCurrentPaceMileElements(pace*1000);
    }
    
    public List<SpeechElement> getStepElements(int steps, SpeechLanguage lang) {
        return selectEngine(lang).getStepElements(steps);
    }

}
