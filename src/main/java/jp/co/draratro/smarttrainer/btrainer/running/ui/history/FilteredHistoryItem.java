/*
 * Pairs a workout summary with a visibility flag and a display position for a filtered history
 * list; a new item starts shown, with index 0.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;

public class FilteredHistoryItem {

    int mShowIndex;
    boolean mIsShow;
    WorkoutSummary mSummary;
    public FilteredHistoryItem(WorkoutSummary summary) {
        mSummary = summary;
        mIsShow = true;
    }

    public int getShowIndex() {
        return mShowIndex;
    }

    public WorkoutSummary getSummary() {
        return mSummary;
    }

    public boolean isShow() {
        return mIsShow;
    }

    public void setIsShown(boolean isShow) {
        mIsShow = isShow;
    }

    public void setShowIndex(int index) {
        mShowIndex = index;
    }

    public void setSummary(WorkoutSummary summary) {
        mSummary = summary;
    }
}
