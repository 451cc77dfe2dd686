/*
 * Inflates a layout into this frame that holds a rectangle background and a CircleBackgroundView.
 * showCircle hides the rectangle and showRectangle shows it, and mIsCircle makes repeated calls do
 * nothing. setBackgroundColor colors both inner views instead of this frame.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.CircleBackgroundView;

/**
 * Background view of the circle target range views.
 */
public class PagerCircleBackgroundView extends FrameLayout {

    FrameLayout mRectangleView;
    /**
     * Starts as true without touching visibility, so the rectangle's first visibility comes from
     * the layout.
     */
    boolean mIsCircle = true;

    public PagerCircleBackgroundView(Context context) {
        super(context);
        init(context);
    }

    public PagerCircleBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PagerCircleBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout and returns this, so the lookup searches
        // the whole inflated tree.
        mRectangleView = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.view_realtime_pager_background, this).findViewById(R.id.layoutBackground);
    }

    @Override
    public void setBackgroundColor(int color) {
        mRectangleView.setBackgroundColor(color);
        // The circle view is looked up by id on every call rather than kept in a field.
        CircleBackgroundView circleView = (CircleBackgroundView)findViewById(R.id.circleBackground);
        circleView.setColor(color);
    }

    public void showCircle() {
        if (!mIsCircle) {
            mRectangleView.setVisibility(View.INVISIBLE);
            mIsCircle = true;
        }
    }

    public void showRectangle() {
        if (mIsCircle) {
            mRectangleView.setVisibility(View.VISIBLE);
            mIsCircle = false;
        }
    }


}
