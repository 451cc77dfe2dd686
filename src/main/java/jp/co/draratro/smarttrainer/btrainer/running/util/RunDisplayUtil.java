/*
 * Produces the numbers and strings shown for a run from a WorkoutSummary or WorkoutDetail:
 * distance, fastest split, duration, calories, pace, heart rate and speed. Each is capped at a
 * display maximum. Distance, pace and speed follow the unit from UnitConverter.getLengthUnit, and
 * metre totals are divided down to kilometres. The distance strings reuse getDistanceValue and the
 * pace text reuses getEstimatedTimeMillis, so the caps set there carry through.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;

public class RunDisplayUtil {
    // 距離
    public static double getDistanceValue(Context context, WorkoutSummary workoutSummary) {
        DistanceUnit lengthUnit = UnitConverter.getLengthUnit(context);
        double distance = workoutSummary.getTotalDistance(lengthUnit);
        // In metres the 99990 cap is applied before dividing by 1000, so the result tops out at
        // 99.99; for example, 123456 m becomes 99.99. Other units are capped at 99.99 directly.
        if (lengthUnit == DistanceUnit.meter) {
            if (99990.0 < distance) {
                distance = 99990.0;
            }
            distance /= 1000.0;
        } else {
            if (99.99 < distance) {
                distance = 99.99;
            }
        }
        return distance;
    }

  public static long getMinMeterValue(WorkoutDetail workoutDetail) {
    // Starts from Integer.MAX_VALUE, so with no splits that value is returned rather than a real
    // time. Each 1000-metre split can only lower it.
    long minValue = Integer.MAX_VALUE;
    for (Long value : workoutDetail.computeSplitTimes(DistanceUnit.meter, 1000.0)) {
      minValue = (minValue > value) ? value : minValue;
    }
    return minValue;
  }

    public static long getMinMileValue(WorkoutDetail workoutDetail) {
        long minValue = Integer.MAX_VALUE;
        // Same minimum search, over one-mile splits.
        for (Long value : workoutDetail.computeSplitTimes(DistanceUnit.mile, 1.0)) {
            minValue = (minValue > value) ? value : minValue;
        }
        return minValue;
    }

    public static String getDistanceDisplay(Context context, WorkoutSummary workoutSummary) {
        double distance = getDistanceValue(context, workoutSummary);
        return TextFormat.formatNumber(distance, 2, false);
    }

    public static String getDistanceShort(Context context, WorkoutSummary workoutSummary) {
        double distance = getDistanceValue(context, workoutSummary);
        return TextFormat.formatDistance(distance);
    }

    // 時間
    public static String getDurationText(Context context, WorkoutSummary workoutSummary) {
        // Integer division drops the sub-second part. The cap of 35999 seconds keeps the value
        // just under ten hours.
        long second = workoutSummary.getElapsedTime() / 1000;
        if (second > 10 * 60 * 60 - 1) {
            second = 10 * 60 * 60 - 1;
        }
        return DateUtils.formatHms(second);
    }

    // カロリー
    public static String getCaloriesText(Context context, WorkoutSummary workoutSummary) {
        double kcal = workoutSummary.getTotalCalorie();
        // Capped at 9999, then truncated by the int cast; for example, 123.9 shows as "123".
        if (kcal > 10000 - 1) {
            kcal = 10000 - 1;
        }
        return String.valueOf((int) kcal);
    }

    public static long getEstimatedTimeMillis(Context context, WorkoutSummary workoutSummary) {
        // 3599000 ms (59 min 59 s) is both the cap and the result when distance is zero or
        // negative. Example: 1800000 ms over 5000 m is 5 km, giving 360000 ms per km.
        long time = 60 * 60 * 1000 - 1000;
        DistanceUnit unit = UnitConverter.getLengthUnit(context);
        double distance = workoutSummary.getTotalDistance(unit);
        // The negated test lets NaN through to the division, where the long cast turns the result
        // into 0.
        if (!(distance <= 0)) {
            if (unit == DistanceUnit.meter) {
                distance = distance / 1000.0;
            }
            long est = (long) (workoutSummary.getElapsedTime() / distance);
            if (time < est) {
                est = time;
            }
            time = est;
        }
        return time;
    }

    // 距離単位あたりの時間
    public static String getEstimatedTimeText(Context context, WorkoutSummary workoutSummary) {
        long time = getEstimatedTimeMillis(context, workoutSummary);
        return DateUtils.formatDurationAuto(time / 1000);
    }

    // 心拍数
    public static String getHeartRateDisplay(Context context, WorkoutSummary workoutSummary) {
        // Truncated by the int cast, then capped at 300.
        int value = (int) workoutSummary.getAvgHeartRateValue();
        if (value > 300) {
            value = 300;
        }
        return String.valueOf(value);
    }

    /**
     * Average speed is first converted from m/s to km/h, so 3 m/s becomes 10.8. The mile branch
     * passes km/h × 1000 to metersToMiles to get miles per hour, and any other unit keeps km/h.
     */
    public static double getSpeedDisplayValue(Context context, WorkoutSummary workoutSummary) {
        // 平均速度
        double speed = UnitConverter2.metersPerSecondToKmh(workoutSummary.getAvgSpeed());
        DistanceUnit unit = UnitConverter.getLengthUnit(context);
        if (unit == DistanceUnit.meter) {
        } else if (unit == DistanceUnit.mile) {
            speed = UnitConverter.metersToMiles(speed * 1000.0);
        }
        return speed;
    }
}
