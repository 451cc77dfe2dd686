package jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * Draws a GraphView's parts into its canvas: the frame, the time scale, the background lines,
 * each line's plot up to a point, the seek bar and each line's value scale. One plot index is one
 * pixel; the time axis scrolls by the common data's mScrollX.
 */
class GraphDrawer {

    private final float mDensity;
    private GraphCommonData mCommonData;
    private Rect mRect = new Rect();
    private final Paint mScalePaint = new Paint();

    GraphDrawer(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mScalePaint.setStyle(Paint.Style.STROKE);
    }

    void setCommonGraphData(GraphCommonData data) {
        mCommonData = data;
    }

    void initialize(Rect graphRect) {
        mRect = graphRect;
    }

    void setScaleSetting(int color, int textColor, int textSize) {
        mScalePaint.setColor(color);
    }

    private float xOf(int plotIndex) {
        return mRect.left + plotIndex - mCommonData.mScrollX;
    }

    private float yOf(GraphData data, float value) {
        float y = (data.mPitchY > 0) ? mRect.bottom - (value - data.mMinValue) / data.mPitchY : mRect.bottom;
        return Math.max(mRect.top, Math.min(mRect.bottom, y));
    }

    /**
     * The index of the line's invalid range that holds plotIndex, or -1.
     */
    int getContainingInvalidRangeIndex(int plotIndex, GraphData data) {
        if (data.mInvalidPixelRangeList != null) {
            for (int i = 0; i < data.mInvalidPixelRangeList.size(); i++) {
                if (data.mInvalidPixelRangeList.get(i).contains(plotIndex)) {
                    return i;
                }
            }
        }
        return -1;
    }

    void drawBorder(Canvas canvas) {
        canvas.drawRect(mRect, mScalePaint);
    }

    /**
     * Dashed lines and time labels every mScaleIntervalX seconds along the time axis.
     */
    void drawHorizontalScale(Canvas canvas, GraphData data) {
        GraphCommonData common = mCommonData;
        if (common.mPitchX <= 0 || common.mHorizontalScalePaint == null) {
            return;
        }
        for (int seconds = 0; seconds <= common.mTargetValue; seconds += common.mScaleIntervalX) {
            float x = xOf((int) (seconds / common.mPitchX));
            if (x < mRect.left || x > mRect.right) {
                continue;
            }
            canvas.drawLine(x, mRect.top, x, mRect.bottom, common.mHorizontalScalePaint);
            if (common.mGenerator != null && common.mScaleTextPaint != null) {
                String text = common.mGenerator.getScaleText(seconds);
                float width = common.mScaleTextPaint.measureText(text);
                canvas.drawText(text, x - width / 2, mRect.bottom + common.mScaleTextPaint.getTextSize()
                        + common.mScaleMargin, common.mScaleTextPaint);
            }
        }
    }

    /**
     * Background lines across the graph, one every mHorizontalLineRate of its height.
     */
    void drawGraphHorizontalLine(Canvas canvas) {
        GraphCommonData common = mCommonData;
        if (common.mHorizontalLinePaint == null || common.mHorizontalLineRate <= 0 || common.mHorizontalLineRate >= 1) {
            return;
        }
        for (double rate = common.mHorizontalLineRate; rate < 1; rate += common.mHorizontalLineRate) {
            float y = (float) (mRect.bottom - mRect.height() * rate);
            canvas.drawLine(mRect.left, y, mRect.right, y, common.mHorizontalLinePaint);
        }
    }

    /**
     * The line's plot from its start up to untilIndex, broken at its invalid ranges; a FILL line
     * is filled down to the bottom.
     */
    void drawGraphProgress(Canvas canvas, GraphData data, int untilIndex) {
        float[] values = data.mPlotValueList;
        int end = Math.min(untilIndex, values.length - 1);
        Path path = new Path();
        boolean open = false;
        float startX = 0;
        float lastX = 0;
        for (int i = 0; i <= end; i++) {
            if (getContainingInvalidRangeIndex(i, data) >= 0) {
                open = closeSegment(canvas, data, path, open, startX, lastX);
                continue;
            }
            float x = xOf(i);
            float y = yOf(data, values[i]);
            if (!open) {
                path = new Path();
                path.moveTo(x, y);
                startX = x;
                open = true;
            } else {
                path.lineTo(x, y);
            }
            lastX = x;
        }
        closeSegment(canvas, data, path, open, startX, lastX);
    }

    private boolean closeSegment(Canvas canvas, GraphData data, Path path, boolean open, float startX, float lastX) {
        if (open) {
            if (data.mGraphType == GraphData.GraphType.FILL) {
                path.lineTo(lastX, mRect.bottom);
                path.lineTo(startX, mRect.bottom);
                path.close();
            }
            canvas.drawPath(path, data.mGraphPaint);
        }
        return false;
    }

    /**
     * The seek bar at the given second with a point on the line; the first line also draws the
     * bar itself.
     */
    void drawSeekBar(Canvas canvas, GraphData data, float seconds, boolean first) {
        if (mCommonData.mPitchX <= 0) {
            return;
        }
        int index = (int) (seconds / mCommonData.mPitchX);
        if (index < 0 || index >= data.mPlotValueList.length) {
            return;
        }
        float x = xOf(index);
        if (first) {
            canvas.drawLine(x, mRect.top, x, mRect.bottom, mScalePaint);
        }
        if (getContainingInvalidRangeIndex(index, data) < 0) {
            canvas.drawCircle(x, yOf(data, data.mPlotValueList[index]), 3 * mDensity, data.mPointPaint);
        }
    }

    /**
     * The line's lowest and highest values, with its unit, at the side its scale position names.
     */
    void drawVerticalScale(Canvas canvas, GraphData data) {
        if (data.mScalePosition == GraphData.ScalePosition.NONE || data.mYScaleGenerator == null) {
            return;
        }
        Paint paint = data.mVerticalScalePaint;
        float textSize = paint.getTextSize();
        String[] texts = {data.mYScaleGenerator.getScaleText(data.mMinValue), data.mYScaleGenerator.getScaleText(data.mMaxValue)};
        float[] ys = {mRect.bottom, mRect.top + textSize};
        for (int i = 0; i < texts.length; i++) {
            String text = (i == 1 && data.mScaleUnit != null) ? texts[i] + data.mScaleUnit : texts[i];
            float width = paint.measureText(text);
            float x = (data.mScalePosition == GraphData.ScalePosition.LEFT) ? mRect.left - width - mCommonData.mScaleMargin
                    : mRect.right + mCommonData.mScaleMargin;
            canvas.drawText(text, Math.max(0, x), ys[i], paint);
        }
    }
}
