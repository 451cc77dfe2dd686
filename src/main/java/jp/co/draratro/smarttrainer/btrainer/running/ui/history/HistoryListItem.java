/*
 * Holds a workout summary together with a visibility flag.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;

public class HistoryListItem {

    WorkoutSummary mSummary;

    boolean mVisible;
}
