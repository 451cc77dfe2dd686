/*
 * Declares three shared Chinese coach pace clips, for fast, slow and in, each pairing an .ogg file
 * name with an integer.
 */
package jp.co.draratro.smarttrainer.platform.music.speech.chinese;

import jp.co.draratro.smarttrainer.platform.music.speech.SpeechElement;

public class CoachpaceCnElements {
   public static final SpeechElement paceFastCn = new SpeechElement("gd_coach_pace_fast_cn.ogg", 1613);
   public static final SpeechElement paceSlowCn = new SpeechElement("gd_coach_pace_slow_cn.ogg", 1816);
   public static final SpeechElement paceInCn = new SpeechElement("gd_coach_pace_in_cn.ogg", 2830);
}
