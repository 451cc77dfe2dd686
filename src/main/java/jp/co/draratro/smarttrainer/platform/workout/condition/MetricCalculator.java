/*
 * Zone trigger for workout samples: the subclass supplies the value, setRange sets the bounds, and
 * save and loadFields keep them under Min and Max beside the base trigger's fields.
 */
package jp.co.draratro.smarttrainer.platform.workout.condition;

import jp.co.draratro.smarttrainer.platform.data.ExerciseTag;
import jp.co.draratro.smarttrainer.platform.data.WorkoutData;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.state.StateInfo;
import jp.co.draratro.smarttrainer.platform.workout.trigger.Trigger;

/**
 * Zone trigger: matches a sample whose value lies between min and max, both included.
 */
public abstract class MetricCalculator extends Trigger {

	/**
	 * Both start at 0, so before setRange or loading only a value of exactly 0 matches.
	 */
	private double min;
	private double max;

	protected abstract double getValue(ExerciseTag data);

	public void setRange(double min, double max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public boolean matches(ExerciseTag tag) {
		// Other tags never match, and getValue is not called for them.
		if (!(tag instanceof WorkoutData)) {
			return false;
		}
		double value = getValue(tag);
		// Inclusive bounds: with 120 to 150, both 120 and 150 match but 151 does not; min above
		// max matches nothing.
		return min <= value && value <= max;
	}

	@Override
	public boolean save(KeyValueStore store) {
		super.save(store);
		store.putDouble("Min", min);
		store.putDouble("Max", max);
		return true;
	}

	@Override
	protected boolean loadFields(KeyValueStore store, StateInfo info) {
		setRange(store.getDouble("Min"), store.getDouble("Max"));
		return super.loadFields(store, info);
	}
}
