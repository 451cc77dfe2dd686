/*
 * Shows a line graph of recent workouts' pace or average heart rate, with a shaded band for the
 * target range chosen on the goal screen. onCreate creates and initialises three managers, and
 * onDestroy releases them. onLayoutInitializeCompleted sizes the graph and loads the workout
 * summaries. setTargetType picks the colours and, for heart-rate types, the maximum and resting
 * heart rate that bound the scale. setTargetRange then places the band and plots points normalised
 * to 0 to 1 between mMaxValue and mMinValue; it iterates mSummaries, so the layout callback has to
 * run first.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningTotals;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.PaceTransitionGraphView;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

/**
 * ヘルスモード・粗食燃焼モードでの運動メニューの目標設定画面で、目標に対する現在値を把握するためのグラフです。
 *
 */
public class CompareTransitionGraphFragment extends JogBaseFragment {

	/** グラフに表示する最大スプリット数です。 */
	private static final int GRAPH_COUNT = 20;

	/** 現在のペースの最遅値(ミリ秒/km) */
	private static final int SLOWEST_PACE_MILLI_SEC = 1259000;

	/** ペース・心拍・歩数の何れのグラフかを表します。 */
	private WorkoutType mType;

	/** マイル・km設定を保持します。 */
	private DistanceUnit mUnitType;

	/** 目標設定画面で上限値として選択された値を保持します。 */
    private int mUpperTargetValue;

    /** 目標設定画面で下限値として選択された値を保持します。 */
    private int mLowerTargetValue;

    /** グラフの最大値を保持します。 */
    private int mMaxValue = 0;

    /** グラフの最小値を保持します。 */
    private int mMinValue = SLOWEST_PACE_MILLI_SEC;

    /** 過去のワークアウト結果データです。 */
    private List<WorkoutSummary> mSummaries;

	/**
	 * Created in onCreate and released in onDestroy. They supply the user id, the profile with its
	 * heart rates, and the running totals.
	 */
	private AccountManager mAuthController;
	private CurrentWorkoutService mProfileController;
	private RunningManager mResultController;

	private PaceTransitionGraphView mGraphView;

    /** グラフのレコードを表すグラフレイアウトです。 */
	private RecordGraphLayout mRecordGraphLayout;

	/** 現在設定をレイアウト上にマッピングしたパーツです。 */
	private View mTargetZoneCurrent;


	/** 目標に対する現在値をユーザーに知らせるためのレイアウトです。目標の上下限値をレイアウローとして保持しています。 */
	private FrameLayout mTargetZone;

	/**
	 * Tinted with the type colour at 5 percent strength by setTargetType.
	 */
	private View mBackground;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        mResultController = new RunningManager();
		mResultController.init(getApplicationContext());

		mAuthController = new AccountManager(getApplicationContext());
		mAuthController.init(getApplicationContext());

		mProfileController = new CurrentWorkoutService(getApplicationContext());
		mProfileController.init(getApplicationContext());

		// Cached unit used by getPace. setTargetRange reads the unit again from the activity when
		// it converts the slowest pace.
		mUnitType = UnitConverter.getLengthUnit(getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.fragment_edit_plan_compare_trasition, container, false);

		mGraphView = (PaceTransitionGraphView) v.findViewById(R.id.graphView);
		mGraphView.setFocusRange(0d, 1d);

		mTargetZone = (FrameLayout) v.findViewById(R.id.viewTargetBar);
		mTargetZoneCurrent = v.findViewById(R.id.viewCurrent);
		// Hidden until a later step shows it.
		mTargetZoneCurrent.setVisibility(View.INVISIBLE);
		mBackground = v.findViewById(R.id.viewBackground);

