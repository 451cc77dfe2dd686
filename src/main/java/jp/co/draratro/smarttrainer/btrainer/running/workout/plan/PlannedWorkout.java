/*
 * Holds the target data for a workout in progress. parse first lets a WorkoutGuide read its voice
 * settings from the store, then checks the pace fields. Only if they pass does it fill the
 * SplitWorkout state: description, pace target, heart-rate zone segments built from target pace
 * pairs, tempo, an optional pacer of split timings and a fixed distance target. The getters build
 * lists of speech code strings for each stage of a run, mixing configured voices with fixed codes.
 */
package jp.co.draratro.smarttrainer.btrainer.running.workout.plan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice.SpeechCode;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.HeartRateZones;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.TargetTimes;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutGoalType;
import jp.co.draratro.smarttrainer.btrainer.running.util.HeartRateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;

/**
 * 実行中のワークアウトに適用されるTarget情報を保有する
 */
public class PlannedWorkout extends SplitWorkout implements PlanElement {

    /**
     * parse adds this to the first pace of each pair and subtracts it from the second, widening
     * every range by this amount on both sides; at 0 it changes nothing.
     */
    static private long timeOffset = 0;

    /** 通知設定情報 */
    private WorkoutGuide settings = new WorkoutGuide();

    public List<String> getBeforeStartIds() {
        List<String> list = new ArrayList<String>();
        // Copies into a new list, so callers can change the result without touching the guide's
        // list.
        list.addAll(settings.getVoicesBeforeStarting());
        return list;
    }

    /**
     * 区間の値を累積し、ペースを切り替えるタイミングの一覧を作る.
     */
    public TargetTimes buildSplits(WorkoutGoalType targetType, double[] splits,
            DistanceUnit unit) {
        // Margin taken off each cumulative split so that each switch point falls just before the
        // boundary: 0.015 for distance, 10 for time, 0 for any other type.
        double buf = 0;
        if (WorkoutGoalType.DISTANCE.toString().equals(targetType.toString())) {
            buf = 0.015;
        }
        if (WorkoutGoalType.TIME.toString().equals(targetType.toString())) {
            buf = 10;
        }

        long[] cumulateSplits = new long[splits.length];
        double accumulation = 0;

        // For distance splits {1.0, 2.0} in METER, the running totals 1.0 and 3.0 become 0.985 and
        // 2.985, then 985 and 2985; time splits {300, 300} give 290000 and 590000.
        for (int i = 0; i < splits.length; i++) {
            accumulation += splits[i];
            double beforeTime = accumulation - buf;

            switch (targetType) {
                case DISTANCE:
                    switch (unit) {
                        case MILE:
                            // Only distance splits in MILE units are converted, and only after the
                            // margin is taken off; METER leaves them as given.
                            beforeTime = UnitConverter.kmToMiles(beforeTime);
                            break;
                        case METER:
                            break;
                    }
                    break;
                default:
                    break;
            }

            beforeTime *= 1000;
            // Rounded with roundDouble at 0 places before the cast, because the cast on its own
            // would just drop the fraction.
            beforeTime = UnitConverter.roundDouble(0, beforeTime);
            cumulateSplits[i] = (long) beforeTime;
        }
        return new TargetTimes(targetType, cumulateSplits);
    }

