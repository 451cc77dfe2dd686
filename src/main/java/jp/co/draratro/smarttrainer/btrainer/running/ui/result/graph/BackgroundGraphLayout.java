/*
 * Draws only the shared frame of the result graphs: the time axis, horizontal grid lines,
 * container and scales, with no data line of its own. A caller first runs refresh with the graph
 * length in seconds. It then calls setScale for each of the two placeholder graphs, giving each y
 * axis its bounds, unit, color and position. update is overridden so that setting a workout only
 * cancels zoom and redraws, without clearing or rebuilding this setup.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.graph;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph.GraphCommonData.IScaleTextGenerator;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph.GraphData.ScalePosition;

public class BackgroundGraphLayout extends BaseResultGraphLayout {

    public BackgroundGraphLayout(Context context) {
        super(context);
    }

    public BackgroundGraphLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundGraphLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public IScaleTextGenerator getScaleTextGenerator() {
        return null;
    }

    @Override
    public String getUnitString() {
        return null;
    }

    @Override
    public int getLineColor() {
        return 0;
    }

    @Override
    public void plotData() {
        // This class's update does not call plotData, so these flags take effect only when a
        // caller invokes it directly.
        mGraphView.setDrawContainer(true);
        mGraphView.setDrawScale(true);
    }

    @Override
    public void plotCompareData() {

    }

    /**
     * Rebuilds the graph for graphSec seconds with the same colors, sizes and time-axis step as
     * the base update. It then adds graphs 0 and 1 as empty holders for the two y scales that
     * setScale fills in.
     */
    public void refresh(int graphSec) {
        int mScaleColor = getResources().getColor(R.color.c3);
        int mLabelColor = getResources().getColor(R.color.c3);
        int mLabelSizePixel = (int) getResources().getDimension(R.dimen.font_size_SSS);
        int mScaleMargin = (int) getResources().getDimension(R.dimen.margin_size_ss);
        int mDefaultScaleStep = getTimeScaleInterval(graphSec);

        int mHorizontalLineWidth = (int) getResources().getDimension(R.dimen.result_graph_horizontal_line_height);

        mGraphView.createGraph(graphSec);
        mGraphView.setScaleSetting(mScaleColor, mLabelColor, mLabelSizePixel);
        mGraphView.setHorizontalLineSetting(Color.argb(26, 0, 0, 0), mHorizontalLineWidth, 0.5);
        mGraphView.setScaleMargin(mScaleMargin);
        mGraphView.setXScaleInterval(mDefaultScaleStep, mTimeScaleGenerator);
        mGraphView.setTypeface(mTypeface);

        mGraphView.setDrawContainer(true);
        mGraphView.setDrawScale(true);

        mGraphView.addGraph(0, 1);
        mGraphView.addGraph(0, 1);

        mGraphView.draw();
    }

    /**
     * Configures the scale of graphId, which refresh must already have added, and redraws on every
     * call.
     */
    public void setScale(int graphId, double min, double max, String unit, int color, ScalePosition positionType, IScaleTextGenerator generator) {
        mGraphView.setScalePosition(graphId, positionType);
        mGraphView.setYScaleInterval(graphId, generator);
        mGraphView.setRange(graphId, (float) min, (float) max);
        mGraphView.setYScaleUnitString(graphId, unit);
        mGraphView.setYScaleColor(graphId, color);
        mGraphView.draw();
    }

    @Override
    protected void update() {
        mGraphView.cancelZoom();
        mGraphView.draw();
    }
}
