package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Swipe hint of the jog controller: a chevron that keeps sliding to the right while the navigation
 * runs, telling the user to swipe the controller open.
 */
public class SwipeNavigationView extends View {

    /** One slide of the chevron in milliseconds. */
    static final int NAVIGATION_DURATION = 1000;

    Paint mPaint;

    public SwipeNavigationView(Context context) {
        super(context);
        init();
    }

    public SwipeNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6);
    }

    /**
     * Shows the chevron and slides it from the left half to the right half, over and over.
     */
    public void startNavigation() {
        setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.25f,
                Animation.RELATIVE_TO_SELF, 0.25f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(NAVIGATION_DURATION);
        animation.setRepeatCount(Animation.INFINITE);
        startAnimation(animation);
    }

    /**
     * Stops the slide and hides the chevron.
     */
    public void stopNavigation() {
        clearAnimation();
        setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        int size = Math.min(getWidth(), getHeight()) / 4;
        canvas.drawLine(cx - size / 2, cy - size, cx + size / 2, cy, mPaint);
        canvas.drawLine(cx + size / 2, cy, cx - size / 2, cy + size, mPaint);
    }
}
