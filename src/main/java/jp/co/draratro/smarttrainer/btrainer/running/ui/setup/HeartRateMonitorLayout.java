/*
 * Compound RelativeLayout that only inflates its monitor layout into itself; it adds no behavior
 * of its own.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class HeartRateMonitorLayout extends RelativeLayout {

	RelativeLayout mLayout;
	
	/**
	 * コンストラクタ
	 */
	public HeartRateMonitorLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Every constructor goes through init, so creation from XML and creation in code both get
		// the children.
		init(context);
	}
	
	public HeartRateMonitorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public HeartRateMonitorLayout(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With this view as the root, the inflated children are added here and the returned view
		// is this one.
		mLayout = (RelativeLayout)inflater.inflate(R.layout.layout_heartrate_monitor, this);
	}
}