        mRecordGraphLayout = (RecordGraphLayout)v.findViewById(R.id.recordLayout);
		return v;
	}

	@Override
	public void onDestroy() {
		mResultController.release(getApplicationContext());
		mProfileController.release(getApplicationContext());
		mAuthController.release(getApplicationContext());

		super.onDestroy();
	}

	@Override
    protected void onLayoutInitializeCompleted(){
		super.onLayoutInitializeCompleted();

		initGraph();

	    mRecordGraphLayout.setClientHeight(mGraphView.getHeight());
	    // Offsets the record layout by the graph view's top, so its lines match the plotted area.
	    mRecordGraphLayout.setPadding(mGraphView.getTop());

		// Makes the current marker one split wide; e.g. 400 px / 20 = 20 px.
		mTargetZoneCurrent.getLayoutParams().width = mGraphView.getWidth() / GRAPH_COUNT;
		mTargetZoneCurrent.requestLayout() ;

		// Loads the summaries that both draw methods plot. With none, the record layout is removed
		// from layout.
		mSummaries = this.getJogApplication().getUserDataHolder().getPartialWorkoutResultSummaries(GRAPH_COUNT, 0);
		if(mSummaries.size() <= 0){
			// no record
			mRecordGraphLayout.setVisibility(RecordGraphLayout.GONE);
		}else{
			mRecordGraphLayout.setVisibility(RecordGraphLayout.INVISIBLE);
		}
	}

	/**
	 * グラフ上にトレーニングで設定されたペースの上下限値をぬき色で表示します。
	 * 上限値には閾値となる線を、下限値は上限値との領域を表示します。また、選択された上下限値に基づき、領域の着色を行います。
	 * @param min 選択値の下限値
	 * @param max 選択値の上限値
	 */
	public void setTargetRange(int min, int max) {
		// Stored first, because the draw methods read both values to plot the midpoint of the
		// target range.
		mLowerTargetValue = min;
		mUpperTargetValue = max;

        DistanceUnit unit = UnitConverter.getLengthUnit(getActivity());
		// For metre units the limit stays in milliseconds per km. Otherwise it goes through the
		// same conversion as getPace, so it can be compared with converted paces.
		int slowest = (int)(unit == DistanceUnit.meter ? SLOWEST_PACE_MILLI_SEC : UnitConverter.milesToKmPerHour(SLOWEST_PACE_MILLI_SEC) / 1000.0);

		if (mType == WorkoutType.PACE) {

			/*
			 * 選択ペースの下限値ラインの位置算出
			 */
			RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) mTargetZone.getLayoutParams();

			/*
			 * 過去のワークアウト結果トップデータから取得したペースをグラフの上端とします。
			 */
			RunningTotals data = this.mProfileController.getTotals(this.mAuthController.getUserId());
			// The pace scale is inverted: mMaxValue holds the faster, smaller pace drawn at the
			// top, and mMinValue holds the slower pace at the bottom.
			double pace = 0;
			if (data != null) {
				pace = getPace(data.getBestAvgPace().getValue());
			}

			double avg = (mLowerTargetValue + mUpperTargetValue) / 2;
			// より速い方をグラフ上端とする
			if (pace < avg) {
				mMaxValue = (int)pace;
			} else {
				mMaxValue = (int)avg;
			}

			// Widens the slow end to the slowest past workout. Adding 1.0 to the distance keeps a
			// zero-distance workout from dividing by zero.
			for (WorkoutSummary t : mSummaries) {
				double p = getPace(t.getElapsedTime() * 1000L / (t.getTotalDistance() + 1.0));
				if (avg < p) {
					avg = p;
				}
			}
			mMinValue = (int)avg;

			// 最遅値を運用範囲とする
			if (slowest < mMinValue) {
				mMinValue = slowest;
			}

			// E.g. with a fast end of 300000, a slow end of 600000, an upper pace of 360000 and a
			// 300 px graph, the band top is 60000/300000 * 300 = 60 px; a lower pace of 420000
			// gives a 60 px height.
			int top = (int)((mUpperTargetValue - mMaxValue) / ((double)mMinValue - mMaxValue) * (mGraphView.getHeight()));
			l.topMargin = top;

			/*
			 * 選択ペースの上限値ラインの位置算出
			 */
			int height = (int)((mLowerTargetValue - mUpperTargetValue) / ((double)mMinValue - mMaxValue) * (mGraphView.getHeight()));
			// Clamps the height so the band never extends below the bottom of the graph.
			l.height = (mGraphView.getHeight() - top < height) ? mGraphView.getHeight() - top : height;
			mTargetZone.requestLayout() ;

			// 現在値：過去のワークアウト結果の全データ上のトップデータを使用します
			if (data != null) {
				double p = getPace(data.getBestAvgPace().getValue());

				// The average pace is total time per kilometre. It is raised to at least the best
				// pace, so the average line never plots faster than the best.
				double v = getPace(data.getTotalTime() / (data.getTotalDistance() / 1000.0));
				if (v < p) {
					v = p;
				}

	            mRecordGraphLayout.setRange(mMaxValue, mMinValue);
	            mRecordGraphLayout.setValue(p, v);
			}
			else {
				// Without totals the record layout is hidden but still keeps its space.
				mRecordGraphLayout.setVisibility(RecordGraphLayout.INVISIBLE);
			}

			drawPaceGraph();
		}
		else if ((mType == WorkoutType.FAT_BURN || mType == WorkoutType.HEALTH || mType == WorkoutType.STAMINA) && mUpperTargetValue != 0) {

			/*
			 * 選択心拍の下限値ラインの位置算出
			 */
			RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) mTargetZone.getLayoutParams();

			// Reached only for heart-rate types with a nonzero upper value. The scale runs from
			// resting heart rate at the bottom to maximum at the top. E.g. max 190, rest 60, range
			// 130 to 160 on a 260 px graph gives a height and top margin of 60 px each.
			l.height = (int)(mGraphView.getHeight() * ((double)(mUpperTargetValue - mLowerTargetValue) / (mMaxValue - mMinValue)) );
			l.topMargin = (int)(mGraphView.getHeight() * ((double)(mMaxValue - mUpperTargetValue) / (mMaxValue - mMinValue)) );

			mTargetZone.requestLayout() ;

			drawHeartRateGraph();
		}
	}

	/**
	 * 上限値と下限値、心拍に基づきm遷移型グラフで現在の値を表示します。
	 */
	private void drawHeartRateGraph() {

		// Plots the target midpoint first and then up to 30 workouts. Each point is 1 minus its
		// position between resting and maximum heart rate, so 0 is the top, matching the band
		// offset. E.g. rest 60, max 190 and an average of 125 give 0.5.
		if (mSummaries != null) {
			int i = 0;
			ArrayList<Float> values = new ArrayList<Float>();
			final int SIZE = mSummaries.size();

			// 目標範囲の幅をライン出力する
			double v = 1.0 -
					(double)(((mLowerTargetValue + mUpperTargetValue) / 2) - mMinValue)/
					((double)mMaxValue - mMinValue);
			values.add(Float.valueOf((float)v));

			for (i = 0; i < SIZE && i < 30; i++) {
				WorkoutSummary d = mSummaries.get(i);
				v = 1.0 - ((int)d.getAvgHeartRateValue() - mMinValue)/(double)(mMaxValue - mMinValue);
				// Clamping keeps heart rates outside the resting-to-maximum range on the graph
				// edges.
				if (v < 0.0) {
					v = 0.0;
				} else if (1.0 < v) {
					v = 1.0;
				}

				values.add(Float.valueOf((float)v));
			}

			mGraphView.setData(values);
			mGraphView.draw();
		}
	}

	/**
	 * 上限値と下限値、ペースに基づきm遷移型グラフで現在の値を表示します。
	 */
	private void drawPaceGraph() {
		// Plots the target midpoint first and then up to 20 workouts, each at (pace - fast end) /
		// (slow end - fast end). E.g. 450000 between 300000 and 600000 gives 0.5. Values are
		// clamped to 0 to 1.
		if (mSummaries != null) {
			int i = 0;
			final int SIZE = mSummaries.size();

			ArrayList<Float> values = new ArrayList<Float>();

			// 目標範囲の幅をライン出力する
			double v = (((mLowerTargetValue + mUpperTargetValue) / 2) - mMaxValue)/((double)mMinValue - mMaxValue);
			values.add(Float.valueOf((float)v));

			for (i = 0; i < SIZE && i < GRAPH_COUNT; i++) {
				WorkoutSummary d = mSummaries.get(i);
				v = (getPace((float) d.getElapsedTime() / (float) (d.getTotalDistance() / 1000.0)) - mMaxValue)/((double)mMinValue - mMaxValue);
				if (v < 0.0) {
					v = 0.0;
				} else if (1.0 < v) {
					v = 1.0;
				}

				values.add(Float.valueOf((float)v));
			}

			mGraphView.setData(values);

			mGraphView.draw();
		}
	}

	/**
	 * For any unit other than metres, converts through milesToKmPerHour and divides by 1000. Metre
	 * paces are returned unchanged.
	 */
	private double getPace(double pace) {
		if (mUnitType != DistanceUnit.meter) {
		    // 1000m/1mile
		    return UnitConverter.milesToKmPerHour(pace) / 1000;
		}
		else {
			return pace;
		}
	}

	private void initGraph() {
		// The width is divided as an integer before being stored, so 410 px gives a 20 px split. A
		// side margin of half a split centres each point in its slot.
		float splitWidth = mGraphView.getWidth() / GRAPH_COUNT;
		float lineWidth = this.getActivity().getResources().getDimension(R.dimen.main_graph_stroke_width);

		mGraphView.setLineWidth(lineWidth);
		mGraphView.setSideMargin(splitWidth / 2);
		mGraphView.setSplitWidth(splitWidth);
		mGraphView.setTopMargin(0);
		mGraphView.setFocusedCircleRadius(this.getResources().getDimension(R.dimen.main_graph_point_radius_focused));
		mGraphView.setUnfocusedCircleRadius(this.getResources().getDimension(R.dimen.main_graph_point_radius_normal));
	}

	/**
	 * 選択したタイプに基づいてペース、心拍、歩数に反映させたタイプに基づいてグラフを表示させます。
	 * @param type タイプ
	 */
    public void setTargetType(final WorkoutType type) {

    	// Updates the type and colours and then redraws. Pace uses the pace colours and shows the
    	// record layout. Heart-rate types need a profile: without one, the method returns before
    	// changing colours or redrawing. Any other type changes only the type and then redraws.
    	mType = type;

    	mRecordGraphLayout.setWorkoutType(type);

        int mainColor;
        int subColor;

        if (mType == WorkoutType.PACE) {
            mainColor = JogLogType.getBaseColor700(this.getActivity(), JogLogType.Type.Pace);
            subColor = JogLogType.getBaseColor700(this.getActivity(), JogLogType.Type.Pace, 0.2f);

            mGraphView.setLineColor(subColor);
            mGraphView.setCircleColor(mainColor);
            mTargetZoneCurrent.setBackgroundColor(mainColor);
            mTargetZone.setBackgroundColor(subColor);
            mBackground.setBackgroundColor(JogLogType.getBaseColor700(this.getActivity(), JogLogType.Type.Pace, 0.05f));

            mRecordGraphLayout.setVisibility(RecordGraphLayout.VISIBLE);
        }
        else if (mType == WorkoutType.HEALTH || mType == WorkoutType.FAT_BURN || mType == WorkoutType.STAMINA) {

        	RunningSession run = mProfileController.getProfile(mAuthController.getUserId());

        	if (run == null) {
        		// no record
        		return;
        	}

            mMaxValue = run.getMaxHeartRate();
            mMinValue = run.getRestingHeartRate();

            // The fallback of 2 and 1 keeps the range nonzero, so the divisions in setTargetRange
            // and drawHeartRateGraph stay finite.
            if (mMaxValue <= 0 || mMinValue <= 0) {
            	// no record of step/heart-rate
            	mMaxValue = 2;
            	mMinValue = 1;
            }

            mainColor = JogLogType.getBaseColor700(this.getActivity(), JogLogType.Type.HeartRate);
            subColor = JogLogType.getBaseColor700(this.getActivity(), JogLogType.Type.HeartRate, 0.2f);

            mGraphView.setLineColor(subColor);
            mGraphView.setCircleColor(mainColor);
            mTargetZoneCurrent.setBackgroundColor(mainColor);
            mTargetZone.setBackgroundColor(subColor);
            mBackground.setBackgroundColor(JogLogType.getBaseColor700(this.getActivity(), JogLogType.Type.HeartRate, 0.05f));

            mRecordGraphLayout.setVisibility(RecordGraphLayout.INVISIBLE);
        }

        mGraphView.draw();
    }
}
