/*
 * Adds nothing to WorkoutControl; it only gives that contract a name in this package.
 */
package jp.co.draratro.smarttrainer.platform.device.info;

import jp.co.draratro.smarttrainer.platform.workout.WorkoutControl;

public interface WorkoutEventSink extends WorkoutControl {
}
