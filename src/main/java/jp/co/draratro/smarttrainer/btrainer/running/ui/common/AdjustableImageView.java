/*
 * Measures an image so that, when view bounds adjustment is on and the parent fixes exactly one
 * dimension, the other dimension follows the drawable's intrinsic aspect ratio.
 * setAdjustViewBounds keeps a local copy of the flag for onMeasure to read. isInScrollingContainer
 * walks the ancestors to decide whether the derived size may exceed what the parent offered. Every
 * other case falls back to ImageView's own measuring.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AdjustableImageView extends ImageView {
    /**
     * Local copy of the adjust-view-bounds flag, updated only through setAdjustViewBounds and
     * false until that is called.
     */
    boolean mAdjustViewBounds;
    public AdjustableImageView(Context context) { super(context); }
    public AdjustableImageView(Context context, AttributeSet attrs) { super(context, attrs); }
    public AdjustableImageView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    /**
     * Returns true at the first ViewGroup ancestor that delays its children's pressed state, which
     * scrolling containers do, and stops at the first parent that is not a ViewGroup, such as the
     * view root.
     */
    public boolean isInScrollingContainer() {
        ViewParent p = getParent();
        while (p != null && p instanceof ViewGroup) {
            if (((ViewGroup) p).shouldDelayChildPressedState()) {
                return true;
            }
            p = p.getParent();
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (mAdjustViewBounds) {
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            int hSize = View.MeasureSpec.getSize(heightMeasureSpec);
            int wSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int hMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int wMode = View.MeasureSpec.getMode(widthMeasureSpec);
            if ((hMode == View.MeasureSpec.EXACTLY) && (wMode != View.MeasureSpec.EXACTLY)) {
                // Height is fixed; derive the width from the drawable's aspect ratio.
                int w = hSize * dw / dh;
                // With an exact height of 300 and a 200x100 drawable, w = 300*200/100 = 600.
                // Inside a scrolling container that width is kept; elsewhere it is capped at the
                // width the parent offered.
                if (isInScrollingContainer()) {
                    setMeasuredDimension(w, hSize);
                } else {
                    setMeasuredDimension(Math.min(w, wSize), Math.min(hSize, hSize));
                }
            } else if ((wMode == View.MeasureSpec.EXACTLY) && (hMode != View.MeasureSpec.EXACTLY)) {
                // Width is fixed; derive the height from the drawable's aspect ratio.
                int h = wSize * dh / dw;
                // The same rule applies for a fixed width: 400 wide with a 200x100 drawable gives
                // h = 400*100/200 = 200, capped by the offered height outside scrolling
                // containers.
                if (isInScrollingContainer()) {
                    setMeasuredDimension(wSize, h);
                } else {
                    setMeasuredDimension(Math.min(wSize, wSize), Math.min(h, hSize));
                }
            } else {
                // When both or neither dimension is exact there is nothing to derive, so ImageView
                // decides.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Stored because onMeasure reads this field rather than asking ImageView for the flag.
        mAdjustViewBounds = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }
}
