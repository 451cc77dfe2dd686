/*
 * Converts a workout summary (RunningState) to a nine-field line and back. The three id strings
 * are copied as they are, and the numbers are written with Long.toString or Double.toString.
 * Decoding needs exactly nine comma-separated fields, and if any numeric field fails to parse, the
 * whole summary is dropped as null.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service.codec;

import jp.co.draratro.smarttrainer.btrainer.running.service.RunningState;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * Nine fields: package id, plan id and workout id as plain text, then start time, end time,
 * duration, last split time, distance and calories.
 */
public class WorkoutSummaryCodec extends RecordCodec<RunningState> {

    @Override
    protected int fieldCount() {
        return 9;
    }

    @Override
    protected RunningState fromFields(String[] fields) {
        try {
            final RunningState summary = new RunningState();
            summary.setPackageId(fields[0]);
            summary.setPlanId(fields[1]);
            summary.setWorkoutId(fields[2]);
            summary.setStartTime(Long.parseLong(fields[3]));
            summary.setEndTime(Long.parseLong(fields[4]));
            summary.setDuration(Long.parseLong(fields[5]));
            // The step count is written with Long.toString but read back with
            // Integer.parseInt.
            summary.setStepCount(Integer.parseInt(fields[6]));
            summary.setDistance(Double.parseDouble(fields[7]));
            summary.setCalories(Double.parseDouble(fields[8]));
            return summary;
        } catch (final NumberFormatException e) {
            Logger2.logException(e);
            return null;
        }
    }

    @Override
    protected String[] toFields(final RunningState value) {
        final String[] fields = new String[fieldCount()];
        // Ids are stored without escaping. An id containing a comma makes the line split into more
        // than nine fields, and RecordCodec.decode rejects it. A null id is appended by
        // StringBuilder as the text "null" and reads back as that string.
        fields[0] = value.getPackageId();
        fields[1] = value.getPlanId();
        fields[2] = value.getWorkoutId();
        fields[3] = Long.toString(value.getStartTime());
        fields[4] = Long.toString(value.getEndTime());
        fields[5] = Long.toString(value.getDuration());
        fields[6] = Long.toString(value.getStepCount());
        fields[7] = Double.toString(value.getDistance());
        fields[8] = Double.toString(value.getCalories());

        return fields;
    }
}
