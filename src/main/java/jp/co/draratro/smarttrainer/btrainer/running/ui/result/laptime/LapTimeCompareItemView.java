/*
 * Renders one row comparing a base lap with a compare lap. The layout list_item_laptime_compare is
 * inflated into this view, and the background and both bars get the lap colour. setLapTimeItem
 * then fills each side: the lap time, a forecast cover, and a bar sized from that lap's difference
 * from its average. Both sides write the distance label, so when both items are given the compare
 * item's distance is the one shown. A null item clears that side's time and collapses its bar to
 * zero width.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.laptime;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType.Type;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;

public class LapTimeCompareItemView extends RelativeLayout {

	RelativeLayout mLayout;
	TextView mTextViewDistance;
	TextView mTextViewDistanceUnit;
	TextView mTextViewTime;
	TextView mTextViewCompareTime;
	int mDiffSec;
	
	View mViewBar;
	View mViewBarCompare;
	
	public LapTimeCompareItemView(Context context) {
		super(context);
		initView(context);
	}

	public LapTimeCompareItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LapTimeCompareItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With this as root, inflate attaches the children to this view and returns the root, so
		// mLayout is this RelativeLayout itself.
		mLayout = (RelativeLayout)inflater.inflate(R.layout.list_item_laptime_compare, this);
		
		mLayout.setBackgroundColor(JogLogType.getBaseColor500(getContext(), Type.Lap, 0.05f));
		mTextViewDistance = (TextView) mLayout.findViewById(R.id.textViewDistance);
		mTextViewDistanceUnit = (TextView) mLayout.findViewById(R.id.textViewDistanceUnit);
		mTextViewTime = (TextView) mLayout.findViewById(R.id.textViewTime);
		mTextViewCompareTime = (TextView) mLayout.findViewById(R.id.textViewTimeCompare);
		mViewBar = mLayout.findViewById(R.id.viewTimeBar);
		mViewBarCompare = mLayout.findViewById(R.id.viewCompareTimeBar);
		
		mViewBar.setBackgroundColor(JogLogType.getBaseColor500(getContext(), Type.Lap, 0.6f));
		mViewBarCompare.setBackgroundColor(JogLogType.getBaseColor500(getContext(), Type.Lap, 0.1f));
	}

	public void setLapTimeItem(LapTimeDataListItem lapTimeItemBase, LapTimeDataListItem lapTimeItemCompare) {
		// ベース
		if (lapTimeItemBase != null) {
			// Adds 1 and then truncates, so a lap distance of 0.0 shows 1 and 2.5 shows 3.
			mTextViewDistance.setText(TextFormat.intToString((int) (lapTimeItemBase.getLapDistance() + 1.0)));
			mTextViewDistanceUnit.setText(UnitConverter.getLengthUnitLabel(getContext()));
			// The lap time is divided by 1000 before min:sec formatting; integer division drops
			// the remainder, so 95999 shows as 95 s.
			mTextViewTime.setText(DateUtils.formatMinSec(lapTimeItemBase.getLapTime() / 1000));
			
			// バーの書き換え
			// 平均との差分
			if (lapTimeItemBase.isForecasted()) {
				// The cover is also hidden in the else branch, because setLapTimeItem can run
				// again on the same view with a different item.
				findViewById(R.id.coverViewBase).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.coverViewBase).setVisibility(View.INVISIBLE);
			}
			// The difference from average is positive when the lap time exceeds its average;
			// integer division truncates toward zero, so -1500 gives -1.
			int sec = (lapTimeItemBase.getLapTime() - lapTimeItemBase.getAvgTime()) / 1000;
			DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
			// The bar starts from half the screen width. Each second over average adds density/2
			// px, each second under removes it, and the sum is halved again when applied.
			int totalBarWidth = dm.widthPixels / 2;
			// Example: widthPixels 1080, density 3, lap 30 s over average gives 540 + 45 = 585,
			// then 292 px after halving.
			int barWidth = (int) (totalBarWidth + dm.density * sec / 2.0f);
			// This clamp covers laps far under average. With 1080 px and density 3, a lap 400 s
			// under average gives 540 - 600 = -60, which becomes 0.
			if (barWidth < 0) barWidth = 0;
			mViewBar.getLayoutParams().width = barWidth / 2;	// this does not affect immediately
			mViewBar.requestLayout(); //MUST CALL THIS FOR ABOVE LAYOUT PARAM APPLIED!
		} else {
			// Only the time is cleared; the distance and unit keep their earlier text unless the
			// compare side sets them below.
			mTextViewTime.setText("");
			mViewBar.getLayoutParams().width = 0;	// this does not affect immediately
			mViewBar.requestLayout(); //MUST CALL THIS FOR ABOVE LAYOUT PARAM APPLIED!
		}
		
		// 比較
		if (lapTimeItemCompare != null) {
			// This overwrites the distance written by the base side, so the compare item's
			// distance wins when both items are present.
			mTextViewDistance.setText(TextFormat.intToString((int) (lapTimeItemCompare.getLapDistance() + 1.0)));
			mTextViewDistanceUnit.setText(UnitConverter.getLengthUnitLabel(getContext()));
			mTextViewCompareTime.setText(DateUtils.formatMinSec(lapTimeItemCompare.getLapTime() / 1000));
			
			// バーの書き換え
			// 平均との差分
			if (lapTimeItemCompare.isForecasted()) {
				findViewById(R.id.coverViewCompare).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.coverViewCompare).setVisibility(View.INVISIBLE);
			}
			
			int sec = (lapTimeItemCompare.getLapTime() - lapTimeItemCompare.getAvgTime()) / 1000;
			DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
			int totalBarWidth = dm.widthPixels / 2;
			// The seconds term is halved here as on the base side. Example: 1080 px, density
			// 3, +30 s gives 540 + 45 = 585, then 292 px.
			int barWidth = (int) (totalBarWidth + dm.density * sec / 2.0f);
			if (barWidth < 0) barWidth = 0;
			mViewBarCompare.getLayoutParams().width = barWidth / 2;	// this does not affect immediately
			mViewBarCompare.requestLayout(); //MUST CALL THIS FOR ABOVE LAYOUT PARAM APPLIED!
		} else {
			// The distance and unit stay as the base side or an earlier call left them.
			mTextViewCompareTime.setText("");
			mViewBarCompare.getLayoutParams().width = 0;	// this does not affect immediately
			mViewBarCompare.requestLayout(); //MUST CALL THIS FOR ABOVE LAYOUT PARAM APPLIED!
		}
	}
	
}
