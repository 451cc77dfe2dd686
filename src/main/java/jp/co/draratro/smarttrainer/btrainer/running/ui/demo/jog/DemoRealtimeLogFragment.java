/*
 * Reuses the realtime log fragment, marks its workout type as DEMO in onCreate, and passes view
 * creation straight to the parent.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.jog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.jog.RealtimeLogFragment;

public class DemoRealtimeLogFragment extends RealtimeLogFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The type is set after the parent's onCreate, and onCreate runs before onCreateView, so
		// the type is in place when the view is built.
		setWorkoutType(WorkoutType.DEMO);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
