/*
 * Collects (x, value) points for one series and turns them into a float array with one slot per
 * mPitchX-wide column. Callers add points, sort them by x, then call createPlotDataList while
 * isNeedCreatePlotDataList is true. That method takes each column's median through filterMedian
 * and fills empty columns by linear interpolation. Adding a point or calling clearPlotData marks
 * the array stale again.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * グラフ描画上のグラフデータ
 *
 */

public class GraphData {
    public Paint mGraphPaint;

    /** 垂直方向目盛り描画用Paint  */
    public Paint mVerticalScalePaint;

    public Paint mPointPaint;
    public float mPitchY;
    public float mMinValue;
    public float mMaxValue;
    public GraphCommonData.IScaleTextGenerator mYScaleGenerator;
    public String mScaleUnit;
    public ScalePosition mScalePosition = ScalePosition.LEFT;

    public GraphType mGraphType = GraphType.FILL;

    /** グラフ用プロットデータ */
    public float[] mPlotValueList;
    /** オリジナルデータ */
    private ArrayList<Data> mOriginDataList = new ArrayList<GraphData.Data>();
    /** プロットデータの生成に必須 */
    public boolean mIsNeedPlotDataListCreation = true;

    List<RangeInt> mInvalidPixelRangeList;
    List<RangeFloat> mInvalidRangeList;

    /**
     * データクラス
     *
     */
    public class Data implements Comparable<GraphData.Data> {
        /** X軸. */
        public float x = 0;

        /** Y軸. */
        public float value = 0;

        public Data(float x, float value) {
            this.x = x;
            this.value = value;
        }

        public int compareTo(Data data) {
            return Float.compare(this.x, data.x);
        }
    }

    /**
     * Each new point marks the plot array stale, so the next build includes it.
     */
    public void add(float x, float value) {
        mOriginDataList.add(new Data(x, value));
        mIsNeedPlotDataListCreation = true;
    }

    public static enum ScalePosition {
        LEFT,
        RIGHT,
        NONE;
    }

    public static enum GraphType {
        STROKE,
        FILL
    }

    public boolean isNeedCreatePlotDataList() {
        return mIsNeedPlotDataListCreation;
    }

    public void clearPlotData() {
        mIsNeedPlotDataListCreation = true;
    }

    /**
     * Reads the last stored point as the largest x, so sortData must run first when points arrive
     * out of order. Empty data or a zero pitch leaves a one-slot array holding 0 and keeps the
     * stale flag set.
     */
    public void createPlotDataList(GraphCommonData data) {
        if (mOriginDataList.size() <= 0) {
            mPlotValueList = new float[1];
            return;
        } else if (0 == data.mPitchX) {// この条件が無いとゼロ除算が発生する
            mPlotValueList = new float[1];
            return;
        } else {
            // The slot count truncates twice: a last x of 95 with pitch 10 gives (int)95 / 10 =
            // 9.5, so 9 slots.
            int roundedX = (int) ((int) mOriginDataList.get(mOriginDataList.size() - 1).x / data.mPitchX);
            mPlotValueList = new float[roundedX];

            // 無効値(後のループ処理用)で初期化
            for (int i = 0; i < mPlotValueList.length; i++) {
            	// -65536 marks a slot that has no median yet; the fill loop below tests for
            	// exactly this value.
            	mPlotValueList[i] = -1 * 65536;
            }

            filterMedian(data);

            int plotValueLength = mPlotValueList.length;
            // Starts at 1 because filterMedian always writes slot 0 here: a length of one or more
            // puts the last point in column 1 or beyond.
            for (int i = 1; i < plotValueLength; i++) {
                // 前回のループ処理である範囲(前回)data値までになっている場合、有効値補間によって設定された範囲であるのでループ中で本値を設定しない
                if (mPlotValueList[i] == -1 * 65536) {
                    int invalidRangePoints = i + 1;
                    while (invalidRangePoints < plotValueLength) {
                        if (mPlotValueList[invalidRangePoints] > -1 * 65536) {
                            int interpolatePoints = invalidRangePoints - i;
                            // 無効値の範囲幅と線形補完式で有効値を設定する
                            // y = (a*x + b)/N
                            // y = mPlotValueList[i]
                            // a = mPlotValueList[i-1]
                            // b = mPlotValueList[invalidRangePoints] (最後の有効値)
                            // x = interpolatePoints
                            // N = 範囲幅 + 1
                            mPlotValueList[i] = (mPlotValueList[i - 1] * interpolatePoints + mPlotValueList[invalidRangePoints])
                                    / (interpolatePoints + 1);
                            break;
                        }
                        invalidRangePoints++;
                    }
                    // 後続に有効値が無い場合、その前の値を設定
                    if (mPlotValueList[i] == -1 * 65536) {
                        mPlotValueList[i] = mPlotValueList[i - 1];
                    }
                }
            }
        }

        mIsNeedPlotDataListCreation = false;

   }

    /**
     * プロットデータにデータを追加する場合、一定幅でオリジナルデータを丸めるメソッド
     * 丸める方法は、一定幅 = 一本の垂直の線になるので、グラフ上に表現される波の最大値を採用している
     *
     */
    private synchronized void filterMax(GraphCommonData data) {
        int roundedBeforeX = 0;
        float max = 0;
        for (Data originalData : mOriginDataList) {
            int roundedNowX = (int) (originalData.x / data.mPitchX);
            if (roundedNowX > roundedBeforeX) {
                // A column's max is stored only when a point from a later column arrives; max
                // starts at 0 for the first column only.
                mPlotValueList[roundedBeforeX] = max;
                max = originalData.value;
                roundedBeforeX = roundedNowX;
            }

            if (max < originalData.value) {
                max = originalData.value;
            }
        }
    }

    /**
     * Writes each column's median into mPlotValueList; x must ascend, because a column is stored
     * only when a point from a higher column arrives, and the highest column's values stay in
     * tmpList.
     */
    private synchronized void filterMedian(GraphCommonData data) {
        ArrayList<Float> tmpList = new ArrayList<Float>();
        int roundedBeforeX = 0;

        for (Data originalData : mOriginDataList) {
            int roundedNowX = (int) (originalData.x / data.mPitchX);
            // The length check drops columns at or past the array length.
            if (roundedNowX > roundedBeforeX && roundedBeforeX < mPlotValueList.length) {
                Collections.sort(tmpList);
                // size/2 picks the upper middle for even counts: four sorted values give the
                // third. Slot 0 holds no point when the data starts later, and takes the first value.
                mPlotValueList[roundedBeforeX] = tmpList.isEmpty() ? originalData.value : tmpList.get(tmpList.size() / 2);

                tmpList.clear();
                roundedBeforeX = roundedNowX;
            }
            tmpList.add(originalData.value);
        }
    }

    /**
     * Returns the live list, so points added through it do not mark the plot array stale.
     */
    public synchronized ArrayList<Data> getOriginalData() {
        return this.mOriginDataList;
    }

    public synchronized void sortData() {
        Collections.sort(this.mOriginDataList);
    }
}
