/*
 * Passes each frame's animated fraction to the graph view, which redraws that share of the graph.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph;

import android.animation.ValueAnimator;

class GraphAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    final GraphView graphView;

    GraphAnimationListener(GraphView view) {
        this.graphView = view;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // The cast fits the float animator that drawWithAnimation creates with ofFloat.
        float progress = (Float) animation.getAnimatedValue();
        this.graphView.drawProgress(progress);
    }

}
