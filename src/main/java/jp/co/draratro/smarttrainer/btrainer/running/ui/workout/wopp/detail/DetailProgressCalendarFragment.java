/*
 * Shows a month grid of day cells, each with a progress state and plan index taken from a list of
 * dated status entries, and opens the progress screen for a tapped day. The base class builds the
 * grid through createCalendar, which asks createCalendarItem for each cell; every cell starts at
 * ProgressState.NONE, and updatePackageSchedule then lays the status entries of the shown year and
 * month over the cells. setCalendarStatusList only stores the list, so updatePackageSchedule or a
 * rebuild must follow before the grid shows it. A ServerBridge created in onCreate and released in
 * onDestroy logs each tap.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail;

import android.content.Intent;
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
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar.BaseCalendarFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar.CalendarGridAdaptor;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar.CalendarItem;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.PackageProgressActivity;

public class DetailProgressCalendarFragment extends BaseCalendarFragment {
	
	List<CalendarStatusItem> mScheduleCalendarList;
	Calendar mCurrentCalendar;
	ServerBridge mActionLogController;

	/**
	 * The click listener and updatePackageSchedule cast every cell to DetailProgressCalendarItem,
	 * which holds because createCalendarItem builds only that type.
	 */
	@Override
	protected CalendarGridAdaptor createAdaptor() {
		return new DetailProgressCalendarAdaptor(getActivity().getApplicationContext(), 0, mArrayGridItem);
	}

	@Override
	protected void createCalendar() {
		// The base class must build the cells first, since the status overlay only updates cells
		// that already exist.
		super.createCalendar();
		updatePackageSchedule();
	}

	@Override
	protected CalendarItem createCalendarItem(int year, int month, int day) {
		// Month is 1-based here (compare month-1 below), matching the +1 applied in
		// updatePackageSchedule.
		boolean isCurrent = (year == mCurrentYear && month == mCurrentMonth);
		DetailProgressCalendarItem table = new DetailProgressCalendarItem(year, month, day, isCurrent, ProgressState.NONE);
		Calendar.getInstance().set(year, month-1, day);
		if (mScheduleCalendarList == null) {
			mGridAdapter.notifyDataSetChanged();
		}
		return table;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	mActionLogController = new ServerBridge();
    	mActionLogController.init(getApplicationContext());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_package_calendar,
                container, false);

		mGridView = (GridView)mLayout.findViewById(R.id.gridviewCalendar);
		mGridView.setNumColumns(7);
		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A cell no status entry has matched keeps mPlanIndex at its default 0, so tapping
				// it opens index 0.
				if (position < mArrayGridItem.size()) {
					DetailProgressCalendarItem item = (DetailProgressCalendarItem)mArrayGridItem.get(position);
					int scheduleId = item.getPlanIndex();
					// The event name carries the plan index, so index 3 logs "Kin_Schedule_Tap_3".
					mActionLogController.sendActionLog(getApplicationContext(), "Kin_Schedule_Tap_"+scheduleId);

					Intent intent = new Intent(getApplicationContext(), PackageProgressActivity.class);
					intent.putExtra("KEY_DEFAULT_SHOW_INDEX", scheduleId);
					startActivity(intent);
				}
			}
		});

		mWeekHeaderLayout = (LinearLayout)mLayout.findViewById(R.id.layoutCalendarDay);
		
		mCurrentCalendar = Calendar.getInstance();
		
		return mLayout;
	}
	
	@Override
	public void onDestroy() {
    	// Released with the application context it was initialised with in onCreate.
    	mActionLogController.release(getApplicationContext());
    	mActionLogController = null;
		super.onDestroy();
	}

	public void setCalendarStatusList(List<CalendarStatusItem> statusList) {
		mScheduleCalendarList = statusList;
	}

	/**
	 * Every cell is reset to NONE first, so entries dropped from the list leave no old state
	 * behind; plan indexes are not reset.
	 */
	public void updatePackageSchedule() {
		
		// With no adapter yet there are no cells; createCalendar applies the list once the grid is
		// built.
		if (mGridAdapter != null) {
			for (CalendarItem item : mArrayGridItem) {
				DetailProgressCalendarItem calendarItem = (DetailProgressCalendarItem)item;
				calendarItem.setStatus(ProgressState.NONE);
			}
			if (mScheduleCalendarList != null) {
				for (int i=0; i<mScheduleCalendarList.size(); i++) {
					CalendarStatusItem statusItem = mScheduleCalendarList.get(i);
					
					Calendar cal = statusItem.getCal();
					int year = cal.get(Calendar.YEAR);
					// Calendar.MONTH is 0-based, so a raw value of 4 becomes 5 to match the
					// 1-based mCurrentMonth.
					int month = cal.get(Calendar.MONTH)+1;
					
					if (year == mCurrentYear && month == mCurrentMonth) {
						int day = cal.get(Calendar.DATE);
						
						for (CalendarItem item : mArrayGridItem) {
							// Checking month as well as day stops a cell from another month with
							// the same day number from matching, and break keeps it to the first
							// matching cell.
							if (item.getDay() == day && item.getMonth() == month) {
								DetailProgressCalendarItem calendarItem = (DetailProgressCalendarItem)item;
								calendarItem.setStatus(statusItem.getStatus());
								calendarItem.setPlanIndex(statusItem.getPlanIndex());
								break;
							}
						}
					}
				}
				mGridAdapter.notifyDataSetChanged();;
			}
		}
	}
}
