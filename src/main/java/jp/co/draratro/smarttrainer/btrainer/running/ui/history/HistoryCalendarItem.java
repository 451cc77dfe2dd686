package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import java.util.ArrayList;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar.CalendarItem;

/**
 * 履歴カレンダーに表示するアイテムのデータクラスです.<br/>
 */
public class HistoryCalendarItem extends CalendarItem {

	/** サマリーデータ一覧 */
	ArrayList<WorkoutSummary> mSummaryList = new ArrayList<WorkoutSummary>();

	/**
	 * コンストラクタ
	 * @param year 年
	 * @param month 月
	 * @param day 日
	 * @param isCurrentMonth 今月か
	 */
	public HistoryCalendarItem(int year, int month, int day,
			boolean isCurrentMonth) {
		super(year, month, day, isCurrentMonth);
	}

    /**
     * ワークアウトサマリーを追加します.
     * @param summary サマリーデータ
     */
    public void addWorkoutResultSummary(WorkoutSummary summary) {
    	// Duplicates are not checked, so adding the same summary twice lists it twice.
    	mSummaryList.add(summary);
    }

    /**
     * ワークアウトサマリー一覧を取得します.
     * @return サマリーデータ一覧
     */
    public ArrayList<WorkoutSummary> getWorkoutResultSummaryList() {
    	// The internal list itself is returned, so callers' changes affect this item. It starts
    	// empty and is never null here.
    	return mSummaryList;
    }
}
