/*
 * Shows one lap row from list_item_laptime_log. setLapTimeItem stores the item and writes the
 * distance, unit, lap time and a signed, coloured difference. It then sizes the bar and shows or
 * hides a forecast cover. setBar reads the stored item, so it needs setLapTimeItem to have run
 * first. Unlike the compare row, the width is not halved again, so a lap at average gets a bar
 * half the screen wide.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.laptime;

import android.content.Context;
import android.graphics.Color;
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

public class LapTimeItemView extends RelativeLayout {

	RelativeLayout mLayout;
	TextView mTextViewDistance;
	TextView mTextViewDistanceUnit;
	TextView mTextViewTime;
	TextView mTextViewDiffTime;
	/**
	 * Holds the last difference shown; it is updated only for laps whose distance is at least 1.0.
	 */
	int mDiffSec;
	
	LapTimeDataListItem mItem;
	
	View mViewBar;
	
	public LapTimeItemView(Context context) {
		super(context);
		initView(context);
	}

	public LapTimeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LapTimeItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With this as root, the children attach here and mLayout is this view itself.
		mLayout = (RelativeLayout)inflater.inflate(R.layout.list_item_laptime_log, this);
		
		mLayout.setBackgroundColor(JogLogType.getBaseColor500(getContext(), Type.Lap, 0.05f));
		mTextViewDistance = (TextView) mLayout.findViewById(R.id.textViewDistance);
		mTextViewDistanceUnit = (TextView) mLayout.findViewById(R.id.textViewDistanceUnit);
		mTextViewTime = (TextView) mLayout.findViewById(R.id.textViewTime);
		mTextViewDiffTime = (TextView) mLayout.findViewById(R.id.textViewDiffTime);
		mViewBar = mLayout.findViewById(R.id.viewTimeBar);
	}
	
	public void setBar() {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

		int baseX = dm.widthPixels / 2;
		// The seconds come from integer division before the float math, so 1999 over average
		// counts as 1 s. Example: 1080 px, density 3 and 30 s over gives 540 + 45 = 585 px.
		int barWidth = (int) (baseX + dm.density * ((mItem.getLapTime() - mItem.getAvgTime()) / 1000) / 2.0f);
		// A lap 400 s under average at 1080 px and density 3 gives -60, which is clamped to 0.
		if (barWidth < 0) barWidth = 0;
		mViewBar.getLayoutParams().width = barWidth;	// this does not affect immediately
		mViewBar.requestLayout(); //MUST CALL THIS FOR ABOVE LAYOUT PARAM APPLIED!
	}

	public void setLapTimeItem(LapTimeDataListItem item) {
		mItem = item;	
		
		// Adds 1 and truncates, so 0.0 shows 1 and 2.5 shows 3.
		mTextViewDistance.setText(TextFormat.intToString((int) (item.getLapDistance() + 1.0)));
		mTextViewDistanceUnit.setText(UnitConverter.getLengthUnitLabel(getContext()));
		mTextViewTime.setText(DateUtils.formatMinSec(item.getLapTime() / 1000));
		// ±の差分時間
		String min;
		// Below 1.0 the text is cleared, but the colour and mDiffSec keep their earlier values.
		if (item.getLapDistance() < 1.0) {
			mTextViewDiffTime.setText("");
		} else {
			mDiffSec = item.getDiffTime();
			// The absolute value is formatted because the sign is added by hand below; the
			// difference is passed as stored, without dividing by 1000.
			min = DateUtils.formatMinSec(Math.abs(mDiffSec));
	
			// A positive difference gets "+" in red, a negative one gets "-", and zero gets no
			// sign; the last two both use the lap 700 colour.
			if (mDiffSec > 0) {
				mTextViewDiffTime.setText("+" + min);
				mTextViewDiffTime.setTextColor(Color.rgb(255, 80, 80));
			} else if (mDiffSec < 0) {
				mTextViewDiffTime.setText("-" + min);
				mTextViewDiffTime.setTextColor(JogLogType.getBaseColor700(getContext(), Type.Lap));
			} else {
				mTextViewDiffTime.setText(min);
				mTextViewDiffTime.setTextColor(JogLogType.getBaseColor700(getContext(), Type.Lap));
			}
		}
		
		mViewBar.setBackgroundColor(JogLogType.getBaseColor500(getContext(), Type.Lap, 0.6f));
		// バーの書き換え
		setBar();
		// The cover is set both ways because the view can be given another item later.
		View cover = findViewById(R.id.cover);
		if (mItem.isForecasted()) {
			cover.setVisibility(View.VISIBLE);
		} else {
			cover.setVisibility(View.INVISIBLE);
		}
	}
	
}
