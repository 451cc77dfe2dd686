package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.os.Bundle;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.history.HistoryGraphBar;
import jp.co.draratro.smarttrainer.btrainer.running.ui.history.HistoryGraphFragment;

/**
 * The fragment for drawing the distance graph with a focused range
 */
public class DistanceTransitionGraphFragment extends HistoryGraphFragment {

    /**
     * Graph Color
     */
    int mGraphColor;

    /**
     * Start of range
     */
    double mStart;

    /**
     * End of range
     */
    double mEnd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGraphColor = JogLogType.getBaseColor500(getActivity(), JogLogType.Type.Distance);
    }

    @Override
    public void onResume() {
        super.onResume();

        // mGraphBarList is null until the bars are built. In that case the animation is not
        // started.
        if (mGraphBarList != null) {
            // Starting animation
            start();
        }
    }

    @Override
    protected void onLayoutInitializeCompleted() {
        super.onLayoutInitializeCompleted();
        // The bars are built now, after the first layout
        start();
    }

    /**
     * Integer division. A 1080 px layout gives 54 px bars, and a layout not yet measured (width 0)
     * gives 0.
     */
    @Override
    protected int getGraphBarWidth() {
        // Twenty bars fit into the layout width
        return mLayout.getWidth() / GRAPH_SHOWN_COUNT;
    }

    @Override
    protected int getGraphBarMarginLeft() {
        return (int) getResources().getDimension(R.dimen.main_graph_bar_margin);
    }

    @Override
    protected int getGraphBarMarginRight() {
        return 0;
    }

    /**
     * Sets the range to be gradated
     *
     * @param start
     *            Start of range
     * @param end
     *            End of range
     */
    public void setFocusedRange(double start, double end) {

        // Keep the range so that start() can apply it again
        mStart = start;
        mEnd = end;

        if (mGraphBarList != null) {
            for (int ii = 0; ii < mGraphBarList.size(); ++ii) {
                HistoryGraphBar graphBar = mGraphBarList.get(ii);
                int color = mGraphColor;

                // A bar is faint when ii <= start-1 or ii >= end, and fades in for ii between
                // start-1 and start. For example, with start 2.5 and end 6, bar 1 is faint, bar 2
                // gets alpha 153 (0.5*204+51), bars 3 to 5 are full, and bar 6 is faint. With the
                // defaults 0 and 0, every bar is faint.
                double startRate = ii - (start - 1.0);
                double endRate = end - ii;

                if (startRate <= 0 || endRate <= 0) {
                    // Outside the range: faint color
                    int alpha = 0x33;
                    // The alpha replaces the top byte, from 0x33 at rate 0 up to 0xff at rate 1.
                    color = (color & 0x00ffffff);
                    color = (alpha << 24) | color;
                } else if (startRate < 1.0) {
                    // Gradation change
                    int alpha = (int) (startRate * (0xff - 0x33) + 0x33);
                    color = (color & 0x00ffffff);
                    color = (alpha << 24) | color;
                } else if (endRate < 1.0) {
                    // Gradation change
                    int alpha = (int) (endRate * (0xff - 0x33) + 0x33);
                    color = (color & 0x00ffffff);
                    color = (alpha << 24) | color;
                }
                // Bars inside the range keep mGraphColor unchanged.
                graphBar.setBackgroundColor(color);
            }
        }
    }

    /**
     * Start of animation
     */
    public void start() {

        // With no mUserRecord, only the stored range is applied.
        if (mUserRecord != null) {
            // Obtain a value for distance as logs
            mCurrentMax = getDistance(mUserRecord.getBestDistance().getValue());
            // Display a graph in the animation, bars scaled to the maximum distance
            showGraphWithDelayAnimation(calcBarDistanceHeightRate(mCurrentMax));
        }

        setFocusedRange(mStart, mEnd);
    }

}
