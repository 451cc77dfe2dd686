/*
 * Draws a horizontal pill shape in one colour: a rectangle mSideLength wide, centred in the view,
 * with a circle on each end whose radius is half the next-button size. setSideLength works out the
 * rectangle from the current view size, so it only gives the right shape after layout.
 * setBackgroundColor only stores the colour, which shows at the next draw.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class MainRunningBackgourndView extends View {

    int mBgColor;
    int mRadius;
    int mSideLength;

    Paint mPaint;
    Rect mRect;

    public MainRunningBackgourndView(final Context context) {
        super(context);
        init(context);
    }

    public MainRunningBackgourndView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MainRunningBackgourndView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Half the button size, so a side length of zero draws a single circle exactly the
        // button's size.
        mRadius = (int) (getResources().getDimension(R.dimen.main_next_button_size) / 2);
        mSideLength = 0;
        mRect = new Rect();
        mBgColor = Color.RED;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        //--------------------------------
        // 背景を描画
        //--------------------------------
        mPaint.setColor(mBgColor);
        canvas.drawRect(mRect, mPaint);
        // With width 400 and side length 200, the circles are centred at x=100 and x=300, on the
        // rectangle's left and right edges.
        canvas.drawCircle((getWidth() - mSideLength) / 2, getHeight() / 2, mRadius, mPaint);
        canvas.drawCircle((getWidth() + mSideLength) / 2, getHeight() / 2, mRadius, mPaint);
    }

    @Override
    public void setBackgroundColor(final int color) {
        // Neither invalidates nor calls the superclass, so the new colour appears only at the next
        // redraw, such as the one setSideLength triggers.
        mBgColor = color;
    }

    public void setSideLength(final int sideLength) {
        mSideLength = sideLength;
        mRect.left = (getWidth() - mSideLength) / 2;
        mRect.right = (getWidth() + mSideLength) / 2;
        // The rectangle is as tall as a circle's diameter, so the end circles meet its top and
        // bottom edges.
        mRect.top = getHeight() / 2 - mRadius;
        mRect.bottom = getHeight() / 2 + mRadius;
        invalidate();
    }

}
