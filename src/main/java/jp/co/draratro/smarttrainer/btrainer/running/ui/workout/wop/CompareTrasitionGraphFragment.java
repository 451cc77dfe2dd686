/*
 * Draws a comparison graph of the user's recent runs against a workout's target zone, either as
 * pace or as heart rate. The fragment builds its controllers in onCreate and binds views in
 * onCreateView. Once layout is done, it sizes the graph and loads up to GRAPH_COUNT summaries.
 * setTargetType then picks colours and, for heart-rate types, the axis bounds, and setTargetRange
 * positions the target band and plots the points. mMaxValue is the value at the top of the graph
 * and mMinValue the value at the bottom, shared by the band, the record overlay and both plot
 * methods.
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
import jp.co.draratro.smarttrainer.btrainer.running.unit.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.controller.AccountPreferences;
import jp.co.draratro.smarttrainer.btrainer.running.controller.ResultController;
import jp.co.draratro.smarttrainer.btrainer.running.controller.AuthController;
import jp.co.draratro.smarttrainer.btrainer.running.model.HeartRateSettings;
import jp.co.draratro.smarttrainer.btrainer.running.model.UserRecord;
import jp.co.draratro.smarttrainer.btrainer.running.model.ResultSortOrder;
import jp.co.draratro.smarttrainer.btrainer.running.model.HistoryRecord;
import jp.co.draratro.smarttrainer.btrainer.running.model.workout.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.PaceTransitionGraphView;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitUtils;

public class CompareTrasitionGraphFragment extends JogBaseFragment {
    PaceTransitionGraphView mGraphView;
    FrameLayout mTargetZone;
    View mTargetZoneCurrent;
    int mUpperTargetValue;
    int mLowerTargetValue;
    WorkoutType mType;
    ResultController mResultController;
    AuthController mAuthController;
    AccountPreferences mProfileController;
    List<HistoryRecord> mSummaries;
    RecordGraphLayout mRecordGraphLayout;
    DistanceUnit mUnitType;

    /**
     * Bounds for the pace axis: the top starts at a pace of zero and the bottom at the slowest
     * pace shown, both in milliseconds per kilometre.
     */
    static final int FASTEST_PACE_MSEC = 0;
    static final int SLOWEST_PACE_MSEC = 1259000;
    static final int GRAPH_COUNT = 20;

    /**
     * Top and bottom of the vertical axis; for pace the top is the smaller (faster) number, for
     * heart rate the larger.
     */
    int mMaxValue = FASTEST_PACE_MSEC;
    int mMinValue = SLOWEST_PACE_MSEC;
    View mBackground;

    /**
     * Needs setTargetType to have set mType and layout to be finished, because the band is placed
     * in pixels from the graph view's current height.
     */
    public void setTargetRange(int lower, int upper) {
        mLowerTargetValue = lower;
        mUpperTargetValue = upper;
        // Cap for the bottom of the pace axis, converted to mile pace when the user's unit is not
        // metres.
        int slowestPace = (int) (UnitUtils.getDistanceUnit(getActivity()) == DistanceUnit.meter ? SLOWEST_PACE_MSEC
                : UnitUtils.toMilePace(SLOWEST_PACE_MSEC) / 1000.);
        if (mType == WorkoutType.PACE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTargetZone.getLayoutParams();

            UserRecord user = mProfileController.getUserRecord(mAuthController.getUserId());
            double fastestRecord = 0;
            if (user != null) {
                fastestRecord = getPace(user.getBestRecord().getPace());
            }

            // integer average of the target range, as the graph scale is built on whole values
            double slowestInTarget = (lower + upper) / 2;
            // The top of the axis is whichever is faster: the user's best pace or the target
            // midpoint. With no user it is 0.
            mMaxValue = (fastestRecord <  slowestInTarget) ? (int) fastestRecord : (int) slowestInTarget;

            // Pushes the bottom of the axis down so the slowest recent run still fits. The 1 added
            // to the distance keeps a zero distance from dividing by zero.
            for (HistoryRecord record : mSummaries) {
                double pace = getPace(record.getTime() * 1000L / (record.getDistance() + 1.));
                if (slowestInTarget < pace) {
                    slowestInTarget = pace;
                }
            }
            mMinValue = (int) slowestInTarget;
            // Never lets the bottom of the axis go past the slowest-pace cap.
            if (slowestPace < mMinValue) {
                mMinValue = slowestPace;
            }

            // Pace grows downward, so the faster upper target sets the top margin. With top
            // 240000, bottom 480000, upper 300000, lower 360000 and height 480, the margin is
            // 60000/240000*480 = 120 and the band height is also 120.
            int margin = (int) (((double) (mUpperTargetValue - mMaxValue)) / (mMinValue - mMaxValue) * mGraphView.getHeight());
            params.topMargin = margin;
            int height = (int) (((double) (mLowerTargetValue - mUpperTargetValue)) / (mMinValue - mMaxValue) * mGraphView.getHeight());
            // Clips the band so it ends at the bottom edge of the graph instead of running past
            // it.
            params.height = (mGraphView.getHeight() - margin < height) ? mGraphView.getHeight() - margin : height;
            mTargetZone.requestLayout();

            if (user != null) {
                double userRecord = getPace(user.getBestRecord().getPace());
                double avePace = getPace(user.getTotalTime() / (user.getTotalDistance() / 1000.));
                mRecordGraphLayout.setRange(mMaxValue, mMinValue);
                // The second overlay value is the slower of the best pace and the lifetime average
                // pace, so it is never faster than the best.
                mRecordGraphLayout.setValue(userRecord, avePace < userRecord ? userRecord : avePace);
            } else {
                mRecordGraphLayout.setVisibility(View.INVISIBLE);
            }

            drawPaceGraph();
        } else if (mType == WorkoutType.FAT_BURN || mType == WorkoutType.HEALTH || mType == WorkoutType.STAMINA) {
            // An upper target of 0 is taken as no range set, and the band and graph are left as
            // they are.
            if (mUpperTargetValue != 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTargetZone.getLayoutParams();
                // Heart rate grows upward, so the band hangs from the top by (max - upper). With
                // max 190, min 60, upper 150, lower 130 and height 260, the height is 20/130*260 =
                // 40 and the top margin is 40/130*260 = 80.
                params.height = (int) (mGraphView.getHeight() * ((double) (mUpperTargetValue - mLowerTargetValue) / (mMaxValue - mMinValue)));
                params.topMargin = (int) (mGraphView.getHeight() * ((double) (mMaxValue - mUpperTargetValue) / (mMaxValue - mMinValue)));
                mTargetZone.requestLayout();
                drawHeartRateGraph();
            }
        }
    }

    /**
     * Builds values from 0 to 1 measured down from the top. The first point is the target
     * midpoint, followed by one point per record up to 30 records.
     */
    private void drawHeartRateGraph() {
        if (mSummaries != null) {
            ArrayList<Float> graphData = new ArrayList<Float>();
            int recordCount = mSummaries.size();
            graphData.add((float) (1 - (float) ((mLowerTargetValue + mUpperTargetValue) / 2 - mMinValue) / (mMaxValue - mMinValue)));
            for (int i = 0; i < recordCount; i++) {
                if (GRAPH_COUNT + 10 <= i) {
                    break;
                }
                // Inverts so the maximum heart rate maps to 0 (top), then clamps so out-of-range
                // rates sit on an edge.
                float data = 1 - (float) ((int) mSummaries.get(i).getHeartRate() - mMinValue) / (mMaxValue - mMinValue);
                if (data < FASTEST_PACE_MSEC) {
                    data = 0;
                } else if (1 < data) {
                    data = 1;
                }
                graphData.add(data);
            }
            mGraphView.setData(graphData);
            mGraphView.draw();
        }
    }

    /**
     * Same plan as the heart-rate graph, but pace needs no inversion, since the faster top value
     * maps to 0. At most GRAPH_COUNT records are plotted after the target point.
     */
    private void drawPaceGraph() {
        if (mSummaries != null) {
            int activitCount = mSummaries.size();
            ArrayList<Float> graphData = new ArrayList<Float>();
            // The midpoint is taken with integer division before the cast, so an odd sum loses its
            // half.
            graphData.add((float) ((double) ((float) ((mLowerTargetValue + mUpperTargetValue) / 2) - mMaxValue) / (mMinValue - mMaxValue)));
            for (int i = 0; i < activitCount; i++) {
                if (GRAPH_COUNT <= i) {
                    break;
                }
                HistoryRecord record = mSummaries.get(i);
                // Pace is time per kilometre, converted to the user's unit before it is scaled
                // onto the axis.
                float data = (float) ((getPace((float) record.getTime() / (float) (record.getDistance() / 1000.)) - mMaxValue) / (mMinValue - mMaxValue));
                if (data < 0) {
                    data = 0;
                } else if (1 < data) {
                    data = 1;
                }
                graphData.add(data);
            }
            mGraphView.setData(graphData);
            mGraphView.draw();
        }
    }

    /**
     * Leaves metre paces as they are; otherwise converts to mile pace and divides by 1000 to stay
     * on the same scale as the axis values.
     */
    private double getPace(double pace) {
        return mUnitType == DistanceUnit.meter ? pace : UnitUtils.toMilePace(pace) / 1000.;
    }

    private void initGraph() {
        // Splits the width into GRAPH_COUNT columns with integer division. The half-column side
        // margin centres each point in its column.
        float mGraphSplitGap = (mGraphView.getWidth() / GRAPH_COUNT);
        float mLineWidth = getActivity().getResources().getDimension(R.dimen.main_graph_stroke_width);
        mGraphView.setLineWidth(mLineWidth);
        mGraphView.setSideMargin(mGraphSplitGap / 2);
        mGraphView.setSplitWidth(mGraphSplitGap);
        mGraphView.setTopMargin(0);

        mGraphView.setFocusedCircleRadius(getResources().getDimension(
                R.dimen.main_graph_point_radius_focused));
        mGraphView.setUnfocusedCircleRadius(getResources().getDimension(
                R.dimen.main_graph_point_radius_normal));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResultController = new ResultController();
        mResultController.init(getApplicationContext());
        mAuthController = new AuthController(getApplicationContext());
        mProfileController = new AccountPreferences(getApplicationContext());
        // The unit is read once here, so getPace keeps using it for the fragment's lifetime.
        mUnitType = UnitUtils.getDistanceUnit(getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout result = (RelativeLayout) inflater.inflate(R.layout.fragment_edit_plan_compare_trasition, container, false);
        mGraphView = ((PaceTransitionGraphView) result.findViewById(R.id.graphView));
        mGraphView.setFocusRange(0., 1.);
        mTargetZone = ((FrameLayout) result.findViewById(R.id.viewTargetBar));
        mTargetZoneCurrent = (result.findViewById(R.id.viewCurrent));
        // The marker for the current column stays hidden in this fragment and is only coloured and
        // sized.
        mTargetZoneCurrent.setVisibility(View.INVISIBLE);
        mBackground = (result.findViewById(R.id.viewBackground));
        mRecordGraphLayout = (RecordGraphLayout) result.findViewById(R.id.recordLayout);
        return result;
    }

    @Override
    public void onDestroy() {
        // Releases the three controllers created in onCreate, before the superclass teardown.
        mResultController.release(getApplicationContext());
        mProfileController.release(getApplicationContext());
        mAuthController.release(getApplicationContext());
        super.onDestroy();
    };

    @Override
    protected void onLayoutInitializeCompleted() {
        super.onLayoutInitializeCompleted();
        // Runs here rather than in onCreateView because the graph's width and height are only
        // known after layout.
        initGraph();
        mRecordGraphLayout.setClientHeight(mGraphView.getHeight());
        mRecordGraphLayout.setPadding(mGraphView.getTop());
        mTargetZoneCurrent.getLayoutParams().width = mGraphView.getWidth() / GRAPH_COUNT;
        mTargetZoneCurrent.requestLayout();
        // Newest-by-start-date summaries, capped at GRAPH_COUNT. setTargetRange reads this list,
        // so it must be loaded before a range is applied.
        mSummaries = mResultController.getSummaries(mAuthController.getUserId(), ResultSortOrder.START_DATE, null, GRAPH_COUNT, 0);
        // With no runs the overlay is removed entirely; otherwise it stays hidden until
        // setTargetType shows it for pace.
        if (mSummaries.size() <= 0) {
            mRecordGraphLayout.setVisibility(View.GONE);
        } else {
            mRecordGraphLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setTargetType(WorkoutType type) {
        mType = type;
        mRecordGraphLayout.setWorkoutType(type);

        if (type == WorkoutType.PACE) {
            int baseColor = JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Pace);
            int lightColor = JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Pace, 0.2f);
            mGraphView.setLineColor(lightColor);
            mGraphView.setCircleColor(baseColor);
            mTargetZoneCurrent.setBackgroundColor(baseColor);
            mTargetZone.setBackgroundColor(lightColor);
            mBackground.setBackgroundColor(JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Pace, 0.05f));
            mRecordGraphLayout.setVisibility(View.VISIBLE);
        } else if (type == WorkoutType.HEALTH || type == WorkoutType.FAT_BURN || type == WorkoutType.STAMINA) {
            HeartRateSettings heartRateSettings = mProfileController.getHeartRateSettings(mAuthController.getUserId());
            // Without heart-rate settings it returns early, leaving colours unchanged, the graph
            // not redrawn and the axis bounds as they were.
            if (heartRateSettings == null) {
                return;
            }
            mMaxValue = heartRateSettings.getMaxHeartRate();
            mMinValue = heartRateSettings.getMinHeartRate();
            // Non-positive settings are replaced with 2 and 1, so the divisor (max - min) used by
            // the band and plot is 1 rather than zero or negative.
            if (mMaxValue <= 0 || mMinValue <= 0) {
                mMaxValue = 2;
                mMinValue = 1;
            }

            int baseColor = JogLogType.getBaseColor700(getActivity(), JogLogType.Type.HeartRate);
            int lightColor = JogLogType.getBaseColor700(getActivity(), JogLogType.Type.HeartRate, 0.2f);
            mGraphView.setLineColor(lightColor);
            mGraphView.setCircleColor(baseColor);
            mTargetZoneCurrent.setBackgroundColor(baseColor);
            mTargetZone.setBackgroundColor(lightColor);
            mBackground.setBackgroundColor(JogLogType.getBaseColor700(getActivity(), JogLogType.Type.HeartRate, 0.05f));
            mRecordGraphLayout.setVisibility(View.INVISIBLE);
        }
        // Redraws with the new colours; new data only arrives through setTargetRange.
        mGraphView.draw();
    }
}
