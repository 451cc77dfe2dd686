package jp.co.draratro.smarttrainer.btrainer.running.workout.plan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.SpeechCode;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.HeartRateZones;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutGoalType;
import jp.co.draratro.smarttrainer.btrainer.running.util.HeartRateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;

/**
 * PaceWorkout is used for
 * Jogging, Comfortable, FastComfortable, Pace, RacePace, Fast and Event.
 * It contains at most one segment.
 */
public class PaceWorkout extends SegmentWorkout implements PlanElement{

    /**
     * Shared by every instance. Nothing in this class assigns it, so it stays 0 and the segment
     * bounds depend only on paces and margins.
     */
    private static long timeOffset = 0;
    WorkoutGuide guide;

    public PaceWorkout() {
        guide = new WorkoutGuide();
    }

    @Override
    public String getTitle() {
        return guide.getTitle();
    }

    /**
     * Returns a new list on each call, so callers can add to it without touching the guide's list.
     * The guide leaves this list null when the plan had no VoicesBeforeStarting key, and addAll
     * then throws NullPointerException.
     */
    public List<String> getVoicesBeforeStarting() {
        List<String> codes = new ArrayList<String>();
        codes.addAll(guide.getVoicesBeforeStarting());
        return codes;
    }

    public List<String> getVoicesWhenStarting() {
        List<String> codes = new ArrayList<String>();
        codes.addAll(guide.getVoicesWhenStarting());
        // ST11 is always spoken after the plan's own starting voices.
        codes.add(SpeechCode.ST11.toString());
        return codes;
    }

    public List<String> getVoicesWhenCanceled() {
        List<String> codes = new ArrayList<String>();
        codes.addAll(guide.getVoicesWhenCanceled());
        // Cancel and completion end the same way: the plan's voices, then the progress summary,
        // then the after-finish info.
        codes.addAll(getProgressVoices());
        codes.add(SpeechCode.COMMON_SPEECH_OF_INFO_AFTER_FINISH.toString());
        return codes;
    }

    public List<String> getIntervalVoices() {
        List<String> codes = new ArrayList<String>();
        // Interval, lap and split announcements all speak the same status set, each as a new
        // modifiable list.
        codes.addAll(getStatusVoices());
        return codes;
    }

    public List<String> getLapVoices() {
        List<String> codes = new ArrayList<String>();
        codes.addAll(getStatusVoices());
        return codes;
    }

    public List<String> getSplitVoices() {
        List<String> codes = new ArrayList<String>();
        codes.addAll(getStatusVoices());
        return codes;
    }

    public List<String> getVoicesWhenCompleted() {
        List<String> codes = new ArrayList<String>();
        codes.addAll(guide.getVoicesWhenCompleted());
        codes.addAll(getProgressVoices());
        codes.add(SpeechCode.COMMON_SPEECH_OF_INFO_AFTER_FINISH.toString());
        return codes;
    }

    public List<String> getActivityVoices() {
        List<String> codes = new ArrayList<String>();
        codes.add(SpeechCode.ACT11.toString());
        codes.add(SpeechCode.ACT12.toString());
        return codes;
    }

    /**
     * End-of-run summary, which uses averages only. Arrays.asList gives a fixed-size list, so
     * callers must copy it before adding.
     */
    public List<String> getProgressVoices() {
        // voice for common progress
        String[] progressVoice = {
                SpeechCode.DISTANCE_METER.toString(),
                SpeechCode.AVG_PACE_METER.toString(),
                SpeechCode.AVG_HEART_RATE.toString(),
                SpeechCode.TIME.toString()
        };
        return Arrays.asList(progressVoice);
    }

    /**
     * During the run, current pace and current heart rate are spoken as well as the averages.
     */
    public List<String> getStatusVoices() {
        // voice for common status
        String[] statusVoice = {
                SpeechCode.DISTANCE_METER.toString(),
                SpeechCode.AVG_PACE_METER.toString(),
                SpeechCode.CURRENT_PACE_METER.toString(),
                SpeechCode.CURRENT_HEART_RATE.toString(),
                SpeechCode.TIME.toString()
        };
        return Arrays.asList(statusVoice);
    }

