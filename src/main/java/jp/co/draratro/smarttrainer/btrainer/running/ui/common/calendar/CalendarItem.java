/*
 * Mutable holder for one calendar cell: the year, month and day as given by the caller, whether it
 * lies in the displayed month, a rate and a show flag.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar;

/**
 * Data holder of calendar item
 */
public class CalendarItem {
	int mYear;
	/**
	 * Stored as passed with no range check; BaseCalendarFragment passes 1-based months, and month
	 * ± 1 for the neighbouring months.
	 */
	int mMonth;
	int mDay;
	
	/**
	 * The constructor does not set the rate or the show flag, so they start at 0.0 and false.
	 */
	double mRate;

	boolean mIsCurrentMonth;
	boolean mShow;

	public CalendarItem(final int year, final int month, final int day,
			final boolean isCurrentMonth) {
		mYear = year;
		mMonth = month;
		mDay = day;
		mIsCurrentMonth = isCurrentMonth;
	}

	public int getYear() {
		return mYear;
	}

	public void setYear(final int year) {
		mYear = year;
	}

	public int getMonth() {
		return mMonth;
	}

	public void setMonth(final int month) {
		mMonth = month;
	}

	public int getDay() {
		return mDay;
	}

	public void setDay(final int day) {
		mDay = day;
	}

	public double getRate() {
		return mRate;
	}

	public void setRate(final double rate) {
		mRate = rate;
	}

	public boolean isCurrentMonth() {
		return mIsCurrentMonth;
	}

	public void setIsCurrentMonth(final boolean isCurrentMonth) {
		mIsCurrentMonth = isCurrentMonth;
	}

	public boolean isShow() {
		return mShow;
	}

	public void setShow(final boolean show) {
		mShow = show;
	}
}
