/*
 * A ListView that, unless the parent sets an exact height, measures to the summed height of all
 * adapter rows plus the dividers between them. Under AT_MOST that sum is capped at the parent's
 * maximum, and under UNSPECIFIED it is kept whole, instead of the height the standard ListView
 * measure reports.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.confirm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class WorkoutListView extends ListView {

	public WorkoutListView(Context context) {
		super(context);
	}

	public WorkoutListView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
	}

	public WorkoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	    int height = 0;
	    int index;
	    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
	    ListAdapter adapter = getAdapter();

	    if (heightMode == MeasureSpec.EXACTLY){
	      // Parent has told us how big to be. So be it.
            height = getMeasuredHeight();
	    }else{
		    if (adapter != null && !adapter.isEmpty()) {
	            int count  = adapter.getCount();
	            for (index = 0; index < count; index++) {
	                // Each row is built fresh with no recycled view and measured with the list's
	                // own specs. ViewGroup rows get wrap-content params first so they measure to
	                // their content.
	                View child  = adapter.getView(index, null, this);
	                if (child instanceof ViewGroup) {
	                    child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	                }
	                child.measure(widthMeasureSpec, heightMeasureSpec);
	                height += child.getMeasuredHeight();
	            }
	            // Adds one divider between rows: 3 rows of 50 with divider 2 give 154.
	            height += getDividerHeight() * (index - 1);
	        }

	      // With UNSPECIFIED the full sum is kept with no cap.
	      if (heightMode == MeasureSpec.AT_MOST) {
	    	  if (height > maxHeight) {
	    			  height = maxHeight;
	    	  }
	      }
	    }
	    setMeasuredDimension(getMeasuredWidth(), height);
    }
}
