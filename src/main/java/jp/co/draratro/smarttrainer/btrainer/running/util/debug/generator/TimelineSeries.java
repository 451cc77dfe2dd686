package jp.co.draratro.smarttrainer.btrainer.running.util.debug.generator;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.TimestampHolder;

/**
 * Dummy data generator.
 * <p>Repeats a series of values, shifting their timestamps, until a given end time is reached.
 * */
public abstract class TimelineSeries<T extends TimestampHolder> {
    /**
     * Repeats the given series with shifted timestamps until the end time is reached.
     * <p>Each time the series starts over, the offset grows by the timestamp of its last value.
     * @param unit Series to repeatedly extract values from
     * @param timeEnd Maximum timestamp
     * @return List of filled values
     */
    public List<T> fillUntil(List<T> unit, long timeEnd) {
        List<T> result = new ArrayList<T>();
        // A null or empty unit gives an empty list, as does a first timestamp above timeEnd.
        if (unit != null && unit.size() > 0) {
            T t = unit.get(0);
            int iter = 0;
            long offset = 0;
            long nextTime = offset + t.getTimestamp();
            // timeEnd is inclusive.
            while (nextTime <= timeEnd) {
                result.add(copyWithTime(nextTime, t));
                iter++;
                if (iter >= unit.size()) {
                    if (t.getTimestamp() <= 0) {
                        // The offset cannot grow, so the series is emitted only once.
                        break;
                    }
                    // t is still the last element here, so the offset grows by its timestamp.
                    // Example: for timestamps 10, 20, 30 and timeEnd 70 the output is 10, 20, 30,
                    // 40, 50, 60, 70.
                    offset += t.getTimestamp();
                    iter = 0;
                }
                t = unit.get(iter);
                nextTime = offset + t.getTimestamp();
            }
        }
        return result;
    }

    /**
     * @param time Time
     * @param original Original point
     * @return Copy of given point with given time timestamp
     */
    protected abstract T copyWithTime(long time, T original);
}
