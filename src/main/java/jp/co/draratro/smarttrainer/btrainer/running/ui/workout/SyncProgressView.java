/*
 * Draws a horizontal progress bar by hand: a fixed light-grey backdrop and a filled rectangle
 * whose width is proportional to progress over getMax(). With animation on, each draw moves the
 * shown value up by 5 units and requests another draw until it is within 5 of the target.
 * setBackgroundColor is redirected to choose the fill color.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 同期プログレス
 */
public class SyncProgressView extends ProgressBar {
    Paint       mPaint;
    int mColor;
    /**
     * Target progress; mPrevProgress holds the value last drawn.
     */
    int mProgress;
    int mPrevProgress;
    /**
     * Each draw sets this to true, so only the first draw after setProgress(int, false) jumps
     * straight to the target.
     */
    boolean mIsAnimation;

    public SyncProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
    }

    public SyncProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
    }

    public SyncProgressView(Context context) {
        super(context);
        mPaint = new Paint();
    }

    /**
     * 初期化する
     */
    public void clear() {
        mProgress = 0;
        mPrevProgress = 0;
        invalidate();
    }

    /**
     * 満杯にする
     */
    public void fill() {
        mProgress = getMax();
        mPrevProgress = getMax();
        invalidate();
    }

    /**
     * 現在の進捗を取得する。
     *
     * @return 現在の進捗
     */
    public int getCurrentProgress() {
        return mProgress;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        mPaint.setColor(mColor);
        int prevProgress = mPrevProgress;
        // 一気に表示すると違和感が出るので、ちょっとずつ表示するが終端での表示だけは違和感が出るので即表示する。
        if (mIsAnimation) {
            // Example: drawn 10, target 30 gives draws of 15, 20 and 25, then a jump to 30 once
            // the gap is 5. A falling target has a negative gap, so it jumps at once.
            if (mProgress - mPrevProgress <= 5) {
                prevProgress = mProgress;
            } else {
                prevProgress += 5;
                mPrevProgress = prevProgress;
                invalidate();
            }
        } else {
            prevProgress = mProgress;
            mIsAnimation = true;
        }
        mPrevProgress = prevProgress;
        int max = getMax();
        // Example: max 100 and a view 200 px wide give a 60 px fill at progress 30.
        int width = (prevProgress * getWidth()) / max;
        canvas.drawColor(Color.argb(255, 230, 230, 230));
        canvas.drawRect(0, 0, width, getHeight(), mPaint);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The real view background is left unchanged. The color only feeds the fill paint, and no
        // invalidate is issued, so it shows on the next draw.
        mColor = color;
    }

    @Override
    public synchronized void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    public synchronized void setProgress(int progress, boolean isAnimation) {
        mIsAnimation = isAnimation;
        mProgress = progress;
        invalidate();
    }
}
