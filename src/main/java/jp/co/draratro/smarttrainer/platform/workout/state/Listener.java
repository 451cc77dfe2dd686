/*
 * Callbacks a Workout passes to its current state as controller, covering start, pause, resume,
 * stop and exercise updates.
 */
package jp.co.draratro.smarttrainer.platform.workout.state;

import java.util.List;

import jp.co.draratro.smarttrainer.platform.data.Exercise;

public interface Listener {
	void onStart();
	void onNotify(List<Exercise> exercises);
	void onPause();
	void onStop();
	void onResume();
}
