/*
 * Lists the four workout control actions: start, resume, pause and stop.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

enum WorkoutAction
{

	WORKOUT_START,
	WORKOUT_RESUME,
	WORKOUT_PAUSE,
	WORKOUT_STOP;

}
