/*
 * Calendar day cell that adds a ProgressState and a plan index to the base cell. The state is
 * given at construction and may be replaced later, while the plan index stays 0 until setPlanIndex
 * is called.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail;

import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar.CalendarItem;

public class DetailProgressCalendarItem extends CalendarItem {
	
	ProgressState mStatus;
	int mPlanIndex;

	public DetailProgressCalendarItem(int year, int month, int day, boolean isCurrent, ProgressState status) {
		super(year, month, day, isCurrent);
		mStatus = status;
	}
	
	public ProgressState getStatus() {
		return mStatus;
	}

	public int getPlanIndex() {
		return mPlanIndex;
	}

	public void setPlanIndex(int planIndex) {
		this.mPlanIndex = planIndex;
	}

	public void setStatus(ProgressState status) {
		this.mStatus = status;
	}
}
