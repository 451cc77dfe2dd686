/*
 * A RelativeLayout that inflates the coaching share layout into itself from any of its three
 * constructors. It adds no behaviour of its own, so everything it shows comes from that layout
 * resource.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class CoachingShareView extends RelativeLayout  {
	
	
	public CoachingShareView(Context context) {
		super(context);
		init(context);
	}

	public CoachingShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CoachingShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Inflating with this as root makes the layout's views direct children of this view.
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_share_coaching, this);
	}
}
