/*
 * Converts between calendar fields, epoch milliseconds and a packed decimal yyyymmdd "date
 * number", and formats durations, paces and dates as text. Date text comes from the context's
 * system date format, except when the default locale language is Arabic: then fixed dd/MM/yyyy
 * patterns with Locale.ENGLISH are used. The formatters that strip a year or a day first format a
 * marker date through formatDate and then cut the marker out of the result. Calendars use the
 * default time zone, except in parseUtcDateTime, which works in UTC.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.draratro.smarttrainer.platform.common.LocaleUtil;

public class DateUtils {

    /**
     * Month is 1-based. clear() zeroes every field first, so the result is local midnight of day 1
     * with zero seconds and milliseconds; (2024, 3) gives the start of March 2024.
     */
    public static long getMonthStartMillis(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1, 0, 0);
        return c.getTime().getTime();
    }

    /**
     * Packs a 1-based month into decimal digits: year 1990, month 5, day 9 gives 1990*10000 +
     * 5*100 + 9 = 19900509. The arithmetic is done in int and then widened to long.
     */
    public static long toDateNumber(int year, int month, int day) {
    	return year * 10000 + month * 100 + day;
    }

    /**
     * Counts whole 24-hour spans and truncates toward zero, so 36 hours gives 1. An end before the
     * start gives a negative count.
     */
    public static long daysBetween(long startMillis, long endMillis) {
    	Date date1 = new Date(startMillis);
    	Date date2 = new Date(endMillis);
    	long milliSecondDifferent = date2.getTime() - date1.getTime();
    	return milliSecondDifferent / (24L * 60 * 60 * 1000);
    }

    /**
     * Accepts exactly 14 characters laid out as yyyyMMddHHmmss and reads them as UTC. A wrong
     * length throws NumberFormatException here, and a non-digit field throws it from parseInt.
     */
    public static long parseUtcDateTime(String utcString) {
    	if (utcString.length() != "yyyyMMddHHmmss".length()) {
    		throw new NumberFormatException();
    	}
        Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    	// Milliseconds are cleared because set() does not touch them, so the result is always a
    	// whole second.
    	calender.clear(Calendar.MILLISECOND);
    	calender.set(Integer.parseInt(utcString.substring(0, 4)) /* year */,
    			Integer.parseInt(utcString.substring(4, 6)) - 1 /* month */,
    			Integer.parseInt(utcString.substring(6, 8)) /* date */,
    			Integer.parseInt(utcString.substring(8, 10)) /* hour */,
    			Integer.parseInt(utcString.substring(10, 12)) /* minute */,
    			Integer.parseInt(utcString.substring(12, 14)) /* second */);
        return calender.getTimeInMillis();
    }

    /**
     * Locale.US keeps the day and month names in English on any device. Z adds the numeric offset
     * of the default zone, for example +0900.
     */
    public static String getCurrentRfcDate() {
    	String result;
		Date now = new Date(System.currentTimeMillis());
		SimpleDateFormat format = (SimpleDateFormat)SimpleDateFormat.getDateInstance(SimpleDateFormat.FULL, Locale.US);
		format.applyPattern("EEE, dd MMM yyyy HH:mm:ss Z");
		result = format.format(now);
		return result;
    }

    /**
     * Hours are not padded and have no upper bound: 3725 seconds gives 1:02:05.
     */
    public static String formatHms(long seconds) {
    	long hour = (seconds / 60 / 60);
    	long minutes = (seconds / 60) % 60;
    	long second = seconds % 60;
    	return String.format(LocaleUtil.getLocale(),
    			"%d:%02d:%02d",
    			hour,
    			minutes,
    			second);
    }

    /**
     * Prints the date only. The time of day in startTime is not shown.
     */
    public static String formatDateMillis(long startTime, Context context) {
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(startTime);
    	java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
		if ("ar".equals(Locale.getDefault().getLanguage())) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
			return simpleDateFormat.format(calendar.getTime());
		}
    	return dateFormat.format(calendar.getTime());
    }

    /**
     * Year 3000 is used as a marker so that formatDate's output can be searched for it. The marker
     * is removed together with an adjacent slash, so "3000/07/04" becomes "07/04". A format that
     * uses another separator keeps the year.
     */
    public static String formatMonthDay(Context context, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DATE, day);
        c.set(Calendar.YEAR, 3000);
        String result = formatDate(context, c.getTime());

        if (result.contains("3000/")) {
        	result = result.replace("3000/", "");
        }
        else if (result.contains("/3000")) {
        	result = result.replace("/3000", "");
        }
        return result;
    }

    /**
     * Unpacks a date number such as 19900509 into year 1990, month 5 and day 9. The time-of-day
     * fields keep the current time, but only the date is printed.
     */
    public static String formatDateNumber(Context context, long dateNumber) {
    	int year = (int)(dateNumber / 10000);
    	int month = (int)(dateNumber % 10000) / 100;
    	int day = (int)(dateNumber % 100);
    	Calendar calendar = Calendar.getInstance();
    	calendar.set(year, month - 1, day);
		if ("ar".equals(Locale.getDefault().getLanguage())) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
			return simpleDateFormat.format(calendar.getTime());
		}
    	java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
    	return dateFormat.format(calendar.getTime());
    }

    public static String formatDate(Context context, Date date) {
    	java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
		if ("ar".equals(Locale.getDefault().getLanguage())) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
			return simpleDateFormat.format(date);
		}
    	return dateFormat.format(date);
    }

    /**
     * monthIndex counts months from January of baseYear, starting at 0. With base 2020 and index
     * 14, the year is 2020 + 1 = 2021 and the month field is 2, which is March.
     */
    public static long getMonthIndexStartMillis(int baseYear, int monthIndex) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(baseYear + (monthIndex / 12), monthIndex % 12, 1, 0, 0);
        return c.getTime().getTime();
    }
    /**
     * Anything under an hour is shown as M:SS, so 3599 gives 59:59. Longer durations go to
     * formatHms.
     */
    public static String formatDurationAuto(long seconds) {
    	long hour = (seconds / 60 / 60);
    	if (hour > 0) {
    		return formatHms(seconds);
    	}
    	else {
    		return formatMinSec(seconds);
    	}
    }

    /**
     * The time part follows the context's 12- or 24-hour setting. The Arabic branch always uses a
     * 24-hour HH:mm pattern.
     */
    public static String formatDateTime(long startTime, Context context) {
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(startTime);
    	java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
    	java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
		if ("ar".equals(Locale.getDefault().getLanguage())) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH);
			return simpleDateFormat.format(calendar.getTime());
		}
    	return dateFormat.format(calendar.getTime()) + " " + timeFormat.format(calendar.getTime());
    }

    /**
     * The day 13 is removed from the output, so the result shows the month and the year.
     * "13/05/1990" becomes "05/1990" and "1990/05/13" becomes "1990/05".
     */
    public static String formatMonthDayWithoutYear(Context context, int year, int month) {
    	Calendar calendar = Calendar.getInstance();
    	// day 13 is stripped from the formatted date; a year 2013 is masked meanwhile
    	calendar.set(year, month - 1, 13);
    	String date = formatDate(context, calendar.getTime());
    	if (date.contains("2013")) {
    		date = date.replace("2013", "2222");
    	}
    	// Delimiters are tried in this order, and only the first match is removed before the loop
    	// stops. replace() removes every occurrence of that pattern.
    	String[] delimiters = {"/", ".", ",", "-"};
    	for (String delimiter : delimiters) {
    		if (date.contains("13" + delimiter)) {
    			date = date.replace("13" + delimiter, "");
    			break;
    		}
    		if (date.contains(delimiter + "13")) {
    			date = date.replace(delimiter + "13", "");
    			break;
    		}
    	}
    	// Restores a real 2013 year that was masked so its "13" could not be mistaken for the day.
    	date = date.replace("2222", "2013");
    	return date;
    }
    /**
     * Minutes do not wrap at 60: 3725 seconds gives "62:05".
     */
    public static String formatMinSec(long seconds) {
    	long minutes = (seconds / 60);
    	long second = seconds % 60;
    	return String.format(LocaleUtil.getLocale(),
    			"%d:%02d",
    			minutes,
    			second);
    }

    /**
     * Shows minutes and seconds with ' and " marks: 330 seconds gives 5'30".
     */
    public static String formatPace(long seconds) {
    	long minutes = (seconds / 60);
    	long second = seconds % 60;
    	return String.format(LocaleUtil.getLocale(),
    			"%d'%02d\"",
    			minutes,
    			second);
    }

    /**
     * birthdate must be a date number. Subtracting two yyyymmdd values and dividing by 10000
     * counts only birthdays already reached: 20240308 - 19900509 = 339799, and 339799 / 10000 =
     * 33.
     */
    public static int getAge(long birthdate) {
    	Calendar calendar = Calendar.getInstance();
    	long today = toDateNumber(
    			calendar.get(Calendar.YEAR),
    			calendar.get(Calendar.MONTH) + 1,
    			calendar.get(Calendar.DAY_OF_MONTH));
    	return (int)((today - birthdate) / 10000);
    }

    /**
     * Only the date fields are set. The hour, minute and second keep the current time of day.
     */
    public static Calendar dateNumberToCalendar(long dateNumber) {
		int year = (int)(dateNumber / 10000);
    	int month = (int)(dateNumber % 10000) / 100;
    	int day = (int)(dateNumber % 100);
    	Calendar calendar = Calendar.getInstance();
    	calendar.set(year, month - 1, day);
    	return calendar;
    }

}
