/*
 * Shows workout history as a month grid: before the grid is built it pulls the user's best-record
 * totals and the workout summary list from the application's user data holder. It then creates one
 * HistoryCalendarItem per day and attaches every summary whose start timestamp falls on that local
 * date. Tapping a day opens the result screen directly when it holds one workout, or a selection
 * dialog when it holds two or more. The chosen display type is kept both in a field and in the
 * fragment arguments, and is pushed to the grid adapter whenever it changes. The calendar is
 * rebuilt after layout initialization, and again on resume when the holder hands out a different
 * summary list.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import java.util.Calendar;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunningTotals;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType.Type;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar.BaseCalendarFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar.CalendarGridAdaptor;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar.CalendarItem;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.EnumUtil;

/**
 * 履歴カレンダーフラグメントです.<br/>
 */
public class HistoryCalendarFragment extends BaseCalendarFragment {

	/** カレンダーの年のキー*/
	final static String KEY_CALENDAR_YEAR = "KEY_CALENDAR_YEAR";

	/** カレンダーの月のキー*/
	final static String KEY_CALENDAR_MONTH = "KEY_CALENDAR_MONTH";

	/** 表示割合のタイプのキー*/
	final static String KEY_TYPE = "KEY_LOG_TYPE";

	/** 表示割合の基準となる記録データ */
	RunningTotals mUserRecord;

	/** ワークアウト履歴データ */
	List<WorkoutSummary> mResultSummary;

	/** 現在のタイプ */
	Type mCurrentType;
	
