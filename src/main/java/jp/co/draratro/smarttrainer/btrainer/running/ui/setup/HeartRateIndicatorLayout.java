/*
 * Compound view that inflates its indicator layout into itself, with a meter between a bad icon
 * and a good icon. setValue passes the value to the meter and swaps the icons at a threshold of
 * 22.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class HeartRateIndicatorLayout extends LinearLayout {

	LinearLayout mLayout;
	
	ImageView mImageViewBad;
	
	ImageView mImageViewGood;
	
	HeartRateMeter mMeter;
	
	/**
	 * コンストラクタ
	 */
	public HeartRateIndicatorLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// All three constructors share init, so the children are present whether the view is
		// created from XML or in code.
		init(context);
	}
	
	public HeartRateIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public HeartRateIndicatorLayout(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With this view as the root, inflate attaches the children here and returns this view, so
		// mLayout is this layout.
		mLayout = (LinearLayout)inflater.inflate(R.layout.layout_heartrate_indicator, this);
		mImageViewBad = (ImageView)mLayout.findViewById(R.id.iconBad);
		mImageViewGood = (ImageView)mLayout.findViewById(R.id.iconGood);
		mMeter = (HeartRateMeter)mLayout.findViewById(R.id.meter);
		// Starts in the bad state: the good icon stays hidden until setValue sees a value above
		// 22.
		mImageViewGood.setVisibility(View.INVISIBLE);
	}
	
	public void setValue(int target) {
		mMeter.setProgress(target);
		// The test is strict: 23 shows the good icon, while 22 still shows the bad one.
		if (22 < target) {
			mImageViewBad.setVisibility(View.INVISIBLE);
			mImageViewGood.setVisibility(View.VISIBLE);
		} else {
			mImageViewBad.setVisibility(View.VISIBLE);
			mImageViewGood.setVisibility(View.INVISIBLE);
		}
	}
}
