package jp.co.draratro.smarttrainer.btrainer.running.ui.data;

import java.util.Comparator;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;

/** Comparator class based on value of sorted field - Steps */
public final class SummaryComparators$StepComparator implements Comparator<WorkoutSummary> {
	/**
	 * Sorts in descending order: the higher step count comes first, and equal values return 0 so
	 * ties keep input order.
	 */
	@Override
	public int compare(final WorkoutSummary lp, final WorkoutSummary rp) {
		int result = 0;
		if (lp.getSteps() < rp.getSteps()) {
			result = 1;
		} else if (lp.getSteps() > rp.getSteps()) {
			result = -1;
		}
		return result;
	}
}
