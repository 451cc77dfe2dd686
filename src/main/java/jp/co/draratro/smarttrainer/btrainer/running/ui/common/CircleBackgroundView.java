/*
 * Draws a filled, anti-aliased circle centered in the view, whose radius is half the shorter side,
 * in a color that setColor can change.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleBackgroundView extends View {

    Paint mPaint;
    /**
     * ARGB color applied to the paint on each draw, so a change takes effect on the next redraw.
     */
    int mColor = 0xfffafafa;
    int mRadius;

    public CircleBackgroundView(Context context) {
        super(context);
        init(context);
    }

    public CircleBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(mColor);

        int w = getWidth();
        int h = getHeight();

        // Using the shorter side keeps the circle inside the view: a 120x80 view gets radius 40
        // centered at (60,40).
        if (w <= h) {
            canvas.drawCircle(w/2, h/2, w/2, mPaint);
        } else {
            canvas.drawCircle(w/2, h/2, h/2, mPaint);
        }
    }

    public void setColor(int color) {
        mColor = color;
        // Requests a redraw so the new color appears without waiting for another layout change.
        invalidate();
    }
}
