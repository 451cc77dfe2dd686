/*
 * Static heart rate helpers: a clamp to the range 50 to 240, and two derivations, one from a ratio
 * of the rest-to-peak span and one from a pace, that both end in that clamp.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.DistanceUnit;

/**
 * Utility methods for help with heart rate calculations.
 */
public class HeartRateUtils {

	public static final int clampHeartRate(final int heartRate) {
		if (heartRate < 50) {
			return 50;
		} else if (heartRate > 240) {
			return 240;
		} else {
			return heartRate;
		}
	}

	public static final int scaleHeartRate(final int peakHeartRate, final int restHeartRate, final double scaleRatio) {
		// Peak 180, rest 60 and ratio 0.5 give half of 120 plus 60, that is 120.
		int target = (int) ((peakHeartRate - restHeartRate) * scaleRatio + restHeartRate);
		return clampHeartRate(target);
	}

	public static final int paceToHeartRate(final DistanceUnit unit, final double paceTarget, final long restingHeartRate) {
		double metersPerUnit = 1000.0;
		// METER falls through to default, so only MILE changes the 1000 meters per unit.
		switch (unit) {
		case MILE:
			metersPerUnit = UnitConverter.milesToMeters(1.0);
			break;
		case METER:

		default:
			break;
		}

		int hr = (int) ((60000 * metersPerUnit) / (restingHeartRate * paceTarget));
		return clampHeartRate(hr);
	}
}
