/*
 * Maps each WorkoutType constant to a fixed case number from 1 to 14, indexed by the constant's
 * ordinal. Code can then switch on an int that does not depend on the enum's declaration order.
 * The table is filled once, in the static initializer, when the class is first used.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;

/**
 * WorkoutType の序数に対応する switch map クラス
 */
class WorkoutTypeSwitchMap {
    /**
     * Sized from values().length, so every ordinal has a slot; a type not assigned below keeps the
     * default 0.
     */
    static final int[] workoutTypeOrdinals = new int[WorkoutType.values().length];

    static {
        // Each assignment has its own try, so a NoSuchFieldError for one missing constant is
        // ignored and the remaining entries are still filled. For example, PACE's slot holds 7 and
        // TIME's holds 9.
        try {
            workoutTypeOrdinals[WorkoutType.CALORIE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            workoutTypeOrdinals[WorkoutType.DISTANCE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            workoutTypeOrdinals[WorkoutType.FAT_BURN.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            workoutTypeOrdinals[WorkoutType.FREE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            workoutTypeOrdinals[WorkoutType.FULL_CUSTOMIZE.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            workoutTypeOrdinals[WorkoutType.HEALTH.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            workoutTypeOrdinals[WorkoutType.PACE.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            workoutTypeOrdinals[WorkoutType.STAMINA.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            workoutTypeOrdinals[WorkoutType.TIME.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            workoutTypeOrdinals[WorkoutType.WALKING.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            workoutTypeOrdinals[WorkoutType.DEMO.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            workoutTypeOrdinals[WorkoutType.TREADMILL_FREE.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            workoutTypeOrdinals[WorkoutType.COOL_DOWN.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            workoutTypeOrdinals[WorkoutType.WARM_UP.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
