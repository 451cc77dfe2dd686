/*
 * Draws a difficulty bar as three equal horizontal segments that share one colour. setLevel
 * changes only their opacity, so full-opacity segments read as filled and those at 0.3 read as
 * empty. The three children are created once in init, and setLevel relies on them being at indexes
 * 0 to 2.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.pack;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.WoppViewConstants;

public class LevelIndicatorView extends LinearLayout {

    Paint mFgPaint;
    int mColor;

    public LevelIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public LevelIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LevelIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The level last passed to setLevel; nothing here reads it.
     */
    WoppViewConstants.Level mLevel;

    private void init(Context context) {
        int color = context.getResources().getColor(R.color.color_distance_500);

        // Each segment has a base width of margin_size_ll plus weight 1, so spare width is split
        // evenly among the three.
        for (int i = 0; i < 3; ++i) {
            View child = new View(context);
            LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.margin_size_ll),
                    LayoutParams.MATCH_PARENT);
            childLayoutParams.weight = 1.0f;
            // Only the second and third segments get a left margin, which puts a gap between
            // segments without a leading gap.
            if (i != 0) {
                childLayoutParams.leftMargin = (int) getResources().getDimension(R.dimen.common_separator_height);
            }
            child.setBackgroundColor(color);
            addView(child, childLayoutParams);
        }
    }

    /**
     * level must be non-null, because a switch on null throws NullPointerException. For example,
     * Middle leaves segments 0 and 1 at alpha 1.0 and dims segment 2 to 0.3.
     */
    public void setLevel(WoppViewConstants.Level level) {

        mLevel = level;
        switch (level) {
            case Begginer: // 1/3
                getChildAt(0).setAlpha(1.0f);
                getChildAt(1).setAlpha(0.3f);
                getChildAt(2).setAlpha(0.3f);
                break;
            case Middle: // 2/3
                getChildAt(0).setAlpha(1.0f);
                getChildAt(1).setAlpha(1.0f);
                getChildAt(2).setAlpha(0.3f);
                break;
            case Advanced: // 3/3
                getChildAt(0).setAlpha(1.0f);
                getChildAt(1).setAlpha(1.0f);
                getChildAt(2).setAlpha(1.0f);
                break;
            case UNKNOWN: // 0/3
                getChildAt(0).setAlpha(0.3f);
                getChildAt(1).setAlpha(0.3f);
                getChildAt(2).setAlpha(0.3f);
                break;
        }
    }
}