    /**
     * Reads the pace segment and the targets of this workout.
     * timeOffset is added to the start and subtracted from the end of the segment.
     */
    @Override
    public boolean parse(KeyValueStore workoutPlanStore, WorkoutSettings settings) {
        // The guide is parsed first, so a failure there returns before any field of this workout
        // is set.
        if (!guide.parse(workoutPlanStore, settings)) {
            return false;
        }
        // get pace workout plan specific fields
        long[] margins = workoutPlanStore.getLongArray("PaceMargins");
        long[] paces = workoutPlanStore.getLongArray("TargetPaces");
        // return false if array size didn't match
        if (paces != null && margins != null && paces.length != margins.length) {
            return false;
        }
        if (paces != null && paces.length % 2 != 0) {
            return false;
        }
        if (paces != null && paces.length > 2) {
            return false;
        }
        // create PaceTarget
        String type = workoutPlanStore.getString("TargetType");
        // Only the DISTANCE and TIME labels are accepted. Any other label rejects the workout.
        if (type == null) {
            return false;
        }
        if (!type.equals(WorkoutGoalType.DISTANCE.toString()) && !type.equals(WorkoutGoalType.TIME.toString())) {
            return false;
        }
        PaceTarget paceTarget = new PaceTarget();
        paceTarget.setTargetType(type);
        // meter value is used in case type is DISTANCE. ms value is used in case type is TIME.
        double value = workoutPlanStore.getDouble("TargetValue") * 1000;
        switch (paceTarget.getTargetType()) {
            case DISTANCE:
                switch (settings.getUnit()) {
                    // Only the MILE unit changes the value. Other units and TIME targets keep the
                    // scaled value.
                    case MILE:
                        // convert value from Mile to Meter
                        value = UnitConverter.metersToMiles(value) * 1000;
                        double result = UnitConverter.roundDouble(0 , value);
                        value = result;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // The cast truncates, so 1234.9 becomes 1234.
        paceTarget.setTargetValue((long) value);
        // The description holds the WorkoutID, not the plan's Description text.
        setDescription(workoutPlanStore.getString("WorkoutID"));
        setPaceTarget(paceTarget);

        // No segment is set unless both arrays are present. Margins narrow the pair from both
        // ends. For example, paces {60, 300} and margins {5, 10} give 65..290, which is stored as
        // 65000..290000.
        if (paces != null && margins != null) {
            for (int i = 0; i < paces.length; i += 2) {
                HeartRateZones segment = new HeartRateZones();
                long upperBound = paces[i] + margins[i] + timeOffset;
                long lowerBound = paces[i + 1] - margins[i + 1] - timeOffset;
                segment.setLowerBound(lowerBound * 1000);
                segment.setUpperBound(upperBound * 1000);
                // This reads the lower bound after it is set, so the scaled value is used. With at
                // most one pair, the loop runs at most once.
                setStartOffset(HeartRateUtils.paceToHeartRate(DistanceUnit.METER, settings.getDistance(), (long) segment.getLowerBound()));
                setSegment(segment);
            }
        }

        // progress target depends on the workout type
        DistanceTarget target = new DistanceTarget();
        // Progress is announced every 300000 ms (5 minutes) when jogging, and every 1000 m for all
        // other types.
        switch (settings.getType()) {
            case JOGGING:
                // Progress of Jogging is based on TIME
                target.setTargetType(WorkoutGoalType.TIME);
                target.setValue(5 * 60 * 1000); // must be millisecond
            break;
            default:
                // Progress is based on DISTANCE (must be meters)
                target.setTargetType(WorkoutGoalType.DISTANCE);
                target.setValue(1000);
            break;
        }
        setDistanceTarget(target);

        return true;
    }

}
