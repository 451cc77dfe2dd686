/*
 * A frame view that only inflates the package-workout connector layout into itself. Each of the
 * three standard view constructors runs the same inflate step, so the view works whether it is
 * built in code or from XML.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class WorkoutConnectorView extends FrameLayout {

	public WorkoutConnectorView(Context context) {
		super(context);
		initView(context);
	}
	
	public WorkoutConnectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public WorkoutConnectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this as the root attaches the inflated layout as this view's child.
		inflater.inflate(R.layout.list_item_package_workout_connector, this);
	}
}
