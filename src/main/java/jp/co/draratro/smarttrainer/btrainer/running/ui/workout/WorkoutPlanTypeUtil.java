/*
 * Maps a WorkoutType, and for full-customize plans a WorkoutGoalType, to display resources: header
 * and menu icons, name and description strings, and 500 and 700 shade colors taken from JogLogType
 * base colors. The Workout-based color methods send FULL_CUSTOMIZE to the three-argument versions,
 * which pick the color from the workout's target type, and send every other type to the default
 * color maps. All methods are static and keep no state. The Context is used only to read strings
 * and colors, and the icon methods ignore it.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.content.Context;
import android.content.res.Resources;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutGoalType;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType.Type;

public class WorkoutPlanTypeUtil {
    /**
     * デフォルトのアイコンリソースを取得する
     */
    public static int getDefaultHeaderIconResId(Context context, WorkoutType type) {
        int iconResId = R.drawable.img_icon_freerun;
        switch (type) {
            case DISTANCE:
                iconResId = R.drawable.img_icon_distance_color;
                break;
            case CALORIE:
                iconResId = R.drawable.img_icon_calorie_color;
                break;
            case TIME:
                iconResId = R.drawable.img_icon_time_color;
                break;
            case FULL_CUSTOMIZE:
                iconResId = R.drawable.img_icon_fullcustomize;
                break;
            // FAT_BURN, HEALTH, STAMINA and DEMO share the heart-rate icon.
            case FAT_BURN:
                iconResId = R.drawable.img_icon_heartrate_color;
                break;
            case HEALTH:
                iconResId = R.drawable.img_icon_heartrate_color;
                break;
            case PACE:
                iconResId = R.drawable.img_icon_pace_color;
                break;
            case STAMINA:
                iconResId = R.drawable.img_icon_heartrate_color;
                break;
            case DEMO:
                iconResId = R.drawable.img_icon_heartrate_color;
                break;
            case WALKING:
                iconResId = R.drawable.img_icon_step_color;
                break;
            case TREADMILL_FREE:
                iconResId = R.drawable.img_icon_treadmill_color;
                break;
            default:
                break;
        }
        return iconResId;
    }

    /**
     * Returns the 500 shade for the JogLogType category of a type. These defaults ignore the goal
     * type, so FULL_CUSTOMIZE always maps to Time here; the goal-aware choice lives in
     * getPlanColor500.
     */
    public static int getDefaultPlanColor500(Context context,
            WorkoutType workoutType) {
        // Returned unchanged when the type is null or has no case here.
        int color = 0xFFFFFF;

        if (workoutType != null) {
            switch (workoutType) {
                // Several types share one category: free, time, full-customize and treadmill-free
                // all use the Time color, and the four heart-rate plans below use HeartRate.
                case FREE:
                case TIME:
                case FULL_CUSTOMIZE:
                case TREADMILL_FREE:
                    color = JogLogType.getBaseColor500(context, Type.Time);
                    break;
                case DISTANCE:
                    color = JogLogType.getBaseColor500(context, Type.Distance);
                    break;
                case CALORIE:
                    color = JogLogType.getBaseColor500(context, Type.Calorie);
                    break;
                case FAT_BURN:
                case HEALTH:
                case STAMINA:
                case DEMO:
                    color = JogLogType.getBaseColor500(context, Type.HeartRate);
                    break;
                case PACE:
                    color = JogLogType.getBaseColor500(context, Type.Pace);
                    break;
                case WALKING:
                    color = JogLogType.getBaseColor500(context, Type.Step);
                    break;
                case COOL_DOWN:
                    color = JogLogType.getBaseColor500(context, Type.CoolingDown);
                    break;
                case WARM_UP:
                    // Execution falls into the default case, which only breaks, so the WarmingUp
                    // color is kept.
                    color = JogLogType.getBaseColor500(context, Type.WarmingUp);
                default:
                    break;
            }
        }
        return color;
    }

    /**
     * Same case lists as getDefaultPlanColor500, but each branch reads the 700 shade. Keep the two
     * switches in step so each type's two shades stay paired.
     */
    public static int getDefaultPlanColor700(Context context,
            WorkoutType workoutType) {
        int color = 0xFFFFFF;

        if (workoutType != null) {
            switch (workoutType) {
                case FREE:
                case TIME:
                case FULL_CUSTOMIZE:
                case TREADMILL_FREE:
                    color = JogLogType.getBaseColor700(context, Type.Time);
                    break;
                case DISTANCE:
                    color = JogLogType.getBaseColor700(context, Type.Distance);
                    break;
                case CALORIE:
                    color = JogLogType.getBaseColor700(context, Type.Calorie);
                    break;
                case FAT_BURN:
                case HEALTH:
                case STAMINA:
                case DEMO:
                    color = JogLogType.getBaseColor700(context, Type.HeartRate);
                    break;
                case PACE:
                    color = JogLogType.getBaseColor700(context, Type.Pace);
                    break;
                case WALKING:
                    color = JogLogType.getBaseColor700(context, Type.Step);
                    break;
                case COOL_DOWN:
                    color = JogLogType.getBaseColor700(context, Type.CoolingDown);
                    break;
                case WARM_UP:
                    color = JogLogType.getBaseColor700(context, Type.WarmingUp);
                    break;
                default:
                    break;
            }
        }
        return color;
    }

    /**
     * タイプの説明文を取得する
     */
    public static String getDescription(Context context, WorkoutType type) {
        // Every branch, including default, assigns a resource string. Types without a case, such
        // as COOL_DOWN and WARM_UP, fall back to the full-customize description. A null type
        // throws.
        Resources r = context.getResources();
        String description = "";
        switch (type) {
            case TIME:
                description = r.getString(R.string.id_txt_wop_time_dsc);
                break;
            case CALORIE:
                description = r.getString(R.string.id_txt_wop_calorie_dsc);
                break;
            case DISTANCE:
                description = r.getString(R.string.id_txt_wop_dist_dsc);
                break;
            case PACE:
                description = r.getString(R.string.id_txt_wop_pace_dsc);
                break;
            case FREE:
                description = r.getString(R.string.id_txt_wop_free_dsc);
                break;
            case FAT_BURN:
                description = r.getString(R.string.id_txt_wop_burn_dsc);
                break;
            case HEALTH:
                // HEALTH reuses the same string that getName returns for it, not a separate
                // description resource.
                description = r.getString(R.string.id_txt_wop_relax);
                break;
            case FULL_CUSTOMIZE:
                description = r.getString(R.string.id_txt_wop_detail_dsc);
                break;
            case STAMINA:
                description = r.getString(R.string.id_txt_wop_stamina_dsc);
                break;
            case DEMO:
                // DEMO likewise shares its string with getName.
                description = r.getString(R.string.id_txt_sample_training);
                break;
            case WALKING:
                description = r.getString(R.string.id_txt_wop_walking_dsc);
                break;
            case TREADMILL_FREE:
                description = r.getString(R.string.id_txt_wop_treadmill_dsc);
                break;
            default:
                description = r.getString(R.string.id_txt_wop_detail_dsc);
                break;
        }
        return description;
    }

    /**
     * 選択メニュー用アイコンリソースを取得する
     */
    public static int getMenuIconResId(Context context, WorkoutType type) {
        // FREE and any type without a case keep this free icon; the explicit FREE case leaves it
        // untouched. A null type throws.
        int iconResId = R.drawable.img_icon_traning_free;
        switch (type) {
            case DISTANCE:
                iconResId = R.drawable.img_icon_training_distance;
                break;
            case CALORIE:
                iconResId = R.drawable.img_icon_training_calorie;
                break;
            case TIME:
                iconResId = R.drawable.img_icon_training_time;
                break;
            case FULL_CUSTOMIZE:
                iconResId = R.drawable.img_icon_training_custom;
                break;
            case FAT_BURN:
                iconResId = R.drawable.img_icon_training_heartrate;
                break;
            case HEALTH:
                iconResId = R.drawable.img_icon_training_heartrate;
                break;
            case PACE:
                iconResId = R.drawable.img_icon_training_pace;
                break;
            case FREE:
                break;
            case STAMINA:
                iconResId = R.drawable.img_icon_training_heartrate;
                break;
            case DEMO:
                iconResId = R.drawable.img_icon_training_heartrate;
                break;
            case WALKING:
                iconResId = R.drawable.img_icon_training_walking;
                break;
            case TREADMILL_FREE:
                iconResId = R.drawable.img_icon_training_treadmill;
                break;
            default:
                break;
        }
        return iconResId;
    }

    /**
     * タイプ名を取得する
     */
    public static String getName(Context context, WorkoutType type) {
        // Mirrors getDescription case by case using the short name strings. TREADMILL_FREE takes a
        // short variant, and unmatched types get the full-customize name. A null type throws.
        Resources r = context.getResources();
        String name = "";
        switch (type) {
            case TIME:
                name = r.getString(R.string.id_txt_wop_time);
                break;
            case CALORIE:
                name = r.getString(R.string.id_txt_wop_calorie);
                break;
            case DISTANCE:
                name = r.getString(R.string.id_txt_wop_dist);
                break;
            case PACE:
                name = r.getString(R.string.id_txt_wop_pace);
                break;
            case FREE:
                name = r.getString(R.string.id_txt_wop_free);
                break;
            case FAT_BURN:
                name = r.getString(R.string.id_txt_wop_burn);
                break;
            case HEALTH:
                name = r.getString(R.string.id_txt_wop_relax);
                break;
            case FULL_CUSTOMIZE:
                name = r.getString(R.string.id_txt_wop_detail);
                break;
            case STAMINA:
                name = r.getString(R.string.id_txt_wop_stamina);
                break;
            case DEMO:
                name = r.getString(R.string.id_txt_sample_training);
                break;
            case WALKING:
                name = r.getString(R.string.id_txt_wop_walking);
                break;
            case TREADMILL_FREE:
                name = r.getString(R.string.id_txt_wop_treadmill_free_short);
                break;
            default:
                name = r.getString(R.string.id_txt_wop_detail);
                break;
        }
        return name;
    }

    /**
     * プランごとのタイプ色を取得する
     * 
     * @param context コンテキスト
     * @param workout ワークアウト
     * @return 色
     */
    public static int getPlanColor500(Context context, Workout workout) {
        // A null workout, or a workout whose type is null, throws before any color lookup, because
        // the switch needs a value.
        WorkoutType type = workout.getWorkoutType();
        int color = 0xFFFFFF;

        switch (type) {
            case FULL_CUSTOMIZE:
                // Only FULL_CUSTOMIZE depends on the target type. Example: a full-customize
                // workout whose target is DISTANCE gets the Distance color, not the Time color its
                // type maps to by default.
                color = getPlanColor500(context, type, workout.getTargetType());
                break;
            default:
                color = getDefaultPlanColor500(context, type);
                break;
        }
        return color;
    }

    /**
     * プランごとのタイプ色500を取得する
     * 
     * @param context コンテキスト
     * @param type タイプ
     * @param goalType 終了条件
     * @return 色
     */
    public static int getPlanColor500(Context context, WorkoutType type,
            WorkoutGoalType goalType) {
        int color = 0xFFFFFF;

        // A null type returns the initial value, but under FULL_CUSTOMIZE a null goal type throws
        // from the inner switch.
        if (type != null) {
            switch (type) {
                case FULL_CUSTOMIZE:
                    switch (goalType) {
                        // TIME shares the default branch, so any goal type other than DISTANCE or
                        // CALORIE gets the Time color.
                        case TIME:
                        default:
                            color = JogLogType.getBaseColor500(context, Type.Time);
                            break;
                        case DISTANCE:
                            color = JogLogType.getBaseColor500(context, Type.Distance);
                            break;
                        case CALORIE:
                            color = JogLogType.getBaseColor500(context, Type.Calorie);
                            break;
                    }
                    break;
                default:
                    // Types other than FULL_CUSTOMIZE ignore goalType entirely.
                    color = getDefaultPlanColor500(context, type);
                    break;
            }
        }
        return color;
    }

    /**
     * プランごとのタイプ色を取得する
     * 
     * @param context コンテキスト
     * @param workout ワークアウト
     * @return 色
     */
    public static int getPlanColor700(Context context, Workout workout) {
        // Same dispatch as the 500 overload, reading the 700 shade; the same null rules apply.
        WorkoutType type = workout.getWorkoutType();
        int color = 0xFFFFFF;

        switch (type) {
            case FULL_CUSTOMIZE:
                color = getPlanColor700(context, type, workout.getTargetType());
                break;
            default:
                color = getDefaultPlanColor700(context, type);
                break;
        }
        return color;
    }

    /**
     * プランごとのタイプ色700を取得する
     * 
     * @param context コンテキスト
     * @param type タイプ
     * @param goalType 終了条件
     * @return 色
     */
    public static int getPlanColor700(Context context, WorkoutType type,
            WorkoutGoalType goalType) {
        int color = 0xFFFFFF;

        // Null handling and goal-type cases match the 500 version: unknown goal types get Time,
        // and a null goal type under FULL_CUSTOMIZE throws.
        if (type != null) {
            switch (type) {
                case FULL_CUSTOMIZE:
                    switch (goalType) {
                        case TIME:
                        default:
                            color = JogLogType.getBaseColor700(context, Type.Time);
                            break;
                        case DISTANCE:
                            color = JogLogType.getBaseColor700(context, Type.Distance);
                            break;
                        case CALORIE:
                            color = JogLogType.getBaseColor700(context, Type.Calorie);
                            break;
                    }
                    break;
                default:
                    color = getDefaultPlanColor700(context, type);
                    break;
            }
        }
        return color;
    }
}
