/*
 * Checks how metric triggers decide, tag by tag, whether they match. matches turns a tag sequence
 * into one string, 'y' for a match and '-' otherwise, so a whole run of samples is checked in a
 * single assertion. Each sample is a RunStats with only the field under test set.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.metric;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.draratro.smarttrainer.btrainer.running.auth.RunStatsFactory;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.extension.sensor.JogSensorData;
import jp.co.draratro.smarttrainer.platform.data.ExerciseTag;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MetricTriggerTest {

    /**
     * Only the distance is set, so triggers on other fields see their default value.
     */
    private static RunStats distance(double meters) {
        RunStats stats = new RunStats();
        stats.setDistance(meters);
        return stats;
    }

    private static String matches(Trigger trigger, ExerciseTag... tags) {
        StringBuilder result = new StringBuilder();
        for (ExerciseTag tag : tags) {
            result.append(trigger.matches(tag) ? 'y' : '-');
        }
        return result.toString();
    }

    @Test
    public void intervalTriggerMatchesOncePerMarkAndOnlySamples() {
        DistanceMetric everyKilometre = new DistanceMetric();
        // With equal bounds the trigger fires once at each 1000 m mark.
        everyKilometre.setRange(1000, 1000);
        ExerciseTag start = new ExerciseTag();
        start.setValue("Start");
        // 500 is short of the first mark and the Start tag is not a sample. 1000 matches and 1500
        // does not. 3200 matches once although it passes two marks, 3900 does not, and 4000
        // matches.
        assertEquals("--y-y-y", matches(everyKilometre, distance(500), start, distance(1000), distance(1500),
                distance(3200), distance(3900), distance(4000)));
    }

    @Test
    public void upperLowerAndZoneTriggersCompareTheSampleValue() {
        DistanceMetric upper = new DistanceMetric();
        upper.setValue(2000);
        CadenceMetric lower = new CadenceMetric();
        lower.setValue(2000);
        SpeedMetric zone = new SpeedMetric();
        zone.setRange(120, 150);
        RunStats inZone = new RunStats();
        inZone.setHeartRate(130);
        RunStats aboveZone = new RunStats();
        aboveZone.setHeartRate(151);

        // Both comparisons include 2000. The upper trigger gives "-yy" and the lower one "yy-".
        assertEquals("-yy", matches(upper, distance(1999), distance(2000), distance(2500)));
        assertEquals("yy-", matches(lower, distance(1999), distance(2000), distance(2500)));
        // The zone 120 to 150 matches 130 but not 151.
        assertEquals("y-", matches(zone, inZone, aboveZone));
    }

    /** The every-50-kcal calorie cue fires on the run's calories, not on its stride. */
    @Test
    public void calorieTriggerComparesTheBurntCalories() {
        CalorieMetric every50kcal = new CalorieMetric();
        every50kcal.setRange(50, 50);
        JogSensorData sensor = new JogSensorData();
        sensor.setStride(1.1);
        sensor.setCalories(0.5);
        // Stride stays at 1.1 while calories and time change between the two samples. A range of
        // 50 then matches only the second sample.
        RunStats kcal32 = RunStatsFactory.createRunStats(sensor, 600000, 60);
        sensor.setCalories(1.0);
        RunStats kcal63 = RunStatsFactory.createRunStats(sensor, 1200000, 60);
        assertEquals("-y", matches(every50kcal, kcal32, kcal63));
    }
}
