/*
 * Builds the comparison drawer's content by inflating layout_comparison into itself, the same way
 * whether the view is created in code or from XML.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.compare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;

/**
 * The drawer of the comparison screen; its layout holds the list of runs.
 */
public class SelectComparisonDrawerView extends RelativeLayout {

    public SelectComparisonDrawerView(Context context) {
        super(context);
        init(context);
    }

    public SelectComparisonDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectComparisonDrawerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The inflated views are attached as children of this view, so calling init a second time
     * would add a second copy of the layout.
     */
    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_comparison, this);
    }
}
