/*
 * Binds each HistoryCalendarItem to a grid cell that shows the day number and a filled circle. The
 * circle's size and opacity grow with how close that day's workouts come to the user's best record
 * for the selected log type. Cells are inflated once and reused through a ViewHolder tag. Drawing
 * the circle needs the cell's measured height, so binding a cell that has not been laid out yet is
 * deferred to a one-shot global layout listener. The fragment supplies the best-record totals
 * through setRecord and the type through setHistoryShowLogType, and only cells holding at least
 * one workout report themselves as enabled.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningTotals;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType.Type;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar.CalendarGridAdaptor;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.calendar.CalendarItem;
import jp.co.draratro.smarttrainer.btrainer.running.util.ViewUtil;

/**
 * 履歴カレンダーのアダプターです.
 */
public class HistoryCalendarGridAdaptor extends CalendarGridAdaptor {

	/** 表示する記録にあった大きさを見つけるための基準となる記録 */
	RunningTotals mRecord;

	/** カラムの高さ */
	int mColumnHeight = 100;

	/**
	 * ViewのTagを保持するクラス.
	 */
	static class ViewHolder {

		/** 日付表示用テキスト */
		TextView textDate;

		/** 丸を表示するView */
		HistoryCalendarCircleView circleView;

	}

	/** タッチイベントリスナ */
	View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Touch down or hover enter marks the circle selected and returns true, so the view
			// keeps receiving the gesture. Up, hover exit, outside and cancel clear the selection
			// and return false, and other actions such as move leave the state unchanged.
			boolean ret = false;
			ViewHolder holder = (ViewHolder) view.getTag();
			final int action = event.getAction();

			if (action == MotionEvent.ACTION_DOWN ||
					action == MotionEvent.ACTION_HOVER_ENTER) {
				ret = true;

				// フォーカス
				holder.circleView.setSelected(true);
				holder.circleView.invalidate();

			} else if ( action == MotionEvent.ACTION_UP ||
					action == MotionEvent.ACTION_HOVER_EXIT ||
					action == MotionEvent.ACTION_OUTSIDE ||
					action == MotionEvent.ACTION_CANCEL) {
				ret = false;

				// 選択解除
				holder.circleView.setSelected(false);
				holder.circleView.invalidate();
			}

