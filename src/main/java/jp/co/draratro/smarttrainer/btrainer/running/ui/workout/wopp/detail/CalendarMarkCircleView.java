package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.R;

/**
 * Marks a day of the package calendars with a circle in the package colour: filled for a day that
 * is done or starts the package, outlined for a day with a workout to come.
 */
public class CalendarMarkCircleView extends View {

    Paint mPaint;

    public CalendarMarkCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CalendarMarkCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarMarkCircleView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(context.getResources().getColor(R.color.color_package_500));
        mPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.main_graph_stroke_width));
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle fits the smaller side, inset by the stroke so an outline is not clipped.
        float radius = (Math.min(getWidth(), getHeight()) - mPaint.getStrokeWidth()) / 2;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
