/*
 * Plots heart rate over time as a smoothed line on graph 0 and, when a comparison workout is set,
 * on graph 1. Both lines are fitted to one vertical range padded by a tenth of its span, with the
 * lower bound never below zero. While plotting the main workout, it marks spans between samples 5
 * s or more apart as invalid time ranges on graph 0. plotData stores the raw extremes in mMax and
 * mMin, and plotCompareData merges them with its own, so it depends on plotData having run first.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.graph;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.HeartRateSample;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph.GraphCommonData.IScaleTextGenerator;
import jp.co.draratro.smarttrainer.btrainer.running.util.RollingAverage;

public class HeartRateGraphLayout extends BaseResultGraphLayout {

    /**
     * Gap in milliseconds between consecutive samples at or above which the span between them is
     * marked invalid.
     */
    final static int HR_INVALID_JUDGE_INTERVAL = 5000;

    public HeartRateGraphLayout(Context context) {
        super(context);
    }

    public HeartRateGraphLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartRateGraphLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public IScaleTextGenerator getScaleTextGenerator() {
        return mDefaultScaleTextGenerator;
    }

    @Override
    public String getUnitString() {
        return getContext().getResources().getString(R.string.id_txt_bracket_bpm);
    }

    @Override
    public void plotData() {
        List<HeartRateSample> heartRatePoints = mResult.getHeartRateList();

        // Without samples, graph 0 is left with no range set here.
        if (heartRatePoints == null || heartRatePoints.isEmpty()) {
            return;
        } else if (heartRatePoints.size() <= 0) {
            mMax = 0;
            mMin = 0;
            mGraphMax = 200;
            mGraphMin = 0;
            mGraphView.setRange(0, (float) mGraphMin, (float) mGraphMax);
            return;
        }

        long tempMax = Long.MIN_VALUE;
        long tempMin = Long.MAX_VALUE;
        // The window length scales with the list so that about 180 windows cover it; 540 samples
        // give a window of 3.
        int period = heartRatePoints.size() / 180;
        RollingAverage rollingAverage = new RollingAverage(period);
        // Starting from the first sample gives it a gap of zero to itself, so no range is marked
        // before it.
        HeartRateSample lastPoint = heartRatePoints.get(0);

        for (HeartRateSample point : heartRatePoints) {
            if (HR_INVALID_JUDGE_INTERVAL <= point.getTimestamp() - lastPoint.getTimestamp()) {
                // The range bounds are converted to seconds to match the x values.
                mGraphView.addInvalidTimeRange(0, lastPoint.getTimestamp() / 1000, point.getTimestamp() / 1000);
            }
            int timeSec = (int) (point.getTimestamp() / 1000);
            // Averages are truncated to whole beats.
            long hrAverage = (long) rollingAverage.addSample(point.getHeartRate());
            mGraphView.addData(timeSec, hrAverage, 0);
            if (tempMax < hrAverage) {
                tempMax = hrAverage;
            }
            if (tempMin > hrAverage) {
                tempMin = hrAverage;
            }
            lastPoint = point;
        }

        mMax = tempMax;
        mMin = tempMin;
        double range = tempMax - tempMin;
        // Both ends are padded by 10% of the span, so 120 to 170 gives a gap of 5 and a range of
        // 115 to 175. A flat line uses a gap of 10 instead, and a negative lower bound is clamped:
        // a constant 5 gives 0 to 15.
        double gap = range * 0.1;
        if (gap == 0) {
            gap = 10;
        }
        tempMin = (long) (tempMin - gap);
        if (tempMin < 0) {
            tempMin = 0;
        }
        tempMax = (long) (tempMax + gap);
        mGraphMax = tempMax;
        mGraphMin = tempMin;
        mGraphView.setRange(0, (float) mGraphMin, (float) mGraphMax);
    }

    @Override
    public void plotCompareData() {
        List<HeartRateSample> heartRatePoints = mCompareResult.getHeartRateList();

        if (heartRatePoints == null || heartRatePoints.isEmpty()) {
            return;
        }

        if (heartRatePoints.size() > 0) {
            long tempMax = Long.MIN_VALUE;
            long tempMin = Long.MAX_VALUE;
            int period = heartRatePoints.size() / 180;
            RollingAverage rollingAverage = new RollingAverage(period);
            // Comparison samples are not checked for gaps, so no invalid ranges are added for
            // graph 1.
            for (HeartRateSample point : heartRatePoints) {
                int timeSec = (int) (point.getTimestamp() / 1000);
                long hrAverage = (long) rollingAverage.addSample(point.getHeartRate());
                mGraphView.addData(timeSec, hrAverage, 1);
                if (tempMax < hrAverage) {
                    tempMax = hrAverage;
                }
                if (tempMin > hrAverage) {
                    tempMin = hrAverage;
                }
            }

            // Merging with the main workout's extremes lets both lines share one scale.
            tempMax = (long) Math.max(mMax, tempMax);
            tempMin = (long) Math.min(mMin, tempMin);
            double range = tempMax - tempMin;
            double gap = range * 0.1;
            if (gap == 0) {
                gap = 10;
            }
            tempMin = (long) (tempMin - gap);
            if (tempMin < 0) {
                tempMin = 0;
            }
            tempMax = (long) (tempMax + gap);
            mGraphMax = tempMax;
            mGraphMin = tempMin;
            mGraphView.setRange(0, (float) mGraphMin, (float) mGraphMax);
            // Both graphs get identical bounds so the two lines can be compared against one axis.
            mGraphView.setRange(1, (float) mGraphMin, (float) mGraphMax);
        }
    }

    @Override
    public int getLineColor() {
        return JogLogType.getBaseColor700(getContext(), JogLogType.Type.HeartRate);
    }


}