			return ret;
		}
	};

	/** 表示する記録の種類 */
	Type mLogType = Type.Distance;

	/** 白色 */
	int colorWhite;

	/** 灰色 */
	int colorGray;

	/** ブラック */
	int colorBlack;

	/** 最大の円の大きさ */
	int mMaxCircleSize;

	/** 最小の円の大きさ */
	int mMinCircleSize;

	/**
	 * Constructor
	 * @param context	 コンテキスト
	 * @param resource 	 　レイアウトリソース
	 * @param objects 　　アダプターのアイテムリスト
	 */
	public HistoryCalendarGridAdaptor(Context context, int resource,
			List<CalendarItem> objects) {

		super(context, resource, objects);

		// The colors and circle bounds are read once here, and the dimension values are truncated
		// to whole pixels.
		colorWhite = getContext().getResources().getColor(R.color.c1);
		colorGray = getContext().getResources().getColor(R.color.c3);
		colorBlack = getContext().getResources().getColor(R.color.c5);

		// 円のサイズ定義
		mMaxCircleSize = (int) getContext().getResources().getDimension(R.dimen.hisotry_calendar_circle_max_size);
		mMinCircleSize = (int) getContext().getResources().getDimension(R.dimen.hisotry_calendar_circle_min_size);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view;

		// Only newly inflated cells get the text height, which is mColumnHeight minus the vertical
		// margin; a later setColumnHeight therefore affects only cells inflated after it, not
		// recycled ones.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.grid_item_history_calendar, null);

			holder = new ViewHolder();
            holder.textDate = (TextView) convertView.findViewById(R.id.textView1);
            int height = (int) (mColumnHeight - getContext().getResources().getDimension(R.dimen.hisotry_calendar_vertical_margin));
            holder.textDate.getLayoutParams().height = height;
            holder.textDate.requestLayout();

            holder.circleView = (HistoryCalendarCircleView) convertView.findViewById(R.id.viewCircle);

            convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		view = convertView;
		HistoryCalendarItem item = (HistoryCalendarItem) getItem(position);

		holder.textDate.setText(String.valueOf(item.getDay()));
		// Every laid-out branch of showResultBar sets the date color, so a recycled cell does not
		// keep the previous day's color.
		showResultBar(view, holder, item);

		if (!item.isCurrentMonth()){
			holder.textDate.setTextColor(colorGray);
		}

		return view;
	}

	/**
	 * カラム領域を表示します.
	 * @param view
	 * @param holder
	 * @param item
	 */
	final void showResultBar(final View view, final ViewHolder holder, final HistoryCalendarItem item) {

		// A height of 0 means the cell has not been laid out yet.
		int layoutHeight = view.getHeight();

		if (layoutHeight > 0) {
			// Viewの初期化が完了している場合
			List<WorkoutSummary> summary = item.getWorkoutResultSummaryList();
			int baseColor = JogLogType.getBaseColor500(getContext(), mLogType);

			if (!item.isCurrentMonth()) {

				// 前月、翌月表示の処理
				int opacityColorGray = Color.argb(56, Color.red(colorGray), Color.green(colorGray), Color.blue(colorGray));
				holder.textDate.setTextColor(opacityColorGray);

			} else if (summary != null && summary.size() > 0) {
				// 結果データが存在する場合
				holder.textDate.setTextColor(colorBlack);

				// 表示割合を求める
				double showRate = 0.5;

				if (mRecord != null) {
					// 記録データを元に0.0-1.0までの表示割合を求める
					showRate = 0.0;
					double totalRate = 0.0;

					// Each workout adds its value divided by the matching best value, so several
					// workouts on one day add up; for example, Distance with a best of 10000 and
					// runs of 3000 and 4000 gives 0.7.
					for(WorkoutSummary summaryItem : summary) {

						switch (mLogType) {
						case Calorie:
							totalRate += summaryItem.getTotalCalorie() / mRecord.getBestCalorie().getValue();
							break;
						case Distance:
							totalRate += summaryItem.getTotalDistance() / mRecord.getBestDistance().getValue();
							break;
						case Pace:
							totalRate += summaryItem.getAvgPace(DistanceUnit.meter) / mRecord.getBestAvgPace().getValue();
							break;
						case Step:
							// Step and HeartRate add 1 to the best value, so a best of zero still
							// gives a finite rate.
							totalRate += (double)summaryItem.getSteps() / (mRecord.getBestSteps().getValue() + 1);
							break;
						case Time:
							totalRate += (double)summaryItem.getElapsedTime() / mRecord.getBestTime().getValue();
							break;
						case HeartRate:
							totalRate += summaryItem.getAvgHeartRateValue() / (mRecord.getBestAvgHeartRate() + 1.0);
							break;
						default:
							break;
						}
					}

					// ここでトータルレートは1.0を超える場合があるので、0.0-1.0に丸める
					if (1.0 < totalRate) {
						totalRate = 1.0;
					} else if (totalRate < 0) {
						totalRate = 0.0;
					}

					showRate = totalRate;
				}

				// 円のサイズを定義
				int radius = (int)(((mMaxCircleSize - mMinCircleSize) * showRate + mMinCircleSize) / 2.0);
				// The circle view is stretched to the cell's measured height.
				holder.circleView.getLayoutParams().height = layoutHeight;
				holder.circleView.requestLayout();

				// ここで色を求める
				int alpha = (int) (showRate * 153.0 + 102.0);
				int alphaColor = Color.argb(alpha, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));

				// 円を描画
				holder.circleView.setColor(alphaColor);
				// The radius is reset to 0 before the animated set, so every bind starts from no
				// circle.
				holder.circleView.setRadius(0);
				holder.circleView.setRadiusWithAnimation(radius);
				holder.circleView.invalidate();


			} else  {
				// 結果データがない場合
				holder.textDate.setTextColor(colorBlack);
				// Days without workouts get radius 0, which clears any circle left on a recycled
				// cell.
				holder.circleView.setRadius(0);
				holder.circleView.invalidate();
			}

		} else {
			// When the cell is not laid out yet, this waits for a layout pass, rebinds once, and
			// then removes itself.
			view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                	// The largest circle becomes the cell's measured height, replacing the
                	// dimension read in the constructor for every later bind.
                	mMaxCircleSize = view.getHeight();

                    // 再描画
                    showResultBar(view, holder, item);

                    // リスナーを削除
                    ViewUtil.removeLayoutListener(view, this);
                }
            });
		}
	}

	@Override
	public boolean isEnabled(int position) {

		boolean ret = false;
		// Only days with at least one workout are clickable, which matches the fragment's click
		// handling; other-month days that hold workouts are enabled too.
		CalendarItem item = mCalendarItems.get(position);

		if (item instanceof HistoryCalendarItem) {
			HistoryCalendarItem historyItem = (HistoryCalendarItem) item;
			List<WorkoutSummary> summary = historyItem.getWorkoutResultSummaryList();
			ret = (summary != null && summary.size() > 0);
		}
		return ret;
	}

	/**
	 * カラムの高さを変更します.
	 * @param height
	 */
	@Override
	public void setColumnHeight(int height) {
		// This value is read only when getView inflates a new cell.
		this.mColumnHeight = height;
	}

	/** 
	 * 表示する記録の種類を設定します.
	 * @param type
	 */
	public void setHistoryShowLogType(Type type) {
		// Takes effect on the next bind; the fragment calls notifyDataSetChanged after setting it.
		this.mLogType = type;
	}

	public void setRecord(RunningTotals record) {
		// The record may be null, in which case circles use the fixed 0.5 rate.
		mRecord = record;
	}

}
