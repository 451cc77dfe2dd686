/*
 * Inflates a graph layout, gives series 0 its line width, and then on each updateView call appends
 * one point from the run stats and redraws. mGraphView is assigned only in onCreateView, so
 * updateView must not be called before the view exists.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph.GraphView;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

/**
 * Plots the speed against run elapsed time in a GraphView.
 */
public class RealtimeGraphFragment extends JogBaseFragment {
    GraphView mGraphView;
    RelativeLayout mLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_jogging_graph, container, false);
        mGraphView = (GraphView)mLayout.findViewById(R.id.graphViewRealtime);

        if(UnitConverter.getLengthUnit(getApplicationContext()) == DistanceUnit.mile) {
        }

        // Configures series 0, the same series index that updateView adds points to.
        mGraphView.setLineWidth(2, 0);

        return mLayout;
    }

    @Override
    public void  onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Each call appends a single point and never removes one, so the graph keeps every sample sent
     * since the view was created.
     */
    public void updateView(RunStats targetState) {
        float currentSpeed;

        // Narrowed to float to match the y value passed to addData.
        currentSpeed = (float) targetState.getSpeed();
        // The x value is the elapsed time divided by 1000. The series index 0 matches the one passed
        // to setLineWidth.
        mGraphView.addData(targetState.getElapsedTime()/1000, currentSpeed, 0);

        // Redraws after every point so the graph follows the run in real time.
        mGraphView.draw();
    }
}
