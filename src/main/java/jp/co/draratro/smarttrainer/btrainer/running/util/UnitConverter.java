/*
 * Holds fixed metric and imperial conversion factors, reads the unit settings, returns localized
 * unit labels, and rounds values through BigDecimal. Each settings lookup creates a UserSettings,
 * calls init, reads one value and calls release. Every label or unit call therefore reads the
 * settings again, and callers that ask many times repeat that work.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import android.content.Context;

import java.math.BigDecimal;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.model.AltitudeUnit;

public class UnitConverter {
	public static double kmToMiles(double value) {
		return value * 0.621371;
	}

	public static double milesToKm(double value) {
		return value * 1.609344;
	}

	public static double metersToMiles(double value) {
		return value * 0.000621371;
	}

	public static double milesToMeters(double value) {
		return value * 1609.344;
	}

	public static double metersToFeet(double value) {
		return value * 3.2808399;
	}

	public static double feetToMeters(double value) {
		return value * 0.3048;
	}

	public static double milesToKmPerHour(double value) {
		return (1000 * value) / 0.62137;
	}
	
	public static double lbToKg(double value) {
		return value * 0.45359237;
	}

	public static double kgToLb(double value) {
		return value * 2.204622622;
	}

	/**
	 * init must come before the read and release after it. The object is local to this call, so
	 * nothing is kept between calls.
	 */
	public static jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit getLengthUnit(Context context) {
		UserSettings userSettings = new UserSettings();
		userSettings.init(context);
		jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit lengthUnit = userSettings.getDistanceUnit();
		userSettings.release(context);
		return lengthUnit;
	}
	
	/**
	 * The altitude unit follows the distance setting: mile maps to feet, and meter or any other
	 * value maps to meter.
	 */
	public static AltitudeUnit getAltitudeUnit(Context context) {
		UserSettings userSettings = new UserSettings();
		userSettings.init(context);
		jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit distanceUnit = userSettings.getDistanceUnit();
		userSettings.release(context);
		
		if (distanceUnit == jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit.meter) {
			return AltitudeUnit.meter;
		}
		else if (distanceUnit == jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit.mile) {
			return AltitudeUnit.feet;
		}
		else {
			return AltitudeUnit.meter;
		}
	}

	/**
	 * mile gives the mile label, and meter or any other value gives the km label. A null unit
	 * would throw NullPointerException in the enum switch.
	 */
	public static String getLengthUnitLabel(Context context) {
		jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit lengthUnit = getLengthUnit(context);

		String label;
		switch (lengthUnit) {
		case mile :
			label = context.getResources().getString(R.string.id_txt_mile);
			break;
		case meter :
		default:
			label = context.getResources().getString(R.string.id_txt_km);
			break;
		}
		return label;
	}

	public static jp.co.draratro.smarttrainer.btrainer.running.model.WeightUnit getWeightUnit(Context context) {
		UserSettings userSettings = new UserSettings();
		userSettings.init(context);
		jp.co.draratro.smarttrainer.btrainer.running.model.WeightUnit weightUnit = userSettings.getWeightUnit();
		userSettings.release(context);
		return weightUnit;
	}

	/**
	 * lb gives the lb label, and kg or any other value gives the kg label.
	 */
	public static String getWeightUnitLabel(Context context) {
		jp.co.draratro.smarttrainer.btrainer.running.model.WeightUnit weightUnit = getWeightUnit(context);

		String label;
		switch (weightUnit) {
		case lb :
			label = context.getResources().getString(R.string.id_txt_lb);
			break;
		case kg :
		default:
			label = context.getResources().getString(R.string.id_txt_kg);
			break;
		}
		return label;
	}

	/**
	 * Used for body height: mile settings get the feet label, all others the centimeter label.
	 */
	public static String getLengthSettingLabel(Context context) {
		jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit lengthUnit = getLengthUnit(context);

		String label;
		switch (lengthUnit) {
		case mile :
			label = context.getResources().getString(R.string.id_txt_setting_unit_length_feet);
			break;
		case meter :
		default:
			label = context.getResources().getString(R.string.id_txt_setting_unit_length_cm);
			break;
		}
		return label;
	}

	public static String getStepLabel(Context context) {
		return context.getResources().getString(R.string.id_txt_step);
	}

	public static String getHeartRateLabel(Context context) {
		return context.getResources().getString(R.string.id_txt_bpm);
	}

	public static String getCaloriesLabel(Context context) {
		return context.getResources().getString(R.string.id_txt_kcal);
	}

	/**
	 * Appends "/h" to the distance label, for example the km label followed by "/h".
	 */
	public static String getSpeedLabel(Context context) {
		return getLengthUnitLabel(context) + "/h";
	}

	/**
	 * new BigDecimal(double) takes the exact binary value, so truncation can land below the
	 * decimal literal: 0.29 is stored as 0.28999…, and at precision 2 it gives 0.28. ROUND_DOWN
	 * moves toward zero, so -1.25 at precision 1 gives -1.2. NaN or infinity throws
	 * NumberFormatException.
	 */
	public static double truncateDouble(int precision, double value) {
		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(precision, BigDecimal.ROUND_DOWN);
		return bd.doubleValue();
	}

    /**
     * Rounds half-up on the exact binary value: 2.675 is stored as 2.67499…, so scale 2 gives
     * 2.67.
     */
    public static double roundDouble(int scale, double value) {
        BigDecimal b = new BigDecimal(value);
        b = b.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return b.doubleValue();
    }

    /**
     * The float is widened exactly: 0.1f is 0.1000000015…, so scale 1 gives 0.1.
     */
    public static float truncateFloat(int scale, float value) {
        BigDecimal b = new BigDecimal(value);
		b = b.setScale(scale, BigDecimal.ROUND_DOWN);
		return b.floatValue();
	}
}
