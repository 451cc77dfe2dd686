package jp.co.draratro.smarttrainer.btrainer.running.ui.data;

import java.util.Comparator;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;

/**
 * Holder for the summary comparators.
 */
public class SummaryComparators {
	/** Comparator class based on value of sorted field - Average Heart rate */
	public static final class AvgHeartRateComparator implements Comparator<WorkoutSummary> {
		/**
		 * Sorts in descending order: the larger average heart rate comes first, and equal values
		 * return 0.
		 */
		@Override
		public int compare(final WorkoutSummary lp, final WorkoutSummary rp) {
			int result = 0;
			if (lp.getAvgHeartRateValue() < rp.getAvgHeartRateValue()) {
				result = 1;
			} else if (lp.getAvgHeartRateValue() > rp.getAvgHeartRateValue()) {
				result = -1;
			}
			return result;
		}
	}

	/** Comparator class based on value of sorted field - Calorie */
	public static final class CalorieComparator implements Comparator<WorkoutSummary> {
		/**
		 * Sorts in descending order: the larger total calorie comes first, and equal values return 0
		 * so ties keep input order.
		 */
		@Override
		public int compare(final WorkoutSummary lp, final WorkoutSummary rp) {
			int result = 0;
			if (lp.getTotalCalorie() < rp.getTotalCalorie()) {
				result = 1;
			} else if (lp.getTotalCalorie() > rp.getTotalCalorie()) {
				result = -1;
			}
			return result;
		}
	}

	/** Comparator class based on value of sorted field - Distance */
	public static final class DistanceComparator implements Comparator<WorkoutSummary> {
		/**
		 * Sorts in descending order: the longer total distance comes first, and equal values return 0
		 * so ties keep input order.
		 */
		@Override
		public int compare(final WorkoutSummary lp, final WorkoutSummary rp) {
			int result = 0;
			if (lp.getTotalDistance()< rp.getTotalDistance()) {
				result = 1;
			} else if (lp.getTotalDistance() > rp.getTotalDistance()) {
				result = -1;
			}
			return result;
		}
	}

	/** Comparator class based on value of sorted field - Average pace (ascending) */
	public static final class PaceComparator implements Comparator<WorkoutSummary> {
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

	/** Comparator class based on value of sorted field - Steps */
	public static final class StepComparator implements Comparator<WorkoutSummary> {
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

	/** Comparator class based on value of sorted field - Time(Elapsed time) */
	public static final class TimeComparator implements Comparator<WorkoutSummary> {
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
}
