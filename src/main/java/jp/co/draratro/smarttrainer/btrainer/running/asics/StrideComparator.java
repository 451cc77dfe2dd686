/*
 * Orders workout summaries by average heart rate, highest first; the comparator is raw, so
 * non-WorkoutSummary arguments throw ClassCastException.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import java.util.Comparator;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;

final class StrideComparator implements Comparator {

    final WorkoutResultManager owner;

    StrideComparator(WorkoutResultManager owner) {
        this.owner = owner;
    }

    // Descending order
    public int compareByStride(WorkoutSummary session1, WorkoutSummary session2) {
        // E.g. 150 against 140 returns -1, so the 150 summary sorts before the 140 one; equal
        // rates return 0.
        if (session1.getAvgHeartRateValue() < session2.getAvgHeartRateValue()) {
            return 1;
        } else if (session1.getAvgHeartRateValue() > session2.getAvgHeartRateValue()) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareByStride((WorkoutSummary) arg0, (WorkoutSummary) arg1);
    }

}
