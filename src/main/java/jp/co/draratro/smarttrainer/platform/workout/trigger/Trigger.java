package jp.co.draratro.smarttrainer.platform.workout.trigger;

import jp.co.draratro.smarttrainer.platform.data.ExerciseFilter;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.state.Node;
import jp.co.draratro.smarttrainer.platform.workout.state.StateInfo;

/**
 * The condition of a recipe. A State dispatches each tag to its recipes, and a recipe runs its
 * actions when its trigger matches the tag. The type names the kind of trigger; it is stored
 * under "Type" so that WorkoutPackage can build the same kind again through its factory.
 */
public abstract class Trigger extends Node implements ExerciseFilter {

	private String type;

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	@Override
	public boolean save(KeyValueStore store) {
		super.save(store);
		store.putString("Type", type);
		return true;
	}

	@Override
	protected boolean loadFields(KeyValueStore store, StateInfo info) {
		type = store.getString("Type");
		return type != null;
	}
}
