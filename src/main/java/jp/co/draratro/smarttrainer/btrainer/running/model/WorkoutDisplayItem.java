/*
 * Workout display items: map, time, distance, calories, heart rate, pace.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model;

public enum WorkoutDisplayItem {
    Map,
    Time,
    Distance,
    Calorie,
    HeartRate,
    AvgPace,
}
