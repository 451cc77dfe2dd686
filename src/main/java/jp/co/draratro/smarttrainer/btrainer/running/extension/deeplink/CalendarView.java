/*
 * Reads "year" and "month" from the request and clamps them to a month no later than the current
 * one, with the current year and month as defaults.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.deeplink;

import java.util.Calendar;

/**
 * カレンダー画面生成用アイテム
 */
public class CalendarView extends BaseView {

    /** 年(4桁) */
    private int year;

    /** 月(1-12) */
    private int month;

    /* public */

    public CalendarView(UriRequest request) {
        super(request, "calendar");

        // 入力文字列を取得する
        String staYear = request.getQueryParameter("year");
        String staMonth = request.getQueryParameter("month");
        // 現在の時刻を取得し、デフォルトを上書きする
        Calendar calendar = Calendar.getInstance();
        int defYear = calendar.get(Calendar.YEAR);
        int defMonth = calendar.get(Calendar.MONTH) + 1;
        // yearを生成する
        try {
            // Year is worked out first because the month check below compares against it. A
            // missing or non-numeric value throws NumberFormatException and falls to the default.
            // The value is kept between 1900 and the current year, so "1850" gives 1900 and a
            // future year gives the current year.
            year = Integer.parseInt(staYear);
            // yearは未来ならデフォルトにする
            year = (year < 1900) ? 1900 : year;
            year = (defYear < year) ? defYear : year;

        } catch (Exception e) {
            // 解析できない場合はデフォルトにする
            year = defYear;
        }
        // monthを生成する
        try {
            // A value outside 1 to 12 becomes 1, not the current month, so "13" gives 1. In the
            // current year, "9" gives 4 when the current month is 4.
            month = Integer.parseInt(staMonth);
            // 範囲外の値はデフォルトにする
            month = (month < 1 || 12 < month) ? 1 : month;
            // 今月が未来ならデフォルトにする
            month = (year == defYear && defMonth < month) ? defMonth : month;

        } catch (Exception e) {
            // 解析できない場合はデフォルトにする
            month = defMonth;
        }
    }

    /**
     * 年(4桁)を取得します。
     * @return 年(4桁)
     */
    public int getYear() {
        return year;
    }

    /**
     * 月(1-12)を取得します。
     * @return 月(1-12)
     */
    public int getMonth() {
        return month;
    }
}
