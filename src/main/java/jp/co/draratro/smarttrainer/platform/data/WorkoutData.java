package jp.co.draratro.smarttrainer.platform.data;

/**
 * A sample of a running workout, as handed to the workout engine; triggers and conditions match
 * only tags of this kind.
 */
public class WorkoutData extends ExerciseTag {
}
