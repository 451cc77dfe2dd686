/*
 * Tab layout for the detail screen whose constructors only forward to JogTabLayout. Its one
 * override supplies two drawable selectors, graph first and calendar second, through
 * getImageResIDs.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogTabLayout;

public class DetailTabLayout extends JogTabLayout {

    public DetailTabLayout(Context context) {
        super(context);
    }

    public DetailTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int[] getImageResIDs() {
        // A new array is built on every call, so the caller cannot change a shared copy.
        return new int[] { R.drawable.selector_action_graph, R.drawable.selector_action_calender };
    }

}
