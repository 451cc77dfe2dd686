/*
 * Holds the data for one row of the schedule list. The fragment fills it through setters, and
 * WorkoutListItemView reads it back through getItem. The item type decides which fields are set:
 * headers carry only a name, separators nothing, and rest and workout rows a day string, status
 * and optional year. Only workout rows set a plan index. Text fields default to empty strings,
 * status to null and plan index to 0.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail;

import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;


public class DetailScheduleListItem {

    public enum ItemType {
        Header, Separator, Workout, Rest
    }
    ItemType mItemType;
    String mName ="";
    String mDayString ="";
    String mYear ="";
    ProgressState mStatus;

    int mPlanIndex;

    public DetailScheduleListItem(ItemType type) {
        mItemType = type;
    }

    public String getDayString() {
        return mDayString;
    }

    public ItemType getItemType() {
        return mItemType;
    }

    public String getName() {
        return mName;
    }

    public int getPlanIndex() {
        return mPlanIndex;
    }

    public ProgressState getStatus() {
        return mStatus;
    }

    public String getYear() {
        return mYear;
    }

    public void setDayString(String dayString) {
        mDayString = dayString;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setPlanIndex(int planIndex) {
        this.mPlanIndex = planIndex;
    }

    public void setStatus(ProgressState status) {
        this.mStatus = status;
    }

    public void setYear(String year) {
        mYear = year;
    }
}
