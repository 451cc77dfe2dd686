/*
 * Base view for the workout result graphs; it wraps one GraphView and rebuilds it whenever a
 * workout or comparison workout is set. update sizes the time axis to the longer elapsed time and
 * makes graph 0 the workout's stroke line and graph 1 a translucent fill for the comparison. It
 * then calls the subclass's plotData, and plotCompareData only if a comparison exists, before
 * cancelling zoom and drawing. Subclasses fill mMax and mMin with raw extremes and mGraphMax and
 * mGraphMin with the padded range. Shared label generators turn axis values into text, and some of
 * them depend on the unit in mType that update refreshes.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.graph;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph.GraphCommonData;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph.GraphData;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph.GraphData.ScalePosition;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph.GraphView;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

public abstract class BaseResultGraphLayout extends FrameLayout {

    protected GraphView mGraphView;
    protected double mMax;
    protected double mMin;
    protected double mGraphMax;
    protected double mGraphMin;
    protected double mCompareMax;
    protected double mCompareMin;
    /**
     * Applied to the graph on the next update or refresh; setTypeface by itself does not redraw.
     */
    Typeface mTypeface;

    /**
     * Length unit read at the start of update; the altitude and stride generators check it to
     * choose meters or feet.
     */
    DistanceUnit mType;

    protected WorkoutDetail mResult;
    protected WorkoutDetail mCompareResult;

    public BaseResultGraphLayout(Context context) {
        super(context);
        init(context);
    }

    public BaseResultGraphLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseResultGraphLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mGraphView = new GraphView(context);
        addView(mGraphView);
    }

    /**
     * X values are seconds, and labels show whole minutes, so 150 prints 2.
     */
    GraphCommonData.IScaleTextGenerator mTimeScaleGenerator = new GraphCommonData.IScaleTextGenerator() {
        @Override
        public String getScaleText(float time) {
            return String.valueOf((int) (time / 60.0f));
        }
    };

    GraphCommonData.IScaleTextGenerator mDefaultScaleTextGenerator = new GraphCommonData.IScaleTextGenerator() {
        @Override
        public String getScaleText(float value) {
            return String.valueOf((int) value);
        }
    };

    /**
     * The value is truncated to a whole number before DateUtils formats it as a pace.
     */
    GraphCommonData.IScaleTextGenerator mPaceScaleTextGenerator = new GraphCommonData.IScaleTextGenerator() {
        @Override
        public String getScaleText(float time) {
            long timeL = (long) time;
            return DateUtils.formatPace(timeL);
        }
    };

    GraphCommonData.IScaleTextGenerator mAltitudeScaleTextGenerator = new GraphCommonData.IScaleTextGenerator() {
        @Override
        public String getScaleText(float meter) {
            String text;
            // In mile mode the value in meters is shown as feet with one decimal; otherwise it is
            // shown in meters with one decimal.
            if (mType == DistanceUnit.mile) {
                double feet = UnitConverter.metersToFeet(meter);
                text = TextFormat.formatNumber(feet, 1, false);
            } else {
                text = TextFormat.formatFloat(meter, 1);
            }

            return text;
        }
    };


    GraphCommonData.IScaleTextGenerator mPitchScaleTextGenerator = new GraphCommonData.IScaleTextGenerator() {
        @Override
        public String getScaleText(float pitch) {
            // Converts a per-second value to per minute and truncates it, so 3.0 becomes 180.
            int pitchPerMinute = (int) (pitch * 60.0f);
            return String.valueOf(pitchPerMinute);
        }
    };

    GraphCommonData.IScaleTextGenerator mStrideScaleTextGenerator = new GraphCommonData.IScaleTextGenerator() {
        @Override
        public String getScaleText(float meter) {
            String text;
            if (mType == DistanceUnit.mile) {
                double feet = UnitConverter.metersToFeet(meter);
                text = TextFormat.formatNumber(feet, 1, false);
            } else {
                text = TextFormat.formatFloat(meter, 1);
            }

            return text;
        }
    };

    public void setGraphPitch(float pitch) {
        mGraphView.setGraphPitch(pitch);
    }

    /**
     * Container and scale drawing are switched off before the rebuild, so a caller that wants them
     * must turn them back on afterwards.
     */
    public void setWorkoutResult(WorkoutDetail mResult) {
        this.mResult = mResult;
        mGraphView.setDrawContainer(false);
        mGraphView.setDrawScale(false);
        update();
    }

    /**
     * Triggers a full rebuild, and passing null drops the comparison line because update skips
     * plotCompareData.
     */
    public void setCompareWorkoutResult(WorkoutDetail mCompareResult) {
        this.mCompareResult = mCompareResult;
        update();
    }

    public void initGraph() {
    }

    public void setDrawContainer(boolean draw) {
        mGraphView.setDrawContainer(draw);
        mGraphView.draw();
    }

    public void setDrawScale(boolean draw) {
        mGraphView.setDrawScale(draw);
        mGraphView.draw();
    }

    public void setScrollPosition(int x) {
        mGraphView.setScrollPosition(x);
    }

    public void setSeekBarPosition(int x) {
        mGraphView.setSeekBarPosition(x);
    }

    public void setScalePosition(ScalePosition position) {
        mGraphView.setScalePosition(0, position);
    }

    public void setOnFlickListener(GraphView.OnFlickListener listener) {
        mGraphView.setOnFlickListener(listener);
    }

    public abstract void plotData();

    public abstract void plotCompareData();

    public abstract GraphCommonData.IScaleTextGenerator getScaleTextGenerator();

    public abstract String getUnitString();

    public abstract int getLineColor();

    public void setTypeface(Typeface mTypeface) {
        this.mTypeface = mTypeface;
    }

    public double getGraphMax() {
        return mGraphMax;
    }

    public double getGraphMin() {
        return mGraphMin;
    }

    protected void update() {
        mType = UnitConverter.getLengthUnit(getContext());
        // Length of the longer workout in seconds, or -1 when no workout is set.
        int nGraphSec = getMaxTime();
        // Clears first so lines and ranges from a previous workout are not carried over.
        mGraphView.clearAll();

        int mScaleColor = getResources().getColor(R.color.c3);
        int mLabelColor = getResources().getColor(R.color.c3);
        int mLabelSizePixel = (int) getResources().getDimension(R.dimen.font_size_SSS);
        int mScaleMargin = (int) getResources().getDimension(R.dimen.margin_size_ss);
        int mDefaultScaleStep = getTimeScaleInterval(nGraphSec);
        int mLineWidth = (int) getResources().getDimension(R.dimen.result_graph_line_width);
        int mHorizontalLineWidth = (int) getResources().getDimension(R.dimen.result_graph_horizontal_line_height);

        mGraphView.createGraph(nGraphSec);
        mGraphView.setTypeface(mTypeface);
        mGraphView.setScaleSetting(mScaleColor, mLabelColor, mLabelSizePixel);
        mGraphView.setHorizontalLineSetting(Color.argb(26, 0, 0, 0), mHorizontalLineWidth, 0.5);
        mGraphView.setScaleMargin(mScaleMargin);
        mGraphView.setXScaleInterval(mDefaultScaleStep, mTimeScaleGenerator);

        // Graph 0 holds the workout as a line in the subclass's color and carries the visible y
        // scale with its unit.
        mGraphView.addGraph(1, 0);
        mGraphView.setGraphType(0, GraphData.GraphType.STROKE);
        mGraphView.setLineColor(0, getLineColor());
        mGraphView.setYScaleUnitString(0, getUnitString());
        mGraphView.setYScaleInterval(0, getScaleTextGenerator());
        mGraphView.setYScaleColor(0, getLineColor());


        // Settings for compare.
        mGraphView.addGraph(1, 0);
        // Graph 1 holds the comparison as a faint fill with no scale shown, though it uses the
        // same label generator.
        mGraphView.setGraphType(1, GraphData.GraphType.FILL);
        mGraphView.setLineColor(1, 0x1A000000);
        mGraphView.setScalePosition(1, ScalePosition.NONE);
        mGraphView.setYScaleInterval(1, getScaleTextGenerator());


        // plotCompareData() uses the range found by plotData().
        plotData();
        if (this.mCompareResult != null) {
            plotCompareData();
        }

        // Resets zoom so each rebuilt graph is first drawn at its full extent.
        mGraphView.cancelZoom();
        draw();

    }

    public void draw() {
        mGraphView.draw();
    }

    public void drawUntil(float until) {
        mGraphView.drawUntil(until);
    }

    /**
     * Picks the x-axis label step in seconds: every minute under 10 minutes, every 5 minutes under
     * 30, and every 10 minutes under 90. Longer runs add 10 minutes per started 100 minutes, so
     * 7200 s gives (1+1)*600 = 1200 and 12000 s gives 1800.
     */
    protected int getTimeScaleInterval(int sec) {
        int timeScale;

        if (sec < 600) { // 0 ~ 10 min
            timeScale = 60;
        } else if (sec < 1800) { // 10 min ~ 30 min
            timeScale = 300; // 5min./peace
        } else if (sec < 5400) { // 30 min ~ 1 hour 30 min
            timeScale = 600; // 10 min./peace
        } else {
            timeScale = (sec / 6000 + 1) * 600;
        }

        return timeScale;
    }

    /**
     * Returns the longer elapsed time of the two workouts in whole seconds, so 1,800,500 ms gives
     * 1800, and -1 when no workout is set.
     */
    public int getMaxTime() {
        if (mResult == null) {
            return -1;
        }
        int totalSec = (int) mResult.getWorkoutSummary().getElapsedTime() / 1000;
        int compareTotalSec = 0;

        if (mCompareResult != null) {
            compareTotalSec = (int) (mCompareResult.getWorkoutSummary().getElapsedTime() / 1000);

            if (totalSec < compareTotalSec) {
                return compareTotalSec;
            }
        }

        return totalSec;
    }

}
