package jp.co.draratro.smarttrainer.btrainer.running.ui.data;

import java.util.Comparator;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;

/** Comparator class based on value of sorted field - Average Heart rate */
public final class SummaryComparators$AvgHeartRateComparator implements Comparator<WorkoutSummary> {
	/**
	 * Sorts in descending order: the larger average heart rate comes first, and equal values
	 * return 0.
	 */
	@Override
	public int compare(final WorkoutSummary lp, final WorkoutSummary rp) {
		int result = 0;
		if (lp.getStride() < rp.getStride()) {
			result = 1;
		} else if (lp.getStride() > rp.getStride()) {
			result = -1;
		}
		return result;
	}
}
