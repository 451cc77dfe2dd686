/*
 * Turns cue requests into lists of SpeechElement for the music service to play. cueFromCode parses
 * a code such as "G-3" or "CC-1" and dispatches either to cueByMetric, which reads one value from
 * RunStats and converts it into the units the inherited element builders take, or to cueByZone,
 * which picks a fixed pace-coach clip. pauseCue and resumeCue build a two-element list: a
 * notification sound followed by an announcement in the chosen language. Every field is static and
 * final, so the builder holds no state between calls.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.music.guidance;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;
import jp.co.draratro.smarttrainer.platform.music.speech.SpeechElement;
import jp.co.draratro.smarttrainer.platform.music.speech.SpeechEngineSelector;
import jp.co.draratro.smarttrainer.platform.music.speech.SpeechLocaleUtil;
import jp.co.draratro.smarttrainer.platform.music.speech.chinese.CoachpaceCnElements;
import jp.co.draratro.smarttrainer.platform.music.speech.b.EnglishSpeechElements;
import jp.co.draratro.smarttrainer.platform.music.speech.guidance.GuidanceSounds;
import jp.co.draratro.smarttrainer.platform.music.speech.coach.CoachPaceElements;
import jp.co.draratro.smarttrainer.platform.music.speech.playback.SpeechLanguage;

/**
 * The static clips are shared, so every cue list refers to the same SpeechElement instances.
 */
public class SpeechCueBuilder extends SpeechEngineSelector {

    // 通知音
    private final static SpeechElement notificationSound =
    	new SpeechElement("se_notification.ogg", 500);
    // 再生停止音
    private final static SpeechElement pauseJa =
    	new SpeechElement("gd_msg_training_pause_ja.ogg", 2500);
    // 再生再開音
    private final static SpeechElement resumeJa =
    	new SpeechElement("gd_msg_training_resume_ja.ogg", 2500);
    // 再生停止音 英語
    private final static SpeechElement pauseEn =
    	new SpeechElement("gd_msg_training_pause_en.ogg", 2000);
    // 再生再開音 英語
    private final static SpeechElement resumeEn =
    	new SpeechElement("gd_msg_training_resume_en.ogg", 2000);
    // 再生停止音 韓国語
    private final static SpeechElement pauseKr =
            new SpeechElement("gd_msg_training_pause_kr.ogg", 2560);
    // 再生再開音 韓国語
    private final static SpeechElement resumeKr =
            new SpeechElement("gd_msg_training_resume_kr.ogg", 2528);
    // 再生停止音 中国語
    private final static SpeechElement pauseCn =
            new SpeechElement("gd_msg_training_pause_cn.ogg", 1723);
    // 再生再開音 中国語
    private final static SpeechElement resumeCn =
            new SpeechElement("gd_msg_training_resume_cn.ogg", 2071);

