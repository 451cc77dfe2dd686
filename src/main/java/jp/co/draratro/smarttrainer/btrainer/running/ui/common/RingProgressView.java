/*
 * Draws progress as a ring instead of a bar. onDraw strokes an arc clockwise from the top over
 * progress/max of 360 degrees in the progress color, then draws the rest of the circle in the base
 * color. The stroke width comes from the RingProgressBar styleable, and the drawing rect is inset
 * by half the stroke so the line stays inside the view. setProgress keeps its own clamped copy of
 * the value for drawing and turns the arc white when the value exceeds max.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class RingProgressView extends ProgressBar {

    Paint mBgPaint;
    Paint mProgBgPaint;
    Paint mProgPaint;

    /**
     * The default stroke width when no attributes are given; the one-argument constructor also
     * leaves both colors at 0, which is transparent.
     */
    int mStrokeWidth = 10;
    int mProgress = 0;

    int mProgressColor;
    int mProgressBgColor;


    public RingProgressView(Context context) {
        super(context);
        init(context);
    }

    public RingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RingProgressBar);
        // Index 0 is the first attribute of the RingProgressBar styleable.
        mStrokeWidth = a.getDimensionPixelSize(0, 10);
        mProgressColor = this.getResources().getColor(R.color.realtime_circle_line);
        mProgressBgColor = this.getResources().getColor(R.color.realtime_circle_base);
        a.recycle();
        init(context);
    }

    public RingProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RingProgressBar);
        mStrokeWidth = a.getDimensionPixelSize(0, 10) / 2;
        mProgressColor = this.getResources().getColor(R.color.realtime_circle_line);
        mProgressBgColor = this.getResources().getColor(R.color.realtime_circle_base);
        a.recycle();
        init(context);
    }

    private void init(Context context) {
        mBgPaint = new Paint();
        // A fully transparent fill, so the background circle draws nothing visible.
        mBgPaint.setColor(Color.argb(0x00, 0x00, 0x00, 0x00));
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setStrokeWidth(mStrokeWidth);
        mBgPaint.setAntiAlias(true);

        // The progress paint copies the width and anti-aliasing of the background paint, then
        // strokes instead of filling.
        mProgPaint = new Paint(mBgPaint);
        mProgPaint.setStyle(Paint.Style.STROKE);
        mProgPaint.setColor(mProgressColor);

        mProgBgPaint = new Paint(mProgPaint);
        mProgBgPaint.setColor(mProgressBgColor);

        setIndeterminate(false);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        if (canvas != null) {

            int start = mStrokeWidth / 2;
            int width = this.getWidth();
            int height = this.getHeight();
            RectF rect = new RectF(start, start, width - start, height - start);

            int max = this.getMax();
            // Progress 25 of max 100 gives 90 degrees; the cap limits the sweep to one full turn.
            int sweepDegrees = (int) (360 * ((double) mProgress / max));
            if (sweepDegrees > 360) {
                sweepDegrees = 360;
            }

            canvas.drawCircle(width / 2, height / 2, width / 2, mBgPaint);
            // -90 starts the arc at the top, since 0 degrees points to the right.
            canvas.drawArc(rect, -90, sweepDegrees, false, mProgPaint);

            // The base arc begins where progress ends and covers the remainder, so the two arcs
            // together close the circle.
            canvas.drawArc(rect, sweepDegrees - 90, 360 - sweepDegrees, false, mProgBgPaint);
        }
    }

    /**
     * 進捗を設定する。
     * @param progress 進捗
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        mProgress = progress;
        if (this.getMax() < mProgress) {
            mProgress = this.getMax();
            // Above max, the value drawn is clamped to max and the arc turns opaque white.
            mProgPaint.setColor(0xFFFFFFFF);
        } else if (mProgPaint != null) {
            mProgPaint.setColor(mProgressColor);
        }

        // invalidate schedules onDraw so the ring is redrawn with the new value.
        this.invalidate();
    }
}
