/*
 * Checks the clip sequences SpeechEngineSelector builds to speak figures in Korean, Chinese and
 * Japanese, comparing file names with ".ogg" removed. Each sequence is a message clip, then number
 * clips, then unit clips. The cases cover Korean ten thousand said without a one, native hour
 * numbers and left-out zero minutes, Chinese zero fillers and the per-unit clip placed first, and
 * Japanese tenths.
 */
package jp.co.draratro.smarttrainer.platform.music.speech;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.music.speech.playback.SpeechLanguage;

import static org.junit.Assert.assertEquals;

/**
 * The Korean and Chinese clips come from the native speech manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeechEngineSelectorTest {

    private final SpeechEngineSelector selector = new SpeechEngineSelector();

    /**
     * Removes ".ogg" so the expected names stay short; a path without it is kept whole.
     */
    private static List<String> files(List<SpeechElement> elements) {
        List<String> names = new ArrayList<String>();
        for (SpeechElement element : elements) {
            names.add(element.getFilePath().replace(".ogg", ""));
        }
        return names;
    }

    @Test
    public void koreanSaysTenThousandAloneAndHoursInNativeNumbers() {
        // 10500 is said as 10000 then 00500, with no "one" before ten thousand; 7205 s is 2 h, 0
        // min, 5 s, so no minute clips appear.
        assertEquals(Arrays.asList("gd_msg_current_calories_kr", "gd_num_10000_kr", "gd_num_00500_kr", "gd_silent"),
                files(selector.getCalorieElements(10500, SpeechLanguage.KR)));
        // 2 hours 0 minutes 5 seconds, the zero minutes left out
        assertEquals(Arrays.asList("gd_msg_total_time_kr", "gd_num_00002_kr_native", "gd_unit_hour_kr",
                "gd_num_00005_kr", "gd_unit_second_kr"), files(selector.getTimeElements(7205, SpeechLanguage.KR)));
    }

    @Test
    public void chineseSaysZeroBetweenDigitsAndSpeedPerHourFirst() {
        // In 10500 the thousands digit is zero, so a "0" clip sits between 10000 and 00500, after
        // a leading "1".
        assertEquals(Arrays.asList("gd_msg_total_steps_cn", "gd_num_00001_cn", "gd_num_10000_cn", "gd_num_00000_cn",
                "gd_num_00500_cn", "gd_silent"), files(selector.getStepElements(10500, SpeechLanguage.CN)));
        // 105.7 becomes 100, 0 for the empty tens, 5, point, 7, with the per-hour clip before the
        // number; below, 330 s is 5 × 60 + 30, giving 5 minutes 30 seconds.
        assertEquals(Arrays.asList("gd_msg_current_speed_cn", "gd_msg_per_hour_cn", "gd_num_00100_cn", "gd_num_00000_cn",
                "gd_num_00005_cn", "gd_num_point_cn", "gd_num_00007_cn", "gd_unit_kilometer_cn"),
                files(selector.getCurrentSpeedElements(105.7, SpeechLanguage.CN)));
        // 5 minutes 30 seconds a kilometre
        assertEquals(Arrays.asList("gd_msg_average_pace_cn", "gd_msg_per_km_cn", "gd_num_00005_cn", "gd_unit_minute_cn",
                "gd_num_00030_cn", "gd_unit_second_cn"), files(selector.getAvgPaceElements(330, SpeechLanguage.CN)));
    }

    /**
     * The tenths digit must come out as 1 although 2.1 is held as 2.0999999, and the whole number
     * 2 uses its own _nii clip.
     */
    @Test
    public void japaneseSaysTheTenthsOfADistance() {
        // 2.1 km, 2.0999999 as a float
        assertEquals(Arrays.asList("gd_msg_total_distance_ja", "gd_num_00002_ja_nii", "gd_num_point_ja", "gd_num_00001_ja",
                "gd_unit_kilometer_ja"), files(selector.getDistanceElements(2.1, SpeechLanguage.JP)));
    }
}
