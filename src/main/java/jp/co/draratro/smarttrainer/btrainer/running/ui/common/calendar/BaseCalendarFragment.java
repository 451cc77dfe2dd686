/*
 * Builds a month grid for a calendar fragment. onCreate takes the year and 1-based month from
 * saved state or from arguments set by init, and onCreateView attaches the subclass's adaptor to a
 * seven-column grid. Once layout completes, createCalendar fills mArrayGridItem with the last days
 * of the previous month, the month's own days and the first days of the next month, sizes the rows
 * from the grid's height and notifies the adaptor. Subclasses supply the adaptor and each cell
 * item.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;

/**
 * Base calendar fragment
 */
public abstract class BaseCalendarFragment extends JogBaseFragment {
	protected static final String KEY_CALENDAR_YEAR = "KEY_CALENDAR_YEAR";
	protected static final String KEY_CALENDAR_MONTH = "KEY_CALENDAR_MONTH";

	protected Handler mHandler;
	protected RelativeLayout mLayout;
	protected GridView mGridView;
	protected LinearLayout mWeekHeaderLayout;

	public ArrayList<CalendarItem> mArrayGridItem;
	protected CalendarGridAdaptor mGridAdapter;

	protected int mCurrentYear;
	protected int mCurrentMonth;

	/**
	 * An empty arguments Bundle lets init write into getArguments() without a null check.
	 */
	public BaseCalendarFragment() {
		Bundle bundle = new Bundle();
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mArrayGridItem = new ArrayList<CalendarItem>();
		mGridAdapter = createAdaptor();
		mHandler = new Handler();
		// Months are 1-based here; January 2014 is the fallback when a key is missing from either
		// bundle.
		if (null == savedInstanceState) {
			mCurrentYear = getArguments().getInt(KEY_CALENDAR_YEAR, 2014);
			mCurrentMonth = getArguments().getInt(KEY_CALENDAR_MONTH, 1);
		} else {
			mCurrentYear = savedInstanceState.getInt(KEY_CALENDAR_YEAR, 2014);
			mCurrentMonth = savedInstanceState.getInt(KEY_CALENDAR_MONTH, 1);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_calendar,
				container, false);

		mGridView = (GridView) mLayout.findViewById(R.id.gridviewCalendar);
		mGridView.setNumColumns(7);
		mGridView.setAdapter(mGridAdapter);

		mWeekHeaderLayout = (LinearLayout) mLayout
				.findViewById(R.id.layoutCalendarDay);

		return mLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Create grid cell adaptor
	 */
	protected abstract CalendarGridAdaptor createAdaptor();

	@Override
	protected void onLayoutInitializeCompleted() {
		super.onLayoutInitializeCompleted();
		createCalendar();
	}

	/**
	 * Initialization
	 */
	public void init(final int year, final int month) {
		// Arguments are read only in onCreate when no saved state exists, so init has effect only
		// if called before onCreate.
		getArguments().putInt(KEY_CALENDAR_YEAR, year);
		getArguments().putInt(KEY_CALENDAR_MONTH, month);
	}

	/**
	 * Create calendar
	 */
	protected void createCalendar() {
		mArrayGridItem.clear();
		// The grid's height is zero before layout, so this must run after layout for the rows to
		// get a real height.
		final int height = mGridView.getHeight();
		Calendar current = Calendar.getInstance();
		current.set(mCurrentYear, mCurrentMonth - 1, 1);
		Calendar previousMonth = Calendar.getInstance();
		// Calendar months are 0-based; mCurrentMonth - 2 is negative only for January, which maps
		// to December of the previous year.
		if (mCurrentMonth - 2 < 0) {
			previousMonth.set(mCurrentYear - 1, 11, 1);
		} else {
			previousMonth.set(mCurrentYear, mCurrentMonth - 2, 1);
		}
		int max = current.getActualMaximum(Calendar.DAY_OF_MONTH);
		int maxBeforeMonth = previousMonth.getActualMaximum(Calendar.DAY_OF_MONTH);

		// weeks start on Monday, so Sunday is moved to the end (8)
		int dayOfWeek = current.get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek == 1) {
			dayOfWeek = 8;
		}
		// Number of leading cells from the previous month: Monday gives 0 and Sunday (8) gives 6;
		// March 2014 starts on Saturday (7), so 5.
		int firstDay = dayOfWeek - 2;

		int columnHeight = height / 5;

		// six rows are needed when the month spills past five weeks
		if (31 <= max && (dayOfWeek == 7 || dayOfWeek == 8)) {
			// A 31-day month starting on Saturday needs 5 + 31 = 36 cells, which overflows five
			// rows of seven.
			columnHeight = height / 6;
		} else if (30 <= max && dayOfWeek == 8) {
			columnHeight = height / 6;
		}
		mGridAdapter.setColumnHeight(columnHeight);

		// Adds the previous month's last firstDay days in ascending order; for March 2014 that is
		// February 24 to 28.
		for (int i = firstDay - 1; 0 <= i; i--) {
			CalendarItem item = createCalendarItem(mCurrentYear,
					mCurrentMonth - 1, maxBeforeMonth - i);
			mArrayGridItem.add(item);
		}
		for (int i = 1; i <= max; i++) {
			CalendarItem item = createCalendarItem(mCurrentYear, mCurrentMonth,
					i);
			mArrayGridItem.add(item);
		}
		int next = 1;
		// Pads with next-month days until the count is a multiple of seven: March 2014 has 5 + 31
		// = 36 items, so days 1 to 6 follow, giving 42.
		while (mArrayGridItem.size() % 7 != 0) {
			CalendarItem item = createCalendarItem(mCurrentYear,
					mCurrentMonth + 1, next);
			mArrayGridItem.add(item);
			next++;
		}
		mGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Create calendar item
	 * 
	 * @return calendar item
	 */
	protected abstract CalendarItem createCalendarItem(int year, int month,
			int day);

	/**
	 * Returns the month
	 */
	public int getMonth() {
		return mCurrentMonth;
	}

	/**
	 * Returns the year
	 */
	public int getYear() {
		return mCurrentYear;
	}
}
