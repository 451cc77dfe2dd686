/*
 * Draws the pace series of a result and, optionally, of a compared result, turning each smoothed
 * speed sample into a pace value capped at 1200. plotData fills series 0 and keeps the unpadded
 * extremes in mMax and mMin. plotCompareData fills series 1 and widens that range so it covers
 * both runs, so it should be called after plotData. Both methods pad the range by 10% and pass it
 * to the graph view with the upper bound first.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.graph;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.data.SpeedPoint;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType.Type;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph.GraphCommonData.IScaleTextGenerator;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.RollingAverage;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

public class PaceGraphLayout extends BaseResultGraphLayout {

    public PaceGraphLayout(Context context) {
        super(context);
    }

    public PaceGraphLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaceGraphLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public double getGraphMax() {
        return mGraphMin;
    }

    @Override
    public double getGraphMin() {
        return mGraphMax;
    }

    @Override
    public int getLineColor() {
        return JogLogType.getBaseColor700(getContext(), Type.Pace);
    }

    @Override
    public IScaleTextGenerator getScaleTextGenerator() {
        return new IScaleTextGenerator() {

            @Override
            public String getScaleText(float value) {
                // Each scale value is cut to a long before it is formatted as a pace label.
                return DateUtils.formatPace((long) value);
            }
        };
    }

    @Override
    public String getUnitString() {
        // The suffix is a slash followed by the current length unit label, read again on every
        // call.
        return "/" + UnitConverter.getLengthUnitLabel(getContext());
    }

    @Override
    public void plotCompareData() {
        // The compared run goes on series 1, and nothing is plotted or ranged when the list is
        // null or empty.
        List<SpeedPoint> list = mCompareResult.getSpeedList();
        DistanceUnit unit = UnitConverter.getLengthUnit(getContext());
        if (list != null && !list.isEmpty()) {
            // Integer division: 3600 samples gives 20, and any list shorter than 180 samples gives
            // 0.
            RollingAverage rollingAverage = new RollingAverage(list.size() / 180);
            double max = Double.MIN_VALUE;
            double min = Double.MAX_VALUE;
            for (SpeedPoint point : list) {
                int time = (int) point.getTimestamp() / 1000;
                double speed = point.getSpeedIn(unit);
                speed = rollingAverage.addSample(speed);
                // In double arithmetic a smoothed speed of zero gives an infinite pace here, and
                // the cap below turns it into 1200.
                double pace = 1.0 / speed;
                // Only the meter unit is scaled by 1000; every other unit keeps the plain
                // reciprocal.
                if (unit == DistanceUnit.meter) {
                    pace *= 1000.0;
                }
                if (pace > 20.0 * 60.0) {
                    pace = 20.0 * 60.0;
                }
                mGraphView.addData(time, (float) pace, 1);
                if (max < pace) {
                    max = pace;
                }
                if (pace < min) {
                    min = pace;
                }
            }
            // Merges with the extremes that plotData stored, so one range covers both runs;
            // without an earlier plotData call, mMax and mMin keep whatever values they held
            // before.
            max = Math.max(mMax, max);
            min = Math.min(mMin, min);
            // Pads by 10% of the span: extremes of 300 and 420 give 12, so the range becomes
            // 288..432. Equal extremes fall back to a padding of 60.
            double space = (max - min) * 0.1;
            if (space == 0) {
                // max == min
                space = 60;
            }
            max += space;
            min -= space;
            if (min < 0) {
                min = 0;
            }
            // Only the upper bound is capped at 1200, because the lower bound has already been
            // floored at 0.
            mGraphMax = 20 * 60 < max ? 20 * 60 : max;
            mGraphMin = min;
            // Both series get the same range, so the two runs are drawn on one scale.
            mGraphView.setRange(0, (float) mGraphMax, (float) mGraphMin);
            mGraphView.setRange(1, (float) mGraphMax, (float) mGraphMin);
        }
    }

    @Override
    public void plotData() {
        List<SpeedPoint> list = mResult.getSpeedList();
        DistanceUnit unit = UnitConverter.getLengthUnit(getContext());
        if (list != null && !list.isEmpty()) {
            RollingAverage rollingAverage = new RollingAverage(list.size() / 180);
            double max = Double.MIN_VALUE;
            double min = Double.MAX_VALUE;
            for (SpeedPoint point : list) {
                int time = (int) point.getTimestamp() / 1000;
                double speed = point.getSpeedIn(unit);
                speed = rollingAverage.addSample(speed);
                double pace = 1.0 / speed;
                if (unit == DistanceUnit.meter) {
                    pace *= 1000.0;
                }
                if (pace > 20.0 * 60) {
                    pace = 20.0 * 60;
                }
                mGraphView.addData(time, (float) pace, 0);
                if (max < pace) {
                    max = pace;
                }
                if (pace < min) {
                    min = pace;
                }
            }

            // The unpadded extremes are kept so that plotCompareData can merge its own with them.
            mMax = (float) max;
            mMin = (float) min;
            double space = (max - min) * 0.1;
            if (space == 0) {
                // max == min
                space = 60;
            }
            max += space;
            min -= space;
            if (min < 0) {
                min = 0;
            }

            mGraphMax = 20 * 60 < max ? 20 * 60 : max;
            mGraphMin = min;
            mGraphView.setRange(0, (float) mGraphMax, (float) mGraphMin);
        }
    }

}
