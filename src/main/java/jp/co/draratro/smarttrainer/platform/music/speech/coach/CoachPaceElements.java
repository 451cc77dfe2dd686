package jp.co.draratro.smarttrainer.platform.music.speech.coach;

import jp.co.draratro.smarttrainer.platform.music.speech.SpeechElement;

/**
 * Korean coach pace clips. Each one pairs an ogg file name with its length in milliseconds.
 */
public class CoachPaceElements {
   public static final SpeechElement paceFast = new SpeechElement("gd_coach_pace_fast_kr.ogg", 1800);
   public static final SpeechElement paceSlow = new SpeechElement("gd_coach_pace_slow_kr.ogg", 1800);
   public static final SpeechElement paceIn = new SpeechElement("gd_coach_pace_in_kr.ogg", 2000);
}
