/*
 * Derives display values from RunningTotals in the user's distance unit: total distance, best
 * distance, pace, and a capped best average pace. Every call reads the unit setting again through
 * UnitConverter. Units other than meter and mile give a distance of 0.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunningTotals;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;

public class WorkoutStats {

    /**
     * Converts the total distance from meters: 5000 gives 5.0 in kilometers or about 3.107 in
     * miles.
     */
    public static double getDistance(Context context, RunningTotals runningTotals) {
        double distance = 0;
        DistanceUnit distanceUnit = UnitConverter.getLengthUnit(context);
        long distanceInMeters = runningTotals.getTotalDistance();
        if (distanceUnit == DistanceUnit.meter) {
            distance = distanceInMeters / 1000d;
        } else if (distanceUnit == DistanceUnit.mile) {
            distance = UnitConverter.metersToMiles(distanceInMeters);
        }
        return distance;
    }

    /**
     * The best average pace is in milliseconds, and for miles it is divided by 0.621371, which
     * scales it by about 1.609. 300000 stays as is for km; for miles it becomes 482803. Both are
     * capped at 3599000.
     */
    public static long getCappedDuration(Context context, RunningTotals runningTotals) {
        if(UnitConverter.getLengthUnit(context) == DistanceUnit.meter) {
            return Math.min((long)runningTotals.getBestAvgPace().getValue(), 3599000);
        }

        return Math.min((long)(runningTotals.getBestAvgPace().getValue() / UnitConverter.kmToMiles(1)), 3599000);
    }


    /**
     * Returns -1 when the distance is not positive. Otherwise it divides total time by distance
     * and truncates: 1800 over 5.0 gives 360.
     */
    public static long getPaceSeconds(Context context, RunningTotals runningTotals) {
        double distance = getDistance(context, runningTotals);

        if (distance <= 0) {
            return -1;
        }
        double sPerDistance = (runningTotals.getTotalTime() / distance);

        return (long)sPerDistance;
    }

    public static String getFormattedDuration(Context context, RunningTotals runningTotals) {
        long duration = getCappedDuration(context, runningTotals);

        // Divides by 1000 to turn milliseconds into seconds, so 482803 gives 482 and the text
        // 8'02".
        return DateUtils.formatPace(duration / 1000);
    }

    public static String getDistanceText(Context context, RunningTotals runningTotals)  {
        return TextFormat.formatDistance(getTotalDistance(context, runningTotals));
    }

	/**
	 * Reads the best distance, not the total, and converts it in the same way as getDistance.
	 */
	public static double getTotalDistance(Context context, RunningTotals lastRunningTotals) {
		double distance = 0;
		DistanceUnit distanceUnit = UnitConverter.getLengthUnit(context);
		long distanceInMeters = lastRunningTotals.getBestDistance().getValue();
		if (distanceUnit == DistanceUnit.meter) {
				distance = distanceInMeters / 1000d;
		}
		else if (distanceUnit == DistanceUnit.mile) {
			distance = UnitConverter.metersToMiles(distanceInMeters);
		}
		return distance;
	}

	public static String getPaceText(Context context, RunningTotals runningTotals) {
		long cappedDuration = getPaceSeconds(context, runningTotals);
		// A -1 from an empty distance becomes 0 after the integer division, so the text is 0'00".
		return DateUtils.formatPace(Math.min(cappedDuration, 3599000) / 1000);
	}
}
