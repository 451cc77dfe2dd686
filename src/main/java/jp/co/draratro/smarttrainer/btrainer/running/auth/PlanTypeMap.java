/*
 * Maps the plan type text of a deep link to a WorkoutType. Some keys differ from the enum names,
 * such as "diet" to FAT_BURN and "treadmill" to TREADMILL_FREE. Lookups of absent keys return
 * null.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import java.util.HashMap;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;

final class PlanTypeMap extends HashMap<String, WorkoutType> {

    PlanTypeMap() {
        put("free", WorkoutType.FREE);
        put("distance", WorkoutType.DISTANCE);
        put("time", WorkoutType.TIME);
        put("calorie", WorkoutType.CALORIE);
        put("walking", WorkoutType.WALKING);
        put("pace", WorkoutType.PACE);
        put("diet", WorkoutType.FAT_BURN);
        put("stamina", WorkoutType.STAMINA);
        put("treadmill", WorkoutType.TREADMILL_FREE);
        put("customize", WorkoutType.FULL_CUSTOMIZE);
    }
}
