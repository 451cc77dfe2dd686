/*
 * Maps each log Type to a colour resource through two parallel switches, one per shade, and
 * resolves the id through the context's resources. The alpha overloads keep the red, green and
 * blue channels and scale only the resource colour's own alpha.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.content.Context;
import android.graphics.Color;

import jp.co.draratro.smarttrainer.btrainer.running.R;

/**
 * The kinds of log value the screens show, each with its base colour in a light (500) and a dark
 * (700) shade.
 */
public class JogLogType {

    public enum Type {
        /**
         * A constant added here without a case in both switches falls to the default branch and
         * gets the Distance colours.
         */
        Distance, Time, Calorie, Pace, Speed, HeartRate, Step, Altitude, Stride, Pitch, Lap, WarmingUp, CoolingDown
    }

    public static int getBaseColor500(Context context, Type type) {
        return context.getResources().getColor(getColorId500(type));
    }

    /**
     * The 500 colour with its alpha scaled by alpha (0 to 1).
     */
    public static int getBaseColor500(Context context, Type type, float alpha) {
        // The requested alpha multiplies the colour's own alpha rather than replacing it.
        return withAlpha(getBaseColor500(context, type), alpha);
    }

    public static int getBaseColor700(Context context, Type type) {
        return context.getResources().getColor(getColorId700(type));
    }

    /**
     * The 700 colour with its alpha scaled by alpha (0 to 1).
     */
    public static int getBaseColor700(Context context, Type type, float alpha) {
        return withAlpha(getBaseColor700(context, type), alpha);
    }

    private static int withAlpha(int color, float alpha) {
        // The float product is truncated by the cast; for example, alpha 255 scaled by 0.5 gives
        // 127.5, which becomes 127.
        return Color.argb((int) (Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Returns a resource id, not a colour; Distance and any unmatched type share the last branch.
     */
    private static int getColorId500(Type type) {
        switch (type) {
            case Time:
                return R.color.color_time_500;
            case Calorie:
                return R.color.color_calorie_500;
            case Pace:
                return R.color.color_pace_500;
            case Speed:
                return R.color.color_speed_500;
            case HeartRate:
                return R.color.color_heartrate_500;
            case Step:
                return R.color.color_step_500;
            case Altitude:
                // Altitude takes its colour from the elevation resource.
                return R.color.color_elevation_500;
            case Stride:
                return R.color.color_stride_500;
            case Pitch:
                return R.color.color_pitch_500;
            case Lap:
                return R.color.color_lap_500;
            case WarmingUp:
                return R.color.color_warmingup_500;
            case CoolingDown:
                return R.color.color_coolingdown_500;
            // Distance sits on the default branch, so its colour is also the fallback; a null type
            // throws NullPointerException at the switch and never reaches it.
            case Distance:
            default:
                return R.color.color_distance_500;
        }
    }

    /**
     * Lists the same cases as getColorId500, so both shades of a type come from the same colour
     * family.
     */
    private static int getColorId700(Type type) {
        switch (type) {
            case Time:
                return R.color.color_time_700;
            case Calorie:
                return R.color.color_calorie_700;
            case Pace:
                return R.color.color_pace_700;
            case Speed:
                return R.color.color_speed_700;
            case HeartRate:
                return R.color.color_heartrate_700;
            case Step:
                return R.color.color_step_700;
            case Altitude:
                return R.color.color_elevation_700;
            case Stride:
                return R.color.color_stride_700;
            case Pitch:
                return R.color.color_pitch_700;
            case Lap:
                return R.color.color_lap_700;
            case WarmingUp:
                return R.color.color_warmingup_700;
            case CoolingDown:
                return R.color.color_coolingdown_700;
            case Distance:
            default:
                return R.color.color_distance_700;
        }
    }
}
