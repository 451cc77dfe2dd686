/*
 * Hosts a PaceTransitionGraphView in a FrameLayout and feeds it one point per recent workout, each
 * pace mapped to a rate between 0 and 1. When layout initialization completes, and on resume once
 * mIsUIInitialized is set, createPaceGraph sizes the view from the layout width and dimension
 * resources and loads the data. Then start clears the view and animates the drawing.
 * setFocusedRange forwards a focus range and redraws only after a first draw was requested, which
 * mIsDrawed records.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;

/**
 * 最新のペーストランジションを表示するグラフの表示用Fragment。
 * 
 */
public class PaceTransitionGraphFragment extends JogBaseFragment {

	/**
	 * FrameLayoutのインスタンス。
	 */
	FrameLayout mLayout;

	/**
	 * 描画済みであることを示すフラグ。
	 */
	boolean mIsDrawed = false;

	/**
	 * トランジションのグラフを描画する自作View。
	 */
	PaceTransitionGraphView mGraphView;

	/**
	 * ペースのグラフに最大数。
	 */
	static final int GRAPH_COUNT = 20;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayout = new FrameLayout(getActivity().getApplicationContext());
		mGraphView = new PaceTransitionGraphView(getActivity().getApplicationContext());
		mLayout.addView(mGraphView);
		return mLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Before the layout is initialized mLayout has no width yet, so the graph is built only
		// through onLayoutInitializeCompleted.
		if (mIsUIInitialized) {
			createPaceGraph();
			start();
		}
	}

	@Override
	protected void onLayoutInitializeCompleted() {
		super.onLayoutInitializeCompleted();
		createPaceGraph();
		start();
	}

	/**
	 * グラフアニメーションの開始。
	 */
	public void start() {
		drawGraph();
	}

	/**
	 * フォーカス範囲を設定する。
	 * @param start
	 * @param end
	 */
	public void setFocusedRange(double start, double end) {
		mGraphView.setFocusRange(start, end);
		// Before the first drawGraph only the range is stored; the view's draw also does nothing
		// while an animation runs.
		if (mIsDrawed) {
			mGraphView.draw();
		}
	}

	/**
	 * ペース／トランジショングラフを生成する。
	 */
	private void createPaceGraph() {
		float stroke = getActivity().getResources().getDimension(R.dimen.main_graph_stroke_width);
		float split = getActivity().getResources().getDimension(R.dimen.main_graph_bar_margin);
		// getWidth() and GRAPH_COUNT are both int, so the division truncates before split is
		// subtracted: width 1080 and split 4 give 54 - 4 = 50, so points sit 54 px apart with a 25
		// px side margin.
		float width = mLayout.getWidth() / GRAPH_COUNT - split;
		float top = getActivity().getResources().getDimension(R.dimen.main_graph_margin_top);

		mGraphView.setLineColor(JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Pace, 0.6f));
		mGraphView.setCircleColor(JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Pace));
		mGraphView.setLineWidth(stroke);
		mGraphView.setSideMargin(width / 2);
		mGraphView.setSplitWidth(width + split);
		mGraphView.setTopMargin(top);
		mGraphView.setFocusedCircleRadius(getResources().getDimension(R.dimen.main_graph_point_radius_focused));
		mGraphView.setUnfocusedCircleRadius(getResources().getDimension(R.dimen.main_graph_point_radius_normal));

		List<WorkoutSummary> summaries = getJogApplication().getUserDataHolder().getPartialWorkoutResultSummaries(GRAPH_COUNT, 0);

		if (summaries != null && summaries.size() > 0) {
			getView().setVisibility(View.VISIBLE);

			final int size = summaries.size();
			ArrayList<Float> rateList = new ArrayList<Float>();
			// Besides the list size, the loop also stops after 30 entries.
			for (int i = 0; i < size && i < 30; i++) {
				WorkoutSummary summary = summaries.get(i);
				double dist = summary.getTotalDistance() / 1000.0d;
				if (0.01 <= dist) {
					// 1kmあたりのペースを3分〜15分の範囲に収める
					double pace = (summary.getElapsedTime() / dist);
					// Time per km is clamped to the 3 to 15 minute range given in the comment
					// above, with the bounds written in milliseconds.
					if (pace > 900000) {
						pace = 900000;
					} else if (pace < 180000) {
						pace = 180000;
					}
					// Linear map onto 0..1: 5 km in 1,800,000 ms gives 360000 per km and (360000 -
					// 180000) / 720000 = 0.25; slower paces get larger rates, which the view plots
					// lower.
					rateList.add((float) ((pace - 180000.0) / (900000.0f - 180000.0f)));
				} else {
					// Under 10 m no pace is computed and the point goes to rate 1, the slow end.
					rateList.add(1f);
				}
			}
			mGraphView.setData(rateList);
		} else {
			// The empty list still replaces earlier points before the view is hidden.
			mGraphView.setData(new ArrayList<Float>());
			getView().setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * グラフ描画の指示。
	 */
	private void drawGraph() {
		mGraphView.clear();
		mGraphView.drawWithAnimation();
		// Set even when drawWithAnimation drew nothing because the surface size was not yet known.
		mIsDrawed = true;
	}

}
