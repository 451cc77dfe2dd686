/*
 * Builds display strings and a bitmap for the profile held in a RunningSession: sex, height,
 * weight, birth date, and resting and maximum heart rate. Unit choices come from UnitConverter,
 * which reads the user settings again on each call. A missing or non-positive value gives an empty
 * string or, for heart rates, a dashed placeholder.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.LapEntry;
import jp.co.draratro.smarttrainer.btrainer.running.data.Measurement;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.model.AltitudeUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.WeightUnit;
import jp.co.draratro.smarttrainer.platform.common.LocaleUtil;

public class ProfileFormatter {

	/**
	 * Gender code 1 maps to male and 2 to female. Any other code gives an empty string.
	 */
	public static String getSexLabel(Context context, RunningSession runningSession) {
		if (runningSession.getGender() == 1) {
			return context.getString(R.string.id_txt_sex_male);
		}
		else if (runningSession.getGender() == 2) {
			return context.getString(R.string.id_txt_sex_female);
		}
		return "";
	}

	/**
	 * Height is read in meters. The feet branch truncates both parts, so 1.75 m gives 5.741 ft,
	 * then 0.741 * 12 gives 8 inches, and the text is 5'8". The metric branch gives "175 " plus
	 * the centimeter label.
	 */
	public static String getHeightLabel(Context context, RunningSession runningSession) {
		LapEntry importantInfo = runningSession.getBodyMetrics();
		if (importantInfo != null) {
			double length = importantInfo.getHeight();
			if (length <= 0) {
				return "";
			}
			if (UnitConverter.getAltitudeUnit(context) == AltitudeUnit.feet) {
				double feetValue = UnitConverter.metersToFeet(length);
				int feet = (int)feetValue;
				int inches = (int)((feetValue - feet) * 12);

				StringBuilder sb = new StringBuilder();
				sb.append(String.valueOf(feet))
				.append("'")
				.append(String.valueOf(inches))
				.append("\"");
				return sb.toString();
			}
			else {
				return String.format(LocaleUtil.getLocale(),
						"%d ",
						(int)(length * 100)) + UnitConverter.getLengthSettingLabel(context);
			}
		}
		return "";
	}

	/**
	 * Weight is read in kilograms and converted only for the lb setting. It is shown with one
	 * decimal: 70 kg becomes "154.3 " plus the lb label.
	 */
	public static String getWeightLabel(Context context, RunningSession runningSession) {
		Measurement weightRecord = runningSession.getWeight();
		if (weightRecord != null) {
			double weight = weightRecord.getValue();
			if (weight <= 0) {
				return "";
			}
			if (UnitConverter.getWeightUnit(context) == WeightUnit.lb) {
				weight = UnitConverter.kgToLb(weight);
			}
			return String.format(LocaleUtil.getLocale(),
					"%.1f ",
					weight) + UnitConverter.getWeightUnitLabel(context);
		}
		return "";
	}

	/**
	 * The birthday is a yyyymmdd date number. Zero or a negative value means none is set.
	 */
	public static String getBirthDateLabel(Context context, RunningSession runningSession) {
		long birthday = runningSession.getBirthday();
		if (birthday > 0) {
			return DateUtils.formatDateNumber(context, birthday);
		}
		return "";
	}

	public static String getPulseLabel(Context context, RunningSession runningSession) {
		int restingHeartRate = runningSession.getRestingHeartRate();

		if (restingHeartRate > 0) {
			return String.valueOf(restingHeartRate) + " " + context.getString(R.string.id_txt_bpm);
		} else {
			// The resting placeholder has three dashes. The maximum heart rate placeholder below
			// has two.
			return "--- " + context.getString(R.string.id_txt_bpm);
		}
	}

	public static String getMaxPulseLabel(Context context, RunningSession runningSession) {
		int maxHeartRate = runningSession.getMaxHeartRate();

		if (maxHeartRate > 0) {
			return String.valueOf(maxHeartRate) + " " + context.getString(R.string.id_txt_bpm);
		} else {
			return "-- " + context.getString(R.string.id_txt_bpm);
		}
	}

	/**
	 * When the session has no image, the default drawable is decoded again on every call.
	 */
	public static Bitmap getProfileImageOrDefault(Context context, RunningSession runningSession) {
		Bitmap profileImage = runningSession.getImage();
		if (profileImage == null) {
			profileImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_icon_default_profile);
		}
		return profileImage;
	}

}
