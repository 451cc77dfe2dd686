/*
 * Holds one scheduled plan step for the calendar: its date, its progress state and its position in
 * the step list. The constructor sets the date and state, and the index is set afterwards through
 * setPlanIndex, so it reads 0 until then.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail;

import java.util.Calendar;

import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;

public class CalendarStatusItem {

    Calendar mCal;
    int mPlanIndex;
    ProgressState mStatus;

    public CalendarStatusItem(Calendar date, ProgressState status) {
        mCal = date;
        mStatus = status;
    }

    public Calendar getCal() {
        return mCal;
    }

    public int getPlanIndex() {
        return mPlanIndex;
    }

    public ProgressState getStatus() {
        return mStatus;
    }

    public void setPlanIndex(int planIndex) {
        mPlanIndex = planIndex;
    }
}
