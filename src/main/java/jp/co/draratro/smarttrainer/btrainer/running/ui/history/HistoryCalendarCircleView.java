/*
 * Draws a filled, anti-aliased circle centred in the view, using a radius that can be set directly
 * or animated over one second. When the view is selected, a translucent white circle of the same
 * size is drawn over the coloured one. With a radius of zero or less nothing is drawn, and zero is
 * the starting value.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogValueAnimator;

public class HistoryCalendarCircleView extends View {

    Paint mPaint;
    Paint mPressPaint;
    int mColor;
    int mPressColor;
    int mRadius;

    public HistoryCalendarCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HistoryCalendarCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HistoryCalendarCircleView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mRadius = 0;
        // The press paint is copied from the main paint so that it also draws anti-aliased.
        mPressPaint = new Paint(mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRadius > 0) {
            mPaint.setColor(mColor);
            // The radius is capped by half of each dimension. For example, radius 80 in a 60x40 view is
            // drawn as 20.
            int radius = Math.min(Math.min(mRadius, getWidth() / 2), getHeight() / 2);
            // The centre uses integer division, so a 61-pixel-wide view centres at x = 30.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, mPaint);
            if (isSelected()) {
                mPressPaint.setColor(mPressColor);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, mPressPaint);
            }
        }
    }

    public void setColor(int color) {
        mColor = color;
        // The overlay colour is the same on every call: white with alpha 40 * 255 / 100 = 102 out
        // of 255, about 40 percent opacity.
        mPressColor = Color.argb(40 * 255 / 100, 255, 255, 255);
        invalidate();
    }

    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    public void setRadiusWithAnimation(int radius) {
        // The animation starts from the current radius, whatever value an earlier call or
        // animation left, and each frame goes through setRadius, which redraws the view.
        JogValueAnimator animator = JogValueAnimator.ofInt(mRadius, radius);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRadius((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
