/*
 * Shows two average paces next to each other: two LapAverageTimeItemView panes, base first and
 * compare second, sit in this LinearLayout, which is horizontal unless attributes say otherwise.
 * setAvgPace passes each value to its own pane.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.laptime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LapAverageTimeCompareItemView extends LinearLayout {
	LapAverageTimeItemView mBaseView;
	LapAverageTimeItemView mCompareView;
	
	public LapAverageTimeCompareItemView(Context context) {
		super(context);
		initView(context);
	}

	public LapAverageTimeCompareItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LapAverageTimeCompareItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutParams lpBase = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Both children get width MATCH_PARENT and weight 1, so in a horizontal layout the two
		// panes split the width evenly.
		lpBase.weight = 1.0f;
		mBaseView = new LapAverageTimeItemView(context);
		mCompareView = new LapAverageTimeItemView(context);
		addView(mBaseView, lpBase);
		addView(mCompareView, lpBase);
	}
	
	/**
	 * 平均ペース設定.
	 * @param paceBase ベース側 秒
	 * @param paceCompare 比較側 秒
	 */
	public void setAvgPace(long paceBase, long paceCompare) {
		// Both panes are created in every constructor, so they are never null here.
		mBaseView.setAvgPace(paceBase);
		mCompareView.setAvgPace(paceCompare);
	}

}
