/*
 * Shows a total time, right-aligned and vertically centred, in a single TextView whose size,
 * colour and height come from resources. setTotalTime formats the seconds with
 * DateUtils.formatDurationAuto.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.laptime;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;

public class LapTotalTimeItemView extends FrameLayout {
	TextView mTextView;
	
	public LapTotalTimeItemView(Context context) {
		super(context);
		initView(context);
	}

	public LapTotalTimeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	public LapTotalTimeItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		mTextView = new TextView(context);
		mTextView.setGravity(android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL);
		// getDimension returns pixels, and the size is applied in px so it is not scaled again.
		int fontSize = (int) getContext().getResources().getDimension(R.dimen.font_size_SSS);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		mTextView.setTextColor(getContext().getResources().getColor(R.color.c3));
		addView(mTextView);
		// Layout params exist only after addView, so the width and the fixed column height are set
		// after adding; requestLayout then applies them.
		mTextView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
		mTextView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.result_laptime_column_height);
		mTextView.requestLayout();
	}
	
	/**
	 * 合計時間を設定.
	 * @param seconds
	 */

	public void setTotalTime(long seconds) {
		// Seconds are formatted as given; no millisecond conversion happens here.
		mTextView.setText(DateUtils.formatDurationAuto(seconds));
	}

}
