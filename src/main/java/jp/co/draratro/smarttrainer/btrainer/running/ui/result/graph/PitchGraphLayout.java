/*
 * Plots smoothed pitch samples for a result on series 0 and for a compared result on series 1,
 * using a shared axis. plotData records the unpadded extremes in mMax and mMin. plotCompareData
 * merges its own extremes with those, pads the combined range and applies it to both series, so it
 * depends on plotData having run first. Unlike the pace graph, the bounds go to setRange lowest
 * first and no upper cap applies.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.graph;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.PitchSample;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType.Type;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph.GraphCommonData.IScaleTextGenerator;
import jp.co.draratro.smarttrainer.btrainer.running.util.RollingAverage;

public class PitchGraphLayout extends BaseResultGraphLayout {

    public PitchGraphLayout(Context context) {
        super(context);
    }

    public PitchGraphLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PitchGraphLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLineColor() {
        return JogLogType.getBaseColor700(getContext(), Type.Pitch);
    }

    @Override
    public IScaleTextGenerator getScaleTextGenerator() {
        // Returns the generator held by the base class instead of building a new one on each call.
        return mPitchScaleTextGenerator;
    }

    @Override
    public String getUnitString() {
        return getContext().getResources().getString(R.string.id_txt_bracket_bpm);
    }

    @Override
    public void plotCompareData() {
        // The compared run goes on series 1, and a null or empty list leaves the graph untouched.
        List<PitchSample> list = mCompareResult.getPitchList();
        if (list != null && !list.isEmpty()) {
            // Integer division: 3600 samples gives 20, and any list shorter than 180 samples gives
            // 0.
            RollingAverage rolingAverage = new RollingAverage(list.size() / 180);
            double max = Double.MIN_VALUE;
            double min = Double.MAX_VALUE;
            for (PitchSample sample : list) {
                // The timestamp is cast to int before the division by 1000, so the x value is a
                // whole number of seconds.
                int time = (int) sample.getTimestamp() / 1000;
                float pitch = (float) rolingAverage.addSample(sample.getPitch());
                mGraphView.addData(time, pitch, 1);
                if (max < pitch) {
                    max = pitch;
                }
                if (pitch < min) {
                    min = pitch;
                }
            }
            // Combines with the extremes saved by plotData, so both series fit inside the same
            // range.
            max = Math.max(mMax, max);
            min = Math.min(mMin, min);
            // Pads by 10% of the span: 150..180 gives 3, so the range becomes 147..183. A zero
            // span uses a padding of 10.
            double space = (max - min) * 0.1;
            if (space == 0) {
                // max == min
                space = 10;
            }
            max += space;
            min -= space;

            // Keeps the padded lower bound from going negative: a minimum of 5 with a padding of
            // 10 is floored to 0.
            if (min < 0) {
                min = 0;
            }

            mGraphMax = max;
            mGraphMin = min;
            mGraphView.setRange(0, (float) mGraphMin, (float) mGraphMax);
            // Both series get the identical range so the two runs can be compared directly.
            mGraphView.setRange(1, (float) mGraphMin, (float) mGraphMax);
        }
    }

    @Override
    public void plotData() {
        List<PitchSample> list = mResult.getPitchList();
        if (list != null && !list.isEmpty()) {
            RollingAverage rolingAverage = new RollingAverage(list.size() / 180);
            double max = Double.MIN_VALUE;
            double min = Double.MAX_VALUE;
            for (PitchSample sample : list) {
                int time = (int) sample.getTimestamp() / 1000;
                float pitch = (float) rolingAverage.addSample(sample.getPitch());
                mGraphView.addData(time, pitch, 0);
                if (max < pitch) {
                    max = pitch;
                }
                if (pitch < min) {
                    min = pitch;
                }
            }

            // Stores the unpadded extremes for plotCompareData to merge.
            mMax = max;
            mMin = min;
            double space = (max - min) * 0.1;
            if (space == 0) {
                // max == min
                space = 10;
            }
            max += space;
            min -= space;

            if (min < 0) {
                min = 0;
            }
            mGraphMax = max;
            mGraphMin = min;
            mGraphView.setRange(0, (float) mGraphMin, (float) mGraphMax);
        }
    }

}
