/*
 * Shows one average pace as centred text. Each constructor builds a single TextView, with its size
 * and colour taken from resources. setAvgPace replaces that text with the pace formatted by
 * DateUtils.formatMinSec.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.laptime;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;

/**
 * 平均ペースの表示. 
 *
 */
public class LapAverageTimeItemView extends FrameLayout {
	TextView mTextView;
	
	public LapAverageTimeItemView(Context context) {
		super(context);
		initView(context);
	}

	public LapAverageTimeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	public LapAverageTimeItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		mTextView = new TextView(context);
		mTextView.setGravity(android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.CENTER_VERTICAL);
		// getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX so that it is
		// not scaled a second time; the int cast drops the fraction.
		int fontSize = (int) getContext().getResources().getDimension(R.dimen.font_size_SS);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		mTextView.setTextColor(getContext().getResources().getColor(R.color.c3));
		addView(mTextView);
	}
	
	/**
	 * 平均ペース設定.
	 * @param pace 秒
	 */
	public void setAvgPace(long pace) {
		// The value is formatted as given; no division by 1000 happens here, unlike the lap views.
		mTextView.setText(DateUtils.formatMinSec(pace));
	}

}
