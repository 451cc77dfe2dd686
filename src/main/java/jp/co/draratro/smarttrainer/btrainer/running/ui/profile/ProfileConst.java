/*
 * Holds default values and allowed ranges for the profile fields, in metric and imperial units and
 * for resting and maximum heart rate.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.profile;

public class ProfileConst {
    public static final double HEIGHT_CM_DEFAULT = 150.0;
    public static final double WEIGHT_KG_DEFAULT = 60.0;

    public static final double HEIGHT_FT_DEFAULT = 5;
    public static final double WEIGHT_LB_DEFAULT = 132.0;

    public static final double WEIGHT_KG_MAX = 179;
    public static final double WEIGHT_KG_MIN = 30;
    public static final double WEIGHT_LB_MAX = 395.9;
    public static final double WEIGHT_LB_MIN = 66;

    public static final double HEIGHT_CM_MAX = 240;
    public static final double HEIGHT_CM_MIN = 120;
    /**
     * FeetPickerDialogFragment builds its list from 4 to 8 feet and uses HEIGHT_FT_MIN as the base
     * for converting an index to feet.
     */
    public static final double HEIGHT_FT_MAX = 8;
    public static final double HEIGHT_FT_MIN = 4;

    public static final double REST_HR_MAX = 99;
    public static final double REST_HR_MIN = 30;

    public static final double MAX_HR_MAX = 220;
    public static final double MAX_HR_MIN = 100;
}
