package jp.co.draratro.smarttrainer.platform.workout.trigger;

import jp.co.draratro.smarttrainer.platform.data.ExerciseTag;
import jp.co.draratro.smarttrainer.platform.data.WorkoutData;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.state.StateInfo;

/**
 * Compares a metric of each workout sample with a mark. An upper trigger matches once the value
 * reaches the mark, a lower one while the value is at or below it. With setValue the mark stays
 * put; with setRange the first mark is value and each match moves it on by interval, so that (1000, 1000)
 * matches at 1000, 2000, 3000 and so on. Tags that are no samples never match.
 */
public abstract class ValueTrigger extends Trigger {

	private double value;
	private double interval;
	private double mark;

	protected abstract double measure(ExerciseTag data);

	protected abstract boolean isLowerThan();

	public void setValue(double value) {
		setRange(value, 0);
	}

	public void setRange(double value, double interval) {
		this.value = value;
		this.interval = interval;
		this.mark = value;
	}

	@Override
	public boolean matches(ExerciseTag tag) {
		if (!(tag instanceof WorkoutData)) {
			return false;
		}
		double current = measure(tag);
		if (isLowerThan() ? current > mark : current < mark) {
			return false;
		}
		// A sample that jumps over several marks matches once.
		while (interval > 0 && (isLowerThan() ? current <= mark : current >= mark)) {
			mark += isLowerThan() ? -interval : interval;
		}
		return true;
	}

	@Override
	public boolean save(KeyValueStore store) {
		super.save(store);
		store.putDouble("Value", value);
		store.putDouble("Interval", interval);
		return true;
	}

	@Override
	protected boolean loadFields(KeyValueStore store, StateInfo info) {
		setRange(store.getDouble("Value"), store.getDouble("Interval"));
		return super.loadFields(store, info);
	}
}