	/**
	 * Elapsed time is treated as milliseconds and distance as meters throughout, as the divisions
	 * by 1000 in cases 1 and 2 show. Any which value without a case returns an empty list, and
	 * only case 4 can return null.
	 */
	public List<SpeechElement> cueByMetric(int which, RunStats stats, SpeechLanguage language) {
		List<SpeechElement> elements = new ArrayList<SpeechElement>();

		switch (which) {
		case 1: // time
			final long startTimeMilli = stats.getElapsedTime();
			// Truncates to whole seconds: 125,900 ms gives 125.
			final int startTime = (int)(startTimeMilli / 1000);
			// Caps at 35,999 seconds (9 h 59 min 59 s), so a longer run is read out as that
			// maximum.
			for (final SpeechElement ele : getTimeElements(Math.min((int)(35999000L/1000L), startTime), language)) {
				elements.add(ele);
			}
			break;

		case 2: // distance
			double distance = stats.getDistance();
			// Meters to kilometers: 5,230 m is passed as 5.23.
			for (final SpeechElement ele : getDistanceElements(distance / 1000.0, language)) {
				elements.add(ele);
			}
			break;

		case 10: // calories
			// The int cast drops any fractional part before the value is voiced.
			final int calorie = (int)stats.getCalories();
			for (final SpeechElement ele : getCalorieElements(calorie, language)) {
				elements.add(ele);
			}
			break;

		case 16: // steps
			final int step = (int)stats.getStepCount();
			for (final SpeechElement ele : getStepElements(step, language)) {
				elements.add(ele);
			}
			break;

		case 3: // average pace
			// The switch shares one scope, so this reuses the distance variable declared in case 2
			// and must assign it again here.
			distance = stats.getDistance();
			// Guards against division by zero, leaving the list empty. Milliseconds per meter
			// equals seconds per kilometer: 1,800,000 ms over 5,000 m gives 360, that is 6:00 per
			// km, truncated to whole seconds by the cast.
			if (distance != 0) {
				final double pace = stats.getElapsedTime() / distance;
				for (final SpeechElement ele : getAvgPaceElements((int)pace, language)) {
					elements.add(ele);
				}
			}
			break;

		case 5: // current pace
			final double paceSpeed = stats.getSpeed();
			// Zero or negative speed is skipped. Seconds per meter times 1000 gives seconds per
			// kilometer: 2.5 m/s gives 0.4, then 400 s, that is 6:40 per km.
			if (!(paceSpeed <= 0)) {
				final double pace = 1 / paceSpeed;
				for (final SpeechElement ele : getCurrentPaceElements((int)(pace * 1000), language)) {
					elements.add(ele);
				}
			}
			break;

		case 4: // average speed
			// getElapsedTime is integral, since it is assigned to a long in case 1, so this
			// division truncates: below 1,000 ms the method returns null instead of a list.
			if (stats.getElapsedTime()/1000 <= 0) {
				elements = null;
			} else {
				// Meters per whole second times 3.6 gives km/h: 5,000 m over 1,800 s gives 10
				// km/h.
				final double avgSpeed = stats.getDistance() / (stats.getElapsedTime()/1000) * 3.6;
				for (final SpeechElement ele : getAvgSpeedElements(avgSpeed, language))
					elements.add(ele);
			}
			break;

		case 6: // current speed
			final double currentSpeed = stats.getSpeed();
			// m/s to km/h: 3 m/s gives 10.8.
			final double speedKmh = currentSpeed * 3.6;
			for (final SpeechElement ele : getCurrentSpeedElements(speedKmh, language)) {
				elements.add(ele);
			}
			break;

		case 11: // distance in miles
			for (final SpeechElement ele : getDistanceMileElements(
					stats.getDistanceIn(DistanceUnit.mile), language))
				elements.add(ele);
			break;

		case 12: // average pace per mile
			if (stats.getDistance() != 0) {
				// Whole elapsed seconds divided by miles gives seconds per mile: 1,800 s over 3.1
				// mi is about 580, truncated by the cast below.
				final double milePace = stats.getElapsedTime()/1000/stats.getDistanceIn(DistanceUnit.mile);
				for (final SpeechElement ele : getAvgPaceMileElements((int) milePace, language)) {
					elements.add(ele);
				}
			}
			break;

		case 13: // average speed in miles
			final double mileDistance = stats.getDistanceIn(DistanceUnit.mile);
			final double elapsed = stats.getElapsedTime();
			// Miles per millisecond times 3,600,000 ms per hour gives mph: 3.1 mi in 1,800,000 ms
			// gives 6.2.
			if (elapsed != 0) {
				final double avgSpeed = mileDistance / elapsed * 1000 * 60 * 60;
				for (final SpeechElement ele : getAvgSpeedMileElements(avgSpeed, language)) {
					elements.add(ele);
				}
			}
			break;

		case 14: // current pace per mile
			final double milePaceSpeed = stats.getSpeed();
			// Uses the same non-positive guard as case 5; the pace is the inverse of the converted
			// speed, truncated by the cast.
			if (!(milePaceSpeed <= 0)) {
				final double curPace = 1 / UnitConverter.metersToMiles(milePaceSpeed);
				for (final SpeechElement ele : getCurrentPaceMileElements((int) curPace, language)) {
					elements.add(ele);
				}
			}
			break;

		case 15: // current speed in miles
			for (final SpeechElement ele : getDistanceMileElements(
                            stats.getSpeed() * 2.23741, language))
				elements.add(ele);
			break;
		}
		return elements;
	}

