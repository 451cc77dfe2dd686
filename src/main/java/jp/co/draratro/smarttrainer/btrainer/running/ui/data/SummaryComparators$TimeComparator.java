package jp.co.draratro.smarttrainer.btrainer.running.ui.data;

import java.util.Comparator;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;

/** Comparator class based on value of sorted field - Time(Elapsed time) */
public final class SummaryComparators$TimeComparator implements Comparator<WorkoutSummary> {
	/**
	 * Sorts in descending order: the longer elapsed time comes first, and equal values return 0 so
	 * ties keep input order.
	 */
	@Override
	public int compare(final WorkoutSummary lp, final WorkoutSummary rp) {
		int result = 0;
		if (lp.getElapsedTime() < rp.getElapsedTime()) {
			result = 1;
		} else if (lp.getElapsedTime() > rp.getElapsedTime()) {
			result = -1;
		}
		return result;
	}
}
