/*
 * A calendar day carrying three extra flags for the package calendar: whether it can be selected,
 * whether it is a workout date and whether it is the start date. The fragment sets these flags,
 * and the adaptor reads them to draw marks and enable cells.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.calendar;

import jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar.CalendarItem;

/**
 * <pre>
 * Customized version of calendar items
 * for Package setting screen in new training flow
 * </pre>
 */

public class PackageCalendarItem extends CalendarItem {

    /**
     * All flags start false, so a new item is unselectable and unmarked until the fragment sets
     * them.
     */
    boolean mIsClickable = false;
    boolean mIsMarked = false;
    boolean mIsStartDate = false;

    public PackageCalendarItem(int year, int month, int day, boolean is_active) {
        super(year, month, day, is_active);
    }

    public boolean isClickable() {
        return mIsClickable;
    }

    public boolean isMarked() {
        return mIsMarked;
    }

    public boolean isStartDate() {
        return mIsStartDate;
    }

    public void setClickable(boolean isClickable)  {
        mIsClickable = isClickable;
    }

    public void setIsMarked(boolean isMarked) {
        mIsMarked = isMarked;
    }

    public void setIsStartDate(boolean isStartDate) {
        mIsStartDate = isStartDate;
    }
}