    @Override
    public boolean parse(KeyValueStore store, WorkoutSettings ws) {

        // Until every check below passes, no field of this object except settings is changed,
        // though settings may already hold the parsed guide.
        if (!settings.parse(store, ws)) {
            return false;
        }

        String targetType = store.getString("TargetType");
        String strValue = store.getString("ChangePaceTimingType");
        long[] paceMargins = store.getLongArray("PaceMargins");
        double[] changePaceTimingValues = store.getDoubleArray("ChangePaceTimingValues");

        long[] targetPaces = store.getLongArray("TargetPaces");
        // check param
        if (targetType == null) {
            return false;
        }
        if (!(targetType.equals(WorkoutGoalType.DISTANCE.toString()) || targetType
                .equals(WorkoutGoalType.TIME.toString()))) {
            return false;
        }
        if (targetPaces != null && paceMargins != null) {
            if (targetPaces.length != paceMargins.length) {
                return false;
            }
        }
        // Paces come in pairs, one pair per segment, so an odd count is rejected.
        if (targetPaces != null && targetPaces.length % 2 != 0) {
            return false;
        }
        if (targetPaces != null) {
            // More than one pair means the pace changes during the run, which needs both a timing
            // type and timing values.
            if (targetPaces.length > 2 && strValue == null) {
                return false;
            }
        }
        if (targetPaces != null) {
            if (targetPaces.length > 2 && changePaceTimingValues == null) {
                return false;
            }
        }
        if (strValue != null) {
            if (!(strValue.equals(WorkoutGoalType.DISTANCE.toString()) || strValue
                    .equals(WorkoutGoalType.TIME.toString()))) {
                return false;
            }
        }

        if (targetPaces != null && changePaceTimingValues != null) {
            // One change point sits between each pair of adjacent segments: 6 paces form 3 pairs
            // and need exactly 2 timing values, and with a single pair any values given must be an
            // empty array.
            if (changePaceTimingValues.length != ((targetPaces.length / 2) - 1)) {
                return false;
            }
        }

        setDescription(store.getString("WorkoutID"));

        // set paceTarget
        PaceTarget paceTarget = new PaceTarget();
        paceTarget.setTargetType(targetType);

        // TargetValue is scaled by 1000, so 5 becomes 5000; for a distance goal in MILE units that
        // figure then goes through metersToMiles, is scaled by 1000 again and is rounded to a
        // whole number.
        double val = store.getDouble("TargetValue") * 1000;
        switch (paceTarget.getTargetType()) {
            case DISTANCE:
                switch (ws.getUnit()) {
                    case MILE:
                        val = UnitConverter.metersToMiles(val) * 1000;
                        val = UnitConverter.roundDouble(0, val);
                        break;
                    case METER:
                        break;
                }
                break;
            default:
                break;
        }

        paceTarget.setTargetValue((long) val);
        setPaceTarget(paceTarget);

        // Without both paces and margins, no segments, tempo or pacer are set.
        if (targetPaces != null && paceMargins != null) {
            List<HeartRateZones> zones = new ArrayList<HeartRateZones>();
            for (int i = 0; i < targetPaces.length; i += 2) {
                // set HeartRateZones
                HeartRateZones zone = new HeartRateZones();
                // Each pair gives one zone: with paces {360, 300}, margins {10, 10} and a zero
                // offset, the upper bound is (360+10)*1000 = 370000 and the lower bound is
                // (300-10)*1000 = 290000.
                long lowPace = targetPaces[i] + paceMargins[i] + timeOffset;
                zone.setLowerBound((targetPaces[i + 1] - paceMargins[i + 1] - timeOffset) * 1000);
                zone.setUpperBound(lowPace * 1000);
                zones.add(zone);

                // setTempo is called once per pair in order, so the last call uses the last pair's
                // lower bound.
                setTempo(HeartRateUtils.paceToHeartRate(DistanceUnit.METER, ws.getDistance(),
                        (long) zone.getLowerBound()));

            }
            setSegments(zones);

            // Only several segments need a pacer, built from the timing type and values checked
            // above.
            if (targetPaces.length > 2) {
                setPacer(buildSplits(WorkoutGoalType.fromLabel(strValue), changePaceTimingValues,
                        ws.getUnit()));
            }
        }

        // set distanceTarget
        DistanceTarget distanceTarget = new DistanceTarget();
        // The distance target is always DISTANCE with 1000.0, whatever the store holds.
        distanceTarget.setTargetType(WorkoutGoalType.DISTANCE);
        distanceTarget.setValue(1000.0);
        setDistanceTarget(distanceTarget);

        return true;
    }

    public List<String> getStartIds() {
        List<String> list = new ArrayList<String>();
        list.addAll(settings.getVoicesWhenStarting());
        list.add(SpeechCode.ST11.toString());
        return list;
    }

    public List<String> getCancelIds() {
        List<String> list = new ArrayList<String>();
        list.addAll(settings.getVoicesWhenCanceled());
        // Cancel speech gives the configured voices, then distance, average pace, average heart
        // rate and time, then the after-finish code; getLapSpeechIds uses the same order with the
        // completed voices.
        list.addAll(getInfoIds());
        list.add(SpeechCode.COMMON_SPEECH_OF_INFO_AFTER_FINISH.toString());
        return list;
    }

    public List<String> getRunningIds() {
        List<String> list = new ArrayList<String>();
        // Running, periodic and time announcements all give the same five progress codes in a
        // fresh, changeable list.
        list.addAll(getProgressIds());
        return list;
    }

    public List<String> getPeriodicIds() {
        List<String> list = new ArrayList<String>();
        list.addAll(getProgressIds());
        return list;
    }

    public List<String> getTimeIds() {
        List<String> list = new ArrayList<String>();
        list.addAll(getProgressIds());
        return list;
    }

    public List<String> getLapSpeechIds() {
        List<String> list = new ArrayList<String>();
        list.addAll(settings.getVoicesWhenCompleted());
        list.addAll(getInfoIds());
        list.add(SpeechCode.COMMON_SPEECH_OF_INFO_AFTER_FINISH.toString());
        return list;
    }

    public List<String> getActIds() {
        List<String> list = new ArrayList<String>();
        list.add(SpeechCode.ACT11.toString());
        list.add(SpeechCode.ACT12.toString());
        return list;
    }

    public List<String> getInfoIds() {
        // Arrays.asList gives a fixed-size list, so adding or removing throws
        // UnsupportedOperationException; callers that extend it copy it first, as getCancelIds
        // does.
        return Arrays.asList(SpeechCode.DISTANCE_METER.toString(),
                SpeechCode.AVG_PACE_METER.toString(), SpeechCode.AVG_HEART_RATE.toString(),
                SpeechCode.TIME.toString());
    }

    public List<String> getProgressIds() {
        return Arrays.asList(SpeechCode.DISTANCE_METER.toString(),
                SpeechCode.AVG_PACE_METER.toString(), SpeechCode.CURRENT_PACE_METER.toString(),
                SpeechCode.CURRENT_HEART_RATE.toString(), SpeechCode.TIME.toString());
    }

    public List<String> getIds() {
        // No new list is made here, unlike the other voice getters.
        return settings.getVoicesOfChangingPace();
    }

    @Override
    public String getTitle() {
        return settings.getTitle();
    }
}
