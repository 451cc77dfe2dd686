/*
 * Plots a workout's altitude as a smoothed line on graph 0. When a comparison workout is set, it
 * also plots that workout's smoothed altitude on graph 1, and both are fitted to one vertical
 * range padded by a tenth of the data span. plotData runs first and records the raw extremes in
 * mMax and mMin; plotCompareData widens them with its own extremes, so it must follow plotData on
 * the same instance. Axis labels come from the altitude text generator, and the bracketed unit
 * suffix depends on the length unit read from the context.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.graph;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.data.AltitudePoint;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph.GraphCommonData.IScaleTextGenerator;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;
import jp.co.draratro.smarttrainer.btrainer.running.util.RollingAverage;

public class AltitudeGraphLayout extends BaseResultGraphLayout {

    /**
     * Length unit last read by getUnitString, used to choose between the bracketed meter and feet
     * labels.
     */
    DistanceUnit mType;

    public AltitudeGraphLayout(Context context) {
        super(context);
    }

    public AltitudeGraphLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AltitudeGraphLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public IScaleTextGenerator getScaleTextGenerator() {
        return mAltitudeScaleTextGenerator;
    }

    @Override
    public String getUnitString() {
        String unitText = "";

        // Without resources the unit suffix stays an empty string.
        if (getResources() != null) {
            mType = UnitConverter.getLengthUnit(getContext());
            unitText = (mType == DistanceUnit.meter) ? getResources().getString(R.string.id_txt_bracket_meter) :
                    getResources().getString(R.string.id_txt_bracket_feet);
        }

        return unitText;
    }

    @Override
    public void plotData() {
        mGraphView.addGraph(0, 200);
        List<AltitudePoint> altitudePoints = mResult.getAltitudeList();

        if (altitudePoints != null && altitudePoints.size() > 0) {

            // The smoothing window grows with the sample count so that about 180 windows span the
            // list: 900 samples give a window of 5, and any list shorter than 180 gives 0.
            int byCount = altitudePoints.size() / 180;
            RollingAverage rollingAverage = new RollingAverage(byCount);
            int timeSec = 0;
            double altitudeAverage = 0;
            // Infinite seeds let the first averaged value become both the maximum and the minimum.
            double tempMax = Double.NEGATIVE_INFINITY;
            double tempMin = Double.POSITIVE_INFINITY;
            for (AltitudePoint point : altitudePoints) {
                // Timestamps are in milliseconds; the x value is whole seconds.
                timeSec = (int) point.getTimestamp() / 1000;
                altitudeAverage = rollingAverage.addSample(point.getAltitude());
                mGraphView.addData(timeSec, (float) altitudeAverage, 0);
                if (tempMax < altitudeAverage) {
                    tempMax = altitudeAverage;
                }
                if (tempMin > altitudeAverage) {
                    tempMin = altitudeAverage;
                }
            }

            // Unpadded extremes are kept so plotCompareData can merge them with the comparison's
            // extremes.
            mMax = (float) tempMax;
            mMin = (float) tempMin;
            double range = tempMax - tempMin;
            // Both ends are padded by 10% of the span, so averages from 10 to 60 give a gap of 5
            // and a range of 5 to 65. A flat track has no span, so a fixed 30 is used instead: a
            // constant 100 becomes 70 to 130.
            double gap = range * 0.1;
            if (gap == 0) {
                gap = 30;
            }
            tempMin = tempMin - gap;
            tempMax = tempMax + gap;

            mGraphMax = tempMax;
            mGraphMin = tempMin;

            mGraphView.setRange(0, (float) mGraphMin, (float) mGraphMax);
        } else {
            // With no altitude samples, graph 0 gets a fixed range centred on zero.
            mGraphView.setRange(0, -30, 30);
        }
    }

    @Override
    public void plotCompareData() {
        List<AltitudePoint> altitudePoints = mCompareResult.getAltitudeList();

        if (altitudePoints != null && altitudePoints.size() > 0) {

            int byCount = altitudePoints.size() / 180;
            RollingAverage rollingAverage = new RollingAverage(byCount);
            int timeSec = 0;
            double altitudeAverage = 0;
            double tempMax = Double.NEGATIVE_INFINITY;
            double tempMin = Double.MAX_VALUE;

            for (AltitudePoint point : altitudePoints) {
                timeSec = (int) point.getTimestamp() / 1000;
                altitudeAverage = rollingAverage.addSample(point.getAltitude());
                mGraphView.addData(timeSec, (float) altitudeAverage, 1);
                if (tempMax < altitudeAverage) {
                    tempMax = altitudeAverage;
                }
                if (tempMin > altitudeAverage) {
                    tempMin = altitudeAverage;
                }
            }

            // Merging with the main workout's extremes lets both lines share one scale. mMax and
            // mMin keep their earlier values if plotData found no samples.
            tempMax = Math.max(mMax, tempMax);
            tempMin = Math.min(mMin, tempMin);
            double range = tempMax - tempMin;
            double gap = range * 0.1;
            if (gap == 0) {
                gap = 30;
            }
            tempMin = tempMin - gap;
            tempMax = tempMax + gap;

            mGraphMax = tempMax;
            mGraphMin = tempMin;

            // Both graphs get the same bounds so the two lines are drawn against one axis.
            mGraphView.setRange(0, (float) mGraphMin, (float) mGraphMax);
            mGraphView.setRange(1, (float) mGraphMin, (float) mGraphMax);
        }
    }

    @Override
    public int getLineColor() {
        return JogLogType.getBaseColor700(getContext(), JogLogType.Type.Altitude);
    }

}
