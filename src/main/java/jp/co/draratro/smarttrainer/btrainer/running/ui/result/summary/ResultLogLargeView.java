/*
 * Reuses all of ResultLogView's binding with a larger cell layout, chosen only by overriding
 * getLayoutId.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.summary;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class ResultLogLargeView extends ResultLogView {
    public ResultLogLargeView(Context context) {
        super(context);
    }

    public ResultLogLargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultLogLargeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This is called from the superclass constructor during init, before this class's own setup
     * runs, so it must return a constant like this.
     */
    @Override
    protected int getLayoutId()
    {
        return R.layout.grid_item_log_data_large;
    }
}