	/**
	 * which 1, 2 and 3 pick the Fast, Slow and In coach clip; the language picks the set, and any
	 * language other than JP, KR or CN gets English. Any other which returns an empty list.
	 */
	public List<SpeechElement> cueByZone(int which, RunStats stats, SpeechLanguage language) {
		List<SpeechElement> elements = new ArrayList<SpeechElement>();

		switch (which) {
		case 1:
		    if (language == SpeechLanguage.JP) {
		        elements.add(GuidanceSounds.coachPaceFast);
		    } else if (language == SpeechLanguage.KR) {
	            elements.add(CoachPaceElements.paceFast);
	        } else if (language == SpeechLanguage.CN) {
                elements.add(CoachpaceCnElements.paceFastCn);
            }else {
                elements.add(EnglishSpeechElements.coachPaceFastEn);
		    }
		    break;

		case 2:
            if (language == SpeechLanguage.JP) {
                elements.add(GuidanceSounds.coachPaceSlow);
            } else if (language == SpeechLanguage.KR) {
                elements.add(CoachPaceElements.paceSlow);
            } else if (language == SpeechLanguage.CN) {
                elements.add(CoachpaceCnElements.paceSlowCn);
            } else {
                elements.add(EnglishSpeechElements.coachPaceSlowEn);
            }
            break;

		case 3:
            if (language == SpeechLanguage.JP) {
                elements.add(GuidanceSounds.coachPaceIn);
            } else if (language == SpeechLanguage.KR) {
                elements.add(CoachPaceElements.paceIn);
            } else if (language == SpeechLanguage.CN) {
                elements.add(CoachpaceCnElements.paceInCn);
            } else {
                elements.add(EnglishSpeechElements.coachPaceInEn);
            }
            break;
		}
		return elements;
	}

	/**
	 * Parses codes of the form TYPE-ID: "G-3" gives cueByMetric(3) and "CC-2" gives cueByZone(2).
	 * Parts after the second are ignored, so "G-3-x" still gives metric 3. Null or empty input, a
	 * code with no dash, a non-numeric ID or any other type returns null.
	 */
	public List<SpeechElement> cueFromCode(String cueCode, RunStats stats) {
		List<SpeechElement> elements = null;
		if (cueCode != null && !cueCode.isEmpty()) {
			final String[] cueCodes = cueCode.split("-");
			if (cueCodes.length >= 2) {
				final String cueType = cueCodes[0];
				final String cueMetricId = cueCodes[1];
				int which = 0;
				try {
					which = Integer.parseInt(cueMetricId);
				} catch(NumberFormatException e) {
					return elements;
				}

				// The language follows the device default locale at call time, mapped through
				// SpeechLocaleUtil.
				SpeechLanguage language = SpeechLocaleUtil.toSpeechLanguage(Locale.getDefault());
				if (cueType.equals("G")) {
					elements = cueByMetric(which, stats, language);
				} else if (cueType.equals("CC")) {
					elements = cueByZone(which, stats, language);
				}
			}
		}
		return elements;
	}

	/**
	 * Notification sound first, then the pause announcement; any language other than JP, CN or KR
	 * gets English.
	 */
	public List<SpeechElement> pauseCue(SpeechLanguage language) {
		List<SpeechElement> elements = new ArrayList<SpeechElement>();
		elements.add(notificationSound);

		if(language == SpeechLanguage.JP) {
			elements.add(pauseJa);
		} else if (language == SpeechLanguage.CN) {
            elements.add(pauseCn);
        } else if (language == SpeechLanguage.KR) {
            elements.add(pauseKr);
        } else {
			elements.add(pauseEn);
		}
		return elements;
	}

	/**
	 * Mirrors pauseCue, using the resume clips in the same language order.
	 */
	public List<SpeechElement> resumeCue(SpeechLanguage language) {
		List<SpeechElement> elements = new ArrayList<SpeechElement>();
		elements.add(notificationSound);

		if(language == SpeechLanguage.JP) {
			elements.add(resumeJa);
		} else if (language == SpeechLanguage.CN) {
            elements.add(resumeCn);
        } else if (language == SpeechLanguage.KR) {
            elements.add(resumeKr);
        } else {
			elements.add(resumeEn);
		}

		return elements;
	}
}
