package jp.co.draratro.smarttrainer.btrainer.running.service.codec;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * Six fields per line: elapsed time, distance, speed, heart rate, average heart rate,
 * pitch. fromFields reads them at the same indexes that toFields writes.
 */
public class WorkoutCodec extends RecordCodec<RunStats> {

    @Override
    protected int fieldCount() {
        return 6;
    }

    @Override
    protected RunStats fromFields(String[] fields) {
        try {
            final RunStats stats = new RunStats();
            stats.setElapsedTime(Long.parseLong(fields[0]));
            stats.setDistance(Double.parseDouble(fields[1]));
            stats.setSpeed(Double.parseDouble(fields[2]));
            stats.setHeartRate(Integer.parseInt(fields[3]));
            stats.setAvgHeartRate(Double.parseDouble(fields[4]));
            stats.setPitch(Double.parseDouble(fields[5]));
            return stats;
        } catch (final NumberFormatException e) {
            // The heart rate must parse as an int. Any non-numeric field is logged and returns
            // null.
            Logger2.logException(e);
            return null;
        }
    }

    @Override
    protected String[] toFields(final RunStats value) {
        final String[] fields = new String[fieldCount()];
        fields[0] = Long.toString(value.getElapsedTime());
        fields[1] = Double.toString(value.getDistance());
        fields[2] = Double.toString(value.getSpeed());
        fields[3] = Integer.toString(value.getHeartRate());
        fields[4] = Double.toString(value.getAvgHeartRate());
        fields[5] = Double.toString(value.getPitch());

        return fields;
    }

}
