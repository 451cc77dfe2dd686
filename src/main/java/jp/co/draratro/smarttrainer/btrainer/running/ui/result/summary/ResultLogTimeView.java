/*
 * A ResultLogView that differs only in the layout it inflates, so that layout must still hold the
 * title, value and unit ids that init looks up.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.summary;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class ResultLogTimeView extends ResultLogView {
    public ResultLogTimeView(Context context) {
        super(context);
    }

    public ResultLogTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultLogTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This runs inside the superclass constructor, so it cannot depend on any state of this class.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.grid_item_log_data_time;
    }
}
