/*
 * Shows one month of the package calendar as a 7-column grid and reports tapped dates to the host
 * activity. Its PackageCalendarItems are clickable only for days later than the moment the view
 * was created. It holds a workout date list that the activity shares across all pages.
 * updatePackageSchedule clears and reapplies the start and workout marks from that list. That
 * happens both when the list is set and when the base class rebuilds the calendar, so marks appear
 * whichever comes first.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Calendar;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar.BaseCalendarFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar.CalendarGridAdaptor;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar.CalendarItem;

/**
 * <pre>
 * Fragment class of a page of calendar view
 * </pre>
 */
public class PackageCalendarFragment extends BaseCalendarFragment {

    /**
     * Provides the interface to be implemented for Activity,
     * in order to get callback message when a start date is selected
     */
    public interface OnStartDateSelectedListener {
        /**
         * Called when a date on the calendar page is tapped.
         *
         * @param year  the year of the tapped date
         * @param month the month of the tapped date
         * @param day   the day of the tapped date
         */
        void onStartDateSelected(int year, int month, int day);
    }

    /**
     * Workout dates shared with every other page, the first element being the start date; null
     * until setWorkoutDateList is called.
     */
    List<Calendar> mWorkoutCalendarList;
    /**
     * Captured in onCreateView as the cut-off for clickable days, so it must be set before any
     * item is created.
     */
    Calendar mCurrentCalendar;
    OnStartDateSelectedListener mListener;

    @Override
    protected CalendarGridAdaptor createAdaptor() {
        return new PackageCalendarAdaptor(getActivity().getApplicationContext(), 0, mArrayGridItem);
    }

    @Override
    protected void createCalendar() {
        // New items start unmarked, so marks are reapplied after the base class rebuilds them;
        // this is skipped until the activity supplies a list.
        super.createCalendar();
        if (mWorkoutCalendarList != null) {
            updatePackageSchedule();
        }
    }

    @Override
    protected CalendarItem createCalendarItem(int year, int month, int day) {
        boolean currentMonth = false;

        // Flags whether the cell belongs to this page's month, since the grid also holds days from
        // neighbouring months.
        if (year == mCurrentYear && month == mCurrentMonth) {
            currentMonth = true;
        }
        PackageCalendarItem item = new PackageCalendarItem(year, month, day, currentMonth);
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, day);
        // A day is clickable only if its moment, which keeps the current time of day from
        // getInstance, is later than mCurrentCalendar; the adaptor disables the rest.
        if (mCurrentCalendar.getTimeInMillis() < cal.getTimeInMillis()) {
            item.setClickable(true);
        } else {
            item.setClickable(false);
        }
        if (mWorkoutCalendarList == null) {
            mGridAdapter.notifyDataSetChanged();
        }
        return item;
    }

    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);
        // The listener is kept only when the host implements the interface; otherwise taps are
        // ignored.
        if (activity instanceof OnStartDateSelectedListener) {
            mListener = (OnStartDateSelectedListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout =
                (RelativeLayout) inflater.inflate(R.layout.fragment_package_calendar, container, false);

        mGridView = (GridView) mLayout.findViewById(R.id.gridviewCalendar);
        // Seven columns, one per weekday.
        mGridView.setNumColumns(7);
        mGridView.setAdapter(mGridAdapter);
        mWeekHeaderLayout = (LinearLayout)mLayout.findViewById(R.id.layoutCalendarDay);

        mCurrentCalendar = Calendar.getInstance();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only enabled cells reach this handler, so the date passed on is a clickable one,
                // with a 1-based month.
                PackageCalendarItem item = (PackageCalendarItem) mArrayGridItem.get(position);
                if (mListener != null) {
                    mListener.onStartDateSelected(
                            item.getYear(),
                            item.getMonth(),
                            item.getDay());
                }
            }
        });

        return mLayout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener on detach stops taps from reaching an activity that is gone.
        mListener = null;
    }

    public void setWorkoutDateList(List<Calendar> workoutCalendarList) {
        mWorkoutCalendarList = workoutCalendarList;
        // The new list is applied at once if the grid adapter exists; otherwise createCalendar
        // applies it later.
        updatePackageSchedule();
    }

    /**
     * Update start date and workout date marks
     */
    public void updatePackageSchedule() {
        // mWorkoutCalendarList must be non-null whenever the adapter exists; createCalendar and
        // setWorkoutDateList only call this with a list set.
        if (mGridAdapter != null) {
            // 1. initialize mMarked attribute
            // 2. mark calendar items which dates is included
            // in the workout date list
            for (CalendarItem item : mArrayGridItem) {
                PackageCalendarItem pItem = (PackageCalendarItem) item;
                pItem.setIsStartDate(false);
                pItem.setIsMarked(false);
            }

            // marking
            for (int i = 0; i < mWorkoutCalendarList.size(); i++) {
                Calendar cal = mWorkoutCalendarList.get(i);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;
                if (year == mCurrentYear && month == mCurrentMonth) {
                    int day = cal.get(Calendar.DATE);
                    for (CalendarItem item : mArrayGridItem) {
                        if (item.getDay() == day && item.getMonth() == month) {
                            PackageCalendarItem pItem = (PackageCalendarItem) item;
                            pItem.setIsMarked(true);
                            if (i == 0) {
                                pItem.setIsStartDate(true);
                            }
                            // Stops at the first cell matching that day and month, since each date
                            // of the page's month appears once.
                            break;
                        }
                    }
                }
            }
            mGridAdapter.notifyDataSetChanged();
        }
    }
}
