/*
 * Orders workout summaries by total calorie, highest first; the comparator is raw, so
 * non-WorkoutSummary arguments throw ClassCastException.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import java.util.Comparator;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;

final class TotalCalorieComparator implements Comparator {

	final WorkoutResultManager owner;
	
	TotalCalorieComparator(WorkoutResultManager owner) {
		this.owner = owner;
	}
	
    // Descending order
    public int compareByTotalCalorie(WorkoutSummary session1,
        WorkoutSummary session2) {
        // E.g. 300 against 500 returns 1, so the 500 summary sorts first; equal totals return 0.
        if (session1.getTotalCalorie() < session2.getTotalCalorie()) {
            return 1;
        } else if (session1.getTotalCalorie() > session2.getTotalCalorie()) {
            return -1;
        } else {
            return 0;
        }
    }
	
    @Override
    public int compare(Object arg0, Object arg1) {
        return compareByTotalCalorie((WorkoutSummary) arg0, (WorkoutSummary) arg1);
    }

};
