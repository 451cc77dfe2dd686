package jp.co.draratro.smarttrainer.btrainer.running.ui.data;

import java.util.Comparator;

import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;

/** Comparator class based on value of sorted field - Average pace (ascending) */
public final class SummaryComparators$PaceComparator implements Comparator<WorkoutSummary> {
	/**
	 * Unlike the other comparators this one is ascending, so the lowest pace value in meter units
	 * comes first. Equal values return 0.
	 */
	@Override
	public int compare(final WorkoutSummary lp, final WorkoutSummary rp) {
		int result = 0;
		if (lp.getAvgPace(DistanceUnit.meter) > rp.getAvgPace(DistanceUnit.meter)) {
			result = 1;
		} else if (lp.getAvgPace(DistanceUnit.meter) < rp.getAvgPace(DistanceUnit.meter)) {
			result = -1;
		}
		return result;
	}
}
