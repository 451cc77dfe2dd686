/*
 * Holds the drawing settings that the series of one graph view share: paints, scale spacing, view
 * size and scroll offset, plus a callback that turns axis values into label text.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph;

import android.graphics.Paint;

public class GraphCommonData {
    public Paint mHorizontalLinePaint;
    public Paint mHorizontalScaleLinePaint;
    public Paint mHorizontalScalePaint;
    public Paint mSeekTextPaint;
    public double mHorizontalLineRate;
    public int mTargetValue;

    /**
     * Width in x units of one plot column; GraphData divides each point's x by it, and zero makes
     * it build a one-slot array.
     */
    public float mPitchX;

    public Paint mScaleTextPaint;
    public Paint mVerticalScaleTextPaint;
    public IScaleTextGenerator mGenerator;

    public int mScaleMargin;
    public int mScaleIntervalX;

    public int mScaleUnitString;

    /** Y軸表示の下グラフを含むコンテナ描画切替 */
    public boolean mIsDrawContainer = true;
    /** Y軸表示の下グラフ描画切替 */
    public boolean mIsDrawScale = true;

    public int mGraphViewHeight;

    public int mGraphViewWidth;

    public int mScrollX;

    public interface IScaleTextGenerator {
        /**
         * Returns the label text for the given value.
         */
        String getScaleText(float value);
    }
}
