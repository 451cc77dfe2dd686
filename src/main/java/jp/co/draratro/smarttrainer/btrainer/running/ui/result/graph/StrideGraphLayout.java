/*
 * Plots smoothed stride samples for a result and a compared result, with the same flow as the
 * other result graphs. plotData fills series 0 and stores the unpadded extremes. plotCompareData
 * fills series 1, merges its extremes with those and applies one padded range to both series.
 * getUnitString picks a meter or feet label from the current length unit and records that unit in
 * mType. Stride values are plotted as getStride returns them, with no unit conversion in this
 * class.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.graph;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.data.StridePoint;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType.Type;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph.GraphCommonData.IScaleTextGenerator;
import jp.co.draratro.smarttrainer.btrainer.running.util.RollingAverage;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

/**
 * Stride Graph
 */
public class StrideGraphLayout extends BaseResultGraphLayout {

    /**
     * Holds the length unit last read by getUnitString; it stays null until that method runs while
     * resources are available.
     */
    DistanceUnit mType;

    public StrideGraphLayout(Context context) {
        super(context);
    }

    public StrideGraphLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrideGraphLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLineColor() {
        return JogLogType.getBaseColor700(getContext(), Type.Stride);
    }

    @Override
    public IScaleTextGenerator getScaleTextGenerator() {
        return mStrideScaleTextGenerator;
    }

    @Override
    public String getUnitString() {
        final String unit;

        // With no resources the label is empty and mType is left unchanged.
        if (getResources() == null) {
            unit = "";
        } else {
            mType = UnitConverter.getLengthUnit(getContext());
            if (mType == DistanceUnit.meter) {
                unit = getResources().getString(R.string.id_txt_bracket_meter);
            } else {
                unit = getResources().getString(R.string.id_txt_bracket_feet);
            }
        }

        return unit;
    }

    @Override
    public void plotCompareData() {
        // The compared run goes on series 1, and nothing happens for a null or empty list.
        List<StridePoint> list = mCompareResult.getStrideList();
        if (list != null && !list.isEmpty()) {
            // Integer division: 3600 samples gives 20, and any list shorter than 180 samples gives
            // 0.
            RollingAverage rollingAverage = new RollingAverage(list.size() / 180);
            double max = Double.MIN_VALUE;
            double min = Double.MAX_VALUE;
            for (StridePoint point : list) {
                int time = (int) point.getTimestamp() / 1000;
                double stride = point.getStride();
                stride = rollingAverage.addSample(stride);
                mGraphView.addData(time, (float) stride, 1);
                if (max < stride) {
                    max = stride;
                }
                if (stride < min) {
                    min = stride;
                }
            }
            // Merges with the extremes saved by plotData, so the range covers both runs only when
            // plotData has already run.
            max = Math.max(mMax, max);
            min = Math.min(mMin, min);
            // A span of 1.0..1.2 gives a padding of 0.02, so the range becomes 0.98..1.22. Only an
            // exactly zero span falls back to 10.
            double space = (max - min) * 0.1;
            if (space == 0) {
                // max == min
                space = 10;
            }
            max += space;
            min -= space;
            // Floors the padded lower bound at zero.
            if (min < 0) {
                min = 0;
            }
            mGraphMax = max;
            mGraphMin = min;
            mGraphView.setRange(0, (float) mGraphMin, (float) mGraphMax);
            // Gives both series one range so they share a scale.
            mGraphView.setRange(1, (float) mGraphMin, (float) mGraphMax);
        }
    }

    @Override
    public void plotData() {
        List<StridePoint> list = mResult.getStrideList();
        if (list != null && !list.isEmpty()) {
            RollingAverage rollingAverage = new RollingAverage(list.size() / 180);
            double max = Double.MIN_VALUE;
            double min = Double.MAX_VALUE;
            for (StridePoint point : list) {
                // 秒単位に揃えるために1000ms で割る
                int time = (int) point.getTimestamp() / 1000;
                double stride = point.getStride();
                stride = rollingAverage.addSample(stride);
                mGraphView.addData(time, (float) stride, 0);
                if (max < stride) {
                    max = stride;
                }
                if (stride < min) {
                    min = stride;
                }
            }
            // Keeps the unpadded extremes for plotCompareData.
            mMax = max;
            mMin = min;
            double space = (max - min) * 0.1;
            // Comparing against 0.001 instead of exact zero also treats spans below 0.01 as flat
            // and pads them by 10; plotCompareData does this only for a span of exactly zero.
            if (space <= 0.001) {
                // max == min
                space = 10;
            }
            max += space;
            min -= space;
            // A padding of 10 usually pushes the lower bound below zero, where it is floored: a
            // flat stride of 1.1 gives a range of 0..11.1.
            if (min < 0) {
                min = 0;
            }
            mGraphMax = max;
            mGraphMin = min;
            mGraphView.setRange(0, (float) mGraphMin, (float) mGraphMax);
        }
    }

}