	/**
	 * コンストラクタ
	 */
	public HistoryCalendarFragment() {
		// 引数を保持するためのBundleをセットしておく
		Bundle dummyBundle = new Bundle();
		// setDate and setHistoryShowLogType write into getArguments() without a null check, and
		// onCreate reads KEY_TYPE from it, so this Bundle must exist from construction on.
		setArguments(dummyBundle);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The base class builds the layout and the grid, and mGridView and mArrayGridItem are used
		// below, so the listener can only be attached after this call.
		mLayout = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions past the end of mArrayGridItem are ignored rather than indexed.
				if (position < mArrayGridItem.size()) {

					CalendarItem item = mArrayGridItem.get(position);

					if (item instanceof HistoryCalendarItem) {
						HistoryCalendarItem historyCalendarItem = (HistoryCalendarItem) item;
						List<WorkoutSummary> summaryList = historyCalendarItem.getWorkoutResultSummaryList();

						// Days without summaries do nothing, and a single summary opens its result
						// screen by id.
						if (summaryList != null &&  summaryList.size() == 1) {
							WorkoutSummary summary = summaryList.get(0);
							showWorkoutResultActivity(summary.getId());

						} else if (summaryList != null &&  summaryList.size() >= 2) {
							// For two or more workouts on the same day, the dialog receives the
							// day item, the current display type and the best-record totals, and
							// is shown with an empty tag.
							SelectResultDialogFragment selectResultDialogFragment = new SelectResultDialogFragment();
							selectResultDialogFragment.setCalendarItem(historyCalendarItem);
							selectResultDialogFragment.setType(mCurrentType);
							selectResultDialogFragment.setUserRecord(getJogApplication().getUserDataHolder().getUserRecord());

							selectResultDialogFragment.show(getFragmentManager(), "");

						}
					}
				}
			}
		});

		// タイプをセットする
		setHistoryShowLogType(mCurrentType);
		return mLayout;
	}

	@Override
	protected CalendarGridAdaptor createAdaptor() {
		// Resource id 0 is passed because the adapter inflates its own cell layout in getView; it
		// shares mArrayGridItem, so the items in that list are what the grid shows.
		return new HistoryCalendarGridAdaptor(getActivity().getApplicationContext(), 0, mArrayGridItem);
	}
	
	/**
	 * カレンダーを構築します.
	 */
	@Override
	protected void createCalendar() {
		// Refreshes both cached sources before the base class builds the items, so
		// createCalendarItem sees the current record and summary list.
		mUserRecord = getUserRecord();
		mResultSummary = getWorkoutResultSummaryList();
		super.createCalendar();
	}

	/**
	 * カレンダーアイテムを作成します.
	 * @param year 対象の年
	 * @param month　対象の月
	 * @param day 対象の日　（この日に対するアイテムを作成する）
	 * @return　カレンダーアイテム
	 */
	@Override
	protected CalendarItem createCalendarItem(int year, int month, int day) {

		HistoryCalendarItem item = new HistoryCalendarItem(year, month, day, false);

		// 現在の日付と同じ年月かどうかを判定
		if (mCurrentYear == year && mCurrentMonth == month) {
			// Days from another month's leading or trailing weeks are flagged false, and the
			// adapter greys them out.
			item.setIsCurrentMonth(true);
		} else {
			item.setIsCurrentMonth(false);
		}

		// Runs once per day cell, and each call hands the adapter the same cached record that
		// circle sizing divides by.
		getAdaptor().setRecord(mUserRecord);

		// このアイテムに紐づくワークアウトデータを追加する
		for(WorkoutSummary summary : mResultSummary) {

			long startTimeStamp = summary.getStartTimestamp();

			Calendar calendarTimeStamp = Calendar.getInstance();
			calendarTimeStamp.setTimeInMillis(startTimeStamp);

			int startYear = calendarTimeStamp.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so +1 matches the one-based month parameter; for
			// example, MONTH 4 becomes 5.
			int startMonth = calendarTimeStamp.get(Calendar.MONTH) + 1;

			int startDay = calendarTimeStamp.get(Calendar.DATE);

			// Calendar.getInstance() uses the device's default time zone, so a workout lands on
			// its local start date. A day with several workouts gets every one appended, in list
			// order, and other-month days are matched too.
			if (day == startDay  && startYear == year && startMonth == month) {
				item.setShow(true);
				item.addWorkoutResultSummary(summary);
			}

		}

		return item;
	}

	protected HistoryCalendarGridAdaptor getAdaptor() {
		// This is a cast of the base class adapter, which is null until it is created;
		// setHistoryShowLogType checks for that.
		return (HistoryCalendarGridAdaptor) mGridAdapter;
	}

	/**
	 * 指定されたWorkoutSummaryIdの履歴画面を表示する
	 * @param summaryId
	 */
	protected void showWorkoutResultActivity(long summaryId) {
		Intent intent = new Intent(getActivity().getApplicationContext(), WorkoutResultActivity.class);
		intent.putExtra("KEY_INTENT_RESULT_ID", summaryId);
		getActivity().startActivity(intent);
	}

	/**
	 * アプリケーションから記録を取得する
	 * @return 記録
	 */
	protected RunningTotals getUserRecord() {
		return getJogApplication().getUserDataHolder().getUserRecord();
	}

	/**
	 * アプリケーションからワークアウト結果一覧を取得する
	 * @return ワークアウト結果一覧
	 */
	protected List<WorkoutSummary> getWorkoutResultSummaryList() {
		return getJogApplication().getUserDataHolder().getWorkoutResultSummaries();

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads the ordinal stored by setHistoryShowLogType and falls back to Distance's ordinal
		// when none was stored; EnumUtil maps it back to the constant.
		int typeInt = getArguments().getInt(KEY_TYPE, Type.Distance.ordinal());
		mCurrentType = EnumUtil.getEnumConstant(Type.class, typeInt);

		// Loaded here as well so that the fields are filled before createCalendar first runs.
		mUserRecord = getUserRecord();
		mResultSummary = getWorkoutResultSummaryList();
	}


	/**
	 * カレンダーの年月をセットする
	 * @param year 　年
	 * @param month 月
	 */
	public void setDate(int year, int month) {
		getArguments().putInt(KEY_CALENDAR_YEAR, year);
		getArguments().putInt(KEY_CALENDAR_MONTH, month);
	}

	@Override
	protected void onLayoutInitializeCompleted() {
		super.onLayoutInitializeCompleted();

		// The calendar is built only once the base layout reports that it is ready.
		createCalendar();
	}

	/** グラフの表示の種類（距離やカロリー等） */
	public void setHistoryShowLogType(Type currentType) {
		mCurrentType = currentType;
		// Stored as an ordinal in the arguments so that onCreate can restore it.
		getArguments().putInt(KEY_TYPE, currentType.ordinal());

		HistoryCalendarGridAdaptor adapter = getAdaptor();

		// Before onCreateView the adapter may not exist; in that case only the field and the
		// argument are updated, and onCreateView applies the type later.
		if (adapter != null) {
			adapter.setHistoryShowLogType(currentType);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mIsUIInitialized) {
			// Compares list references, not contents: the calendar is rebuilt only when the UI is
			// initialized and the holder returns a different list object from the cached one.
			if (mResultSummary != getJogApplication().getUserDataHolder().getWorkoutResultSummaries()) {
				createCalendar();
			}
		}
	}
}
