/*
 * Shows a finished workout's pace, heart rate, pitch, stride and altitude as overlaid line graphs
 * on a shared background grid. Toggle buttons let the user show up to two graphs at once. Workout
 * data is read in updateData, which is called from the layout-ready hook and the result callbacks,
 * and is pushed into the five line graph layouts. Each button tap recounts the selection, picks
 * the current graph, sets the background's left and right scales and moves the single flick
 * listener before changeVisibility syncs views and buttons. Flicks keep all six layouts aligned
 * and report seek positions to the activity; expand stacks the graphs in rows and collapse
 * overlays them again.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.graph;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.HeartRateSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.PitchSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.StridePoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.RequestMethod;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerRequestType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogValueAnimator;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph.GraphCommonData;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph.GraphData;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.graph.GraphView;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.BaseWorkoutResultPagerFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.EnumUtil;

/**
 * グラフ表示Fragment
 *
 */
/**
 * Graph display fragment
 *
 */
public class ResultGraphFragment extends BaseWorkoutResultPagerFragment {

    /**
     * 同時に表示できるグラフ数
     */
    /**
     * Number of graphs that can be displayed at the same time
     */
    static final int SAMETIME_GRAPH_LIMIT = 2;

    /**
     * ペーススキャンBundeのキー
     */
    /**
     * Bundle key for pace graph selection
     */
    static final String KEY_PACE_SELECTED = "KEY_PACE_SELECTED";
    /**
     * 心拍数スキャンBundeのキー
     */
    /**
     * Bundle key for heart rate graph selection
     */
    static final String KEY_HR_SELECTED = "KEY_HR_SELECTED";
    /**
     * ピッチスキャンBundeのキー
     */
    /**
     * Bundle key for pitch graph selection
     */
    static final String KEY_PITCH_SELECTED = "KEY_PITCH_SELECTED";
    /**
     * ストライドスキャンBundeのキー
     */
    /**
     * Bundle key for stride graph selection
     */
    static final String KEY_STRIDE_SELECTED = "KEY_STRIDE_SELECTED";
    /**
     * 獲得標高スキャンBundeのキー
     */
    /**
     * Bundle key for altitude graph selection
     */
    static final String KEY_ALTITUDE_SELECTED = "KEY_ALTITUDE_SELECTED";
    /**
     * 現在表示しているグラフのKey
     */
    /**
     * Bundle key for the currently selected graph
     */
    static final String KEY_CURRENT_GRAPH_TYPE = "KEY_CURRENT_GRAPH_TYPE";
    /**
     * Bundle key for the enabled graph count
     */
    static final String KEY_ENABLE_COUNT = "KEY_ENABLE_COUNT";

    /**
     * activity callback
     */
    OnGraphUpdateListener mListener;

    /**
     * ペースグラフ折れ線グラフレイアウト
     */
    /**
     * Chart control for pace data
     */
    PaceGraphLayout mPaceGraph;
    /**
     * 心拍数グラフ折れ線グラフレイアウト
     */
    /**
     * Chart control for heart rate data
     */
    HeartRateGraphLayout mHRGraph;
    /**
     * ストライドグラフ折れ線グラフレイアウト
     */
    /**
     * Chart control for stride data
     */
    StrideGraphLayout mStrideGraph;
    /**
     * ピッチグラフ折れ線グラフレイアウト
     */
    /**
     * Chart control for pitch data
     */
    PitchGraphLayout mPitchGraph;
    /**
     * 獲得標高グラフグラフ折れ線グラフレイアウト
     */
    /**
     * Chart control for altitude data
     */
    AltitudeGraphLayout mAltitudeGraph;
    /**
     * 背景グラフ折れ線グラフレイアウト（目盛を表示）
     */
    /**
     * Chart control for background (grid) data
     */
    BackgroundGraphLayout mBgGraph;

    /**
     * ペースグラフ名
     */
    /**
     * Pace data label
     */
    TextView mTextViewPace;
    /**
     * 心拍数グラフ名
     */
    /**
     * HR data label
     */
    TextView mTextViewHR;
    /**
     * ストライドグラフ名
     */
    /**
     * Stride data label
     */
    TextView mTextViewStride;
    /**
     * ピッチグラフ名
     */
    /**
     * Pitch data label
     */
    TextView mTextViewPitch;
    /**
     * 獲得標高グラフ名
     */
    /**
     * Altitude data label
     */
    TextView mTextViewAltitude;
    /**
     * Container for each graph type (used to set size for expanding/collapsing)
     */
    LinearLayout mLinearLayoutPace;
    /**
     * Together with mLinearLayoutPace these hold one graph type each; expand pushes them apart
     * into separate rows by top margin and collapse sets every margin back to zero so they
     * overlap.
     */
    LinearLayout mLinearLayoutHR;
    LinearLayout mLinearLayoutStride;
    LinearLayout mLinearLayoutPitch;
    LinearLayout mLinearLayoutAltitude;

    /**
     * ペースグラフ選択ボタン
     */
    /**
     * Button for selecting pace graph
     */
    ToggleButton mButtonPace;
    /**
     * 心拍数グラフ選択ボタン
     */
    /**
     * Button for selecting HR graph
     */
    ToggleButton mButtonHR;
    /**
     * ストライドグラフ選択ボタン
     */
    /**
     * Button for selecting stride graph
     */
    ToggleButton mButtonStride;
    /**
     * ピッチグラフ選択ボタン
     */
    /**
     * Button for selecting pitch graph
     */
    ToggleButton mButtonPitch;
    /**
     * 獲得標高グラフ選択ボタン
     */
    /**
     * Button for selecting altitude graph
     */
    ToggleButton mButtonAltitude;

    /**
     * Button's labels
     */
    TextView mLabelPace;
    /**
     * Together with mLabelPace these are recolored by changeVisibility: the graph type's color
     * while that graph is shown, and color c3 while it is not.
     */
    TextView mLabelHR;
    TextView mLabelStride;
    TextView mLabelPitch;
    TextView mLabelAltitude;

    /**
     * ペースグラフ表示判定
     */
    /**
     * If true, pace graph is selected
     */
    boolean mDrawSpeed = true;
    /**
     * 心拍数グラフ表示判定
     */
    /**
     * If true, HR graph is selected
     */
    boolean mDrawHeartRate = true;
    /**
     * ストライドグラフ表示判定
     */
    /**
     * If true, stride graph is selected
     */
    boolean mDrawStride = true;
    /**
     * ピッチグラフ表示判定
     */
    /**
     * If true, pitch graph is selected
     */
    boolean mDrawPitch = true;
    /**
     * 高度グラフ表示判定
     */
    /**
     * If true, altitude graph is selected
     */
    boolean mDrawAltitude = true;

    /**
     * ワークアウト結果情報
     */
    /**
     * Workout result data
     */
    WorkoutDetail mWorkoutResult;

    /**
     * 比較ワークアウト結果情報
     */
    /**
     * Comparison workout result data
     */
    WorkoutDetail mCompareWorkoutResult;

    /**
     * レイアウト情報
     */
    /**
     * Main content view
     */
    RelativeLayout mLayout;

    /**
     * currently selected graph type
     */
    ShowGraphType mCurrentGraphType = ShowGraphType.Pace;

    /**
     * handler
     */
    Handler mHandler;

    /**
     * current enabled graph count
     */
    int mEnableGraphCount;

    /**
     * date of the comparison workout
     */
    TextView mCompareDate;

    /**
     * 各種ボタンタップ時のリスナー
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        // Runs after the tapped toggle button has already flipped its checked state, so the
        // recount below reflects the new selection. It derives the current graph from the old and
        // new counts, sets the background scales for whichever graph was just drawn, gives the
        // flick listener only to the current graph and finally lets changeVisibility show, hide
        // and enable to match.
        @Override
        public void onClick(View view) {

            // Kept to tell whether this tap added or removed a graph: 1 before and 2 after means a
            // second graph was added, 2 before and 1 after means one was removed, and 1 before and
            // 0 after means the last one was unchecked.
            int prevEnableGraphCount = mEnableGraphCount;

            // 選択されているグラフ数を数え直す
            mEnableGraphCount = 0;
            // Each checked button adds one, so the count can range from 0 to 5. changeVisibility
            // disables every unchecked button once the count reaches SAMETIME_GRAPH_LIMIT, which
            // keeps it at 2 or below through taps.
            if(mButtonPace.isChecked()){
                mEnableGraphCount++;
            }
            if(mButtonHR.isChecked()){
                mEnableGraphCount++;
            }
            if(mButtonPitch.isChecked()){
                mEnableGraphCount++;
            }
            if(mButtonStride.isChecked()){
                mEnableGraphCount++;
            }
            if(mButtonAltitude.isChecked()){
                mEnableGraphCount++;
            }

            // Remembered so the activity is told only when the current graph really differs after
            // this tap.
            ShowGraphType prev = mCurrentGraphType;

            // Checked first, so unchecking the only graph always lands here regardless of the
            // previous count; the current graph becomes None, any seek in progress is reported
            // finished, and the flick listener later goes to the background layer.
            if (mEnableGraphCount == 0) {
                // 選択されているグラフがない場合
                mCurrentGraphType = ShowGraphType.None;
                if (mListener != null) {
                    mListener.onGraphSeekFinished();
                }
            } else if (prevEnableGraphCount == SAMETIME_GRAPH_LIMIT) {
                // 選択が解除された場合、残っているグラフを選択中にする
                if(mButtonPace.isChecked()){
                    // When two graphs were checked and one was removed, exactly one button is
                    // still checked. The checks run in a fixed order and the last match wins, so
                    // with a single survivor that survivor simply becomes the current graph.
                    mCurrentGraphType = ShowGraphType.Pace;
                }
                if(mButtonHR.isChecked()){
                    mCurrentGraphType = ShowGraphType.HeartRate;
                }
                if(mButtonPitch.isChecked()){
                    mCurrentGraphType = ShowGraphType.Pitch;
                }
                if(mButtonStride.isChecked()){
                    mCurrentGraphType = ShowGraphType.Stride;
                }
                if(mButtonAltitude.isChecked()){
                    mCurrentGraphType = ShowGraphType.Altitude;
                }
            } else if (prevEnableGraphCount <= 1) {
                // タップされたグラフを選択中にする
                if(mButtonPace == view){
                    // From zero or one checked graph, the graph of the tapped button becomes
                    // current, whether the tap checked a first graph or added a second. For
                    // example, pace alone plus a tap on stride makes stride current, and pace
                    // keeps its left axis below.
                    mCurrentGraphType = ShowGraphType.Pace;
                }
                if(mButtonHR == view){
                    mCurrentGraphType = ShowGraphType.HeartRate;
                }
                if(mButtonPitch == view){
                    mCurrentGraphType = ShowGraphType.Pitch;
                }
                if(mButtonStride == view){
                    mCurrentGraphType = ShowGraphType.Stride;
                }
                if(mButtonAltitude == view){
                    mCurrentGraphType = ShowGraphType.Altitude;
                }

            }

            // 選択中のグラフが変わった場合に通知する
            if (prev != mCurrentGraphType) {
                // Skipped when no listener is held, which is the case when the activity does not
                // implement the interface or after onDetach.
                if (mListener != null) {
                    mListener.onGraphTypeChanged(mCurrentGraphType);
                }
            }

            // A first graph was checked from an empty selection: it is drawn, and its range, unit,
            // color and text generator become scale index 0 on the left. Index 1 gets the same
            // values with position NONE so no second axis appears.
            if (mEnableGraphCount == 1 && prevEnableGraphCount == 0) {
                if(view == mButtonPace){
                    mPaceGraph.draw();
                    // 左側のY軸を表示する
                    mBgGraph.setScale(
                            0,
                            mPaceGraph.getGraphMin(),
                            mPaceGraph.getGraphMax(),
                            mPaceGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Pace),
                            GraphData.ScalePosition.LEFT,
                            mPaceGraph.getScaleTextGenerator());

                    // 2番目の目盛は表示しない
                    mBgGraph.setScale(
                            1,
                            mPaceGraph.getGraphMin(),
                            mPaceGraph.getGraphMax(),
                            mPaceGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Pace),
                            GraphData.ScalePosition.NONE,
                            mPaceGraph.getScaleTextGenerator());
                }else if(view == mButtonHR){
                    mHRGraph.draw();
                    // 左側のY軸を表示する
                    mBgGraph.setScale(
                            0,
                            mHRGraph.getGraphMin(),
                            mHRGraph.getGraphMax(),
                            mHRGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.HeartRate),
                            GraphData.ScalePosition.LEFT,
                            mHRGraph.getScaleTextGenerator());

                    // 2番目の目盛は表示しない
                    mBgGraph.setScale(
                            1,
                            mHRGraph.getGraphMin(),
                            mHRGraph.getGraphMax(),
                            mHRGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.HeartRate),
                            GraphData.ScalePosition.NONE,
                            mHRGraph.getScaleTextGenerator());
                }else if(view == mButtonPitch){
                    mPitchGraph.draw();
                    // 左側のY軸を表示する
                    mBgGraph.setScale(
                            0,
                            mPitchGraph.getGraphMin(),
                            mPitchGraph.getGraphMax(),
                            mPitchGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Pitch),
                            GraphData.ScalePosition.LEFT,
                            mPitchGraph.getScaleTextGenerator());

                    // 2番目の目盛は表示しない
                    mBgGraph.setScale(
                            1,
                            mPitchGraph.getGraphMin(),
                            mPitchGraph.getGraphMax(),
                            mPitchGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Pitch),
                            GraphData.ScalePosition.NONE,
                            mPitchGraph.getScaleTextGenerator());
                }else if(view == mButtonStride){
                    mStrideGraph.draw();
                    // 左側のY軸を表示する
                    mBgGraph.setScale(
                            0,
                            mStrideGraph.getGraphMin(),
                            mStrideGraph.getGraphMax(),
                            mStrideGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Stride),
                            GraphData.ScalePosition.LEFT,
                            mStrideGraph.getScaleTextGenerator());

                    // 2番目の目盛は表示しない
                    mBgGraph.setScale(
                            1,
                            mStrideGraph.getGraphMin(),
                            mStrideGraph.getGraphMax(),
                            mStrideGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Stride),
                            GraphData.ScalePosition.NONE,
                            mStrideGraph.getScaleTextGenerator());
                }else if(view == mButtonAltitude){
                    mAltitudeGraph.draw();
                    // 左側のY軸を表示する
                    mBgGraph.setScale(
                            0,
                            mAltitudeGraph.getGraphMin(),
                            mAltitudeGraph.getGraphMax(),
                            mAltitudeGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Altitude),
                            GraphData.ScalePosition.LEFT,
                            mAltitudeGraph.getScaleTextGenerator());

                    // 2番目の目盛は表示しない
                    mBgGraph.setScale(
                            1,
                            mAltitudeGraph.getGraphMin(),
                            mAltitudeGraph.getGraphMax(),
                            mAltitudeGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Altitude),
                            GraphData.ScalePosition.NONE,
                            mAltitudeGraph.getScaleTextGenerator());
                }

            } else if(mEnableGraphCount == 1 && prevEnableGraphCount == SAMETIME_GRAPH_LIMIT) {
                // 残っているグラフの目盛を表示する
                if(mButtonPace.isChecked()){
                    // Two graphs were checked and one was removed: the survivor is found by
                    // testing the buttons in a fixed order, redrawn and moved onto the left scale.
                    // This replaces whatever the removed graph left there, and index 1 is set to
                    // NONE so the right axis disappears.
                    mPaceGraph.draw();
                    // 左側のY軸を表示する
                    mBgGraph.setScale(
                            0,
                            mPaceGraph.getGraphMin(),
                            mPaceGraph.getGraphMax(),
                            mPaceGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Pace),
                            GraphData.ScalePosition.LEFT,
                            mPaceGraph.getScaleTextGenerator());

                    // 2番目の目盛は表示しない
                    mBgGraph.setScale(
                            1,
                            mPaceGraph.getGraphMin(),
                            mPaceGraph.getGraphMax(),
                            mPaceGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Pace),
                            GraphData.ScalePosition.NONE,
                            mPaceGraph.getScaleTextGenerator());
                }else if(mButtonHR.isChecked()){
                    mHRGraph.draw();
                    // 左側のY軸を表示する
                    mBgGraph.setScale(
                            0,
                            mHRGraph.getGraphMin(),
                            mHRGraph.getGraphMax(),
                            mHRGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.HeartRate),
                            GraphData.ScalePosition.LEFT,
                            mHRGraph.getScaleTextGenerator());

                    // 2番目の目盛は表示しない
                    mBgGraph.setScale(
                            1,
                            mHRGraph.getGraphMin(),
                            mHRGraph.getGraphMax(),
                            mHRGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.HeartRate),
                            GraphData.ScalePosition.NONE,
                            mHRGraph.getScaleTextGenerator());
                }else if(mButtonPitch.isChecked()){
                    mPitchGraph.draw();
                    // 左側のY軸を表示する
                    mBgGraph.setScale(
                            0,
                            mPitchGraph.getGraphMin(),
                            mPitchGraph.getGraphMax(),
                            mPitchGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Pitch),
                            GraphData.ScalePosition.LEFT,
                            mPitchGraph.getScaleTextGenerator());

                    // 2番目の目盛は表示しない
                    mBgGraph.setScale(
                            1,
                            mPitchGraph.getGraphMin(),
                            mPitchGraph.getGraphMax(),
                            mPitchGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Pitch),
                            GraphData.ScalePosition.NONE,
                            mPitchGraph.getScaleTextGenerator());
                }else if(mButtonStride.isChecked()){
                    mStrideGraph.draw();
                    // 左側のY軸を表示する
                    mBgGraph.setScale(
                            0,
                            mStrideGraph.getGraphMin(),
                            mStrideGraph.getGraphMax(),
                            mStrideGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Stride),
                            GraphData.ScalePosition.LEFT,
                            mStrideGraph.getScaleTextGenerator());

                    // 2番目の目盛は表示しない
                    mBgGraph.setScale(
                            1,
                            mStrideGraph.getGraphMin(),
                            mStrideGraph.getGraphMax(),
                            mStrideGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Stride),
                            GraphData.ScalePosition.NONE,
                            mStrideGraph.getScaleTextGenerator());
                }else if(mButtonAltitude.isChecked()){
                    mAltitudeGraph.draw();
                    // 左側のY軸を表示する
                    mBgGraph.setScale(
                            0,
                            mAltitudeGraph.getGraphMin(),
                            mAltitudeGraph.getGraphMax(),
                            mAltitudeGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Altitude),
                            GraphData.ScalePosition.LEFT,
                            mAltitudeGraph.getScaleTextGenerator());

                    // 2番目の目盛は表示しない
                    mBgGraph.setScale(
                            1,
                            mAltitudeGraph.getGraphMin(),
                            mAltitudeGraph.getGraphMax(),
                            mAltitudeGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Altitude),
                            GraphData.ScalePosition.NONE,
                            mAltitudeGraph.getScaleTextGenerator());
                }

            } else if(mEnableGraphCount == SAMETIME_GRAPH_LIMIT) {
                // A second graph was added: only scale index 1 changes, placing the tapped graph's
                // axis on the right while the first graph keeps the left axis. For example, pace
                // then heart rate leaves pace on the left and heart rate on the right.
                if(view == mButtonPace){
                    mPaceGraph.draw();
                    // 2番目の目盛を右側に表示する
                    mBgGraph.setScale(
                            1,
                            mPaceGraph.getGraphMin(),
                            mPaceGraph.getGraphMax(),
                            mPaceGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Pace),
                            GraphData.ScalePosition.RIGHT,
                            mPaceGraph.getScaleTextGenerator());
                }else if(view == mButtonHR){
                    mHRGraph.draw();
                    // 2番目の目盛を右側に表示する
                    mBgGraph.setScale(
                            1,
                            mHRGraph.getGraphMin(),
                            mHRGraph.getGraphMax(),
                            mHRGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.HeartRate),
                            GraphData.ScalePosition.RIGHT,
                            mHRGraph.getScaleTextGenerator());
                }else if(view == mButtonPitch){
                    mPitchGraph.draw();
                    // 2番目の目盛を右側に表示する
                    mBgGraph.setScale(
                            1,
                            mPitchGraph.getGraphMin(),
                            mPitchGraph.getGraphMax(),
                            mPitchGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Pitch),
                            GraphData.ScalePosition.RIGHT,
                            mPitchGraph.getScaleTextGenerator());
                }else if(view == mButtonStride){
                    mStrideGraph.draw();
                    // 2番目の目盛を右側に表示する
                    mBgGraph.setScale(
                            1,
                            mStrideGraph.getGraphMin(),
                            mStrideGraph.getGraphMax(),
                            mStrideGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Stride),
                            GraphData.ScalePosition.RIGHT,
                            mStrideGraph.getScaleTextGenerator());
                }else if(view == mButtonAltitude){
                    mAltitudeGraph.draw();
                    // 2番目の目盛を右側に表示する
                    mBgGraph.setScale(
                            1,
                            mAltitudeGraph.getGraphMin(),
                            mAltitudeGraph.getGraphMax(),
                            mAltitudeGraph.getUnitString(),
                            JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Altitude),
                            GraphData.ScalePosition.RIGHT,
                            mAltitudeGraph.getScaleTextGenerator());
                }

            } else {
                // 目盛を非表示にする
                mBgGraph.setScale(
                        0,
                        0d,
                        1d,
                        null,
                        0,
                        GraphData.ScalePosition.NONE,
                        null);

                // Reached when no graph is checked, or for any other count: both scale slots get a
                // neutral 0 to 1 range with no unit, color or text generator and position NONE.
                mBgGraph.setScale(
                        1,
                        0d,
                        1d,
                        null,
                        0,
                        GraphData.ScalePosition.NONE,
                        null);
            }

            // 背景のflick listenerを解除
            mBgGraph.setOnFlickListener(null);

            // 各グラフのリスナーを解除し、選択中のグラフにだけセットする
            mPaceGraph.setOnFlickListener(null);
            // Clearing all five line graphs and the background first guarantees that at most one
            // layer holds the flick listener after this tap.
            mHRGraph.setOnFlickListener(null);
            mPitchGraph.setOnFlickListener(null);
            mStrideGraph.setOnFlickListener(null);
            mAltitudeGraph.setOnFlickListener(null);

            // The current graph, or the background when the current type is None, is the only
            // layer given the shared flick listener, so only that layer reports taps, scrolls and
            // seeks in the overlaid view.
            switch (mCurrentGraphType) {
                case Altitude:
                    mAltitudeGraph.setOnFlickListener(mGraphFlickListener);
                    break;
                case HeartRate:
                    mHRGraph.setOnFlickListener(mGraphFlickListener);
                    break;
                case Pace:
                    mPaceGraph.setOnFlickListener(mGraphFlickListener);
                    break;
                case Pitch:
                    mPitchGraph.setOnFlickListener(mGraphFlickListener);
                    break;
                case Stride:
                    mStrideGraph.setOnFlickListener(mGraphFlickListener);
                    break;
                case None:
                default:
                    mBgGraph.setOnFlickListener(mGraphFlickListener);
                    break;
            }

            // 各グラフを表示
            changeVisibility();
        }
    };
    /**
     * 時間目盛のテキストを生成するためのインスタンス
     */
    /**
     * Graph Scaleのテキストの動的生成のためのジェネレータ
     */
    GraphCommonData.IScaleTextGenerator mTimeScaleGenerator = new GraphCommonData.IScaleTextGenerator() {

        // Receives a scale value in seconds and returns it as a whole number of minutes.
        @Override
        public String getScaleText(float value) {

            // value単位を秒→分　に
            value = value / 60.0F;

            // The int cast truncates toward zero: 150 seconds gives 2.5 and then "2", and 59
            // seconds gives "0".
            return String.valueOf((int)value);
        }
    };

    /**
     * flick listener
     */
    GraphView.OnFlickListener mGraphFlickListener = new GraphView.OnFlickListener() {

        // A tap notifies the activity and releases any hold on the scroll layout's parent.
        @Override
        public void onTapped() {
            // apply to activity
            if (mListener != null) {
                mListener.onGraphTapped();
            }

            // enable scrolling by the parent of the scroll layout
            View layout = mLayout.findViewById(R.id.scrollLayout);
            // Passing false undoes the true set in onFlickStarted, so the parent may intercept
            // touches again.
            layout.getParent().requestDisallowInterceptTouchEvent(false);

        }

        // Whichever layer holds the listener reports the scroll index, and all six layouts, the
        // background included, are moved to it so the overlaid lines and grid stay aligned.
        @Override
        public void onHorizontalScrollPositionChanged(int index) {
            mBgGraph.setScrollPosition(index);
            mPaceGraph.setScrollPosition(index);
            mHRGraph.setScrollPosition(index);
            mPitchGraph.setScrollPosition(index);
            mStrideGraph.setScrollPosition(index);
            mAltitudeGraph.setScrollPosition(index);
        }

        // Zoom changes are mirrored the same way, so all six layouts always share one horizontal
        // pitch value.
        @Override
        public void onHorizontalPitchChanged(float pitch) {
            mBgGraph.setGraphPitch(pitch);
            mPaceGraph.setGraphPitch(pitch);
            mHRGraph.setGraphPitch(pitch);
            mPitchGraph.setGraphPitch(pitch);
            mStrideGraph.setGraphPitch(pitch);
            mAltitudeGraph.setGraphPitch(pitch);
        }

        // Starts a seek. The activity hears the start before the first position, and the scroll
        // layout's parent is told not to intercept touches, so the drag is not taken over by
        // scrolling while the finger moves.
        @Override
        public void onFlickStarted(int index, String text) {
            // apply to activity
            if (mListener != null) {
                mListener.onGraphSeekStarted();
                // The index is multiplied by 1000 before it reaches the activity, the opposite of
                // the /1000 applied to original elapsed time in this class. For example, index 75 becomes
                // 75000. The int product overflows past index 2147483.
                mListener.onGraphSeeking(index * 1000, text);
            }

            // disable scrolling by the parent of the scroll layout
            View layout = mLayout.findViewById(R.id.scrollLayout);
            layout.getParent().requestDisallowInterceptTouchEvent(true);
        }

        // Called repeatedly while the finger moves. The activity gets the index times 1000, all
        // six layouts move their seek bars to the index, and only the visible line graphs are
        // redrawn; the background only records the position.
        @Override
        public void onFlicking(int index, String text) {
            // apply to activity
            if (mListener != null) {
                mListener.onGraphSeeking(index * 1000, text);
            }

            // seek bar
            mBgGraph.setSeekBarPosition(index);
            mPaceGraph.setSeekBarPosition(index);
            mHRGraph.setSeekBarPosition(index);
            mPitchGraph.setSeekBarPosition(index);
            mStrideGraph.setSeekBarPosition(index);
            mAltitudeGraph.setSeekBarPosition(index);

            if (mPaceGraph.getVisibility() == View.VISIBLE) mPaceGraph.draw();
            if (mHRGraph.getVisibility() == View.VISIBLE)   mHRGraph.draw();
            if (mPitchGraph.getVisibility() == View.VISIBLE) mPitchGraph.draw();
            if (mStrideGraph.getVisibility() == View.VISIBLE) mStrideGraph.draw();
            if (mAltitudeGraph.getVisibility() == View.VISIBLE) mAltitudeGraph.draw();
        }

        // Ends a seek: the activity learns it finished and the parent may intercept touches again.
        // The final index and text are not forwarded here; the last onFlicking call already sent
        // them.
        @Override
        public void onFlickFinished(int index, String timeText) {
            // apply to activity
            if (mListener != null) {
                mListener.onGraphSeekFinished();
            }

            // enable scrolling by the parent of the scroll layout
            View layout = mLayout.findViewById(R.id.scrollLayout);
            layout.getParent().requestDisallowInterceptTouchEvent(false);
        }
    };

    /**
     * Layout resource inflated in onCreateView through this method.
     */
    @Override
    protected int getFragmentResourceId() {
        return R.layout.fragment_result_graph;
    }

    /**
     * Returns the root inflated in onCreateView, so the result is null before that has run.
     */
    @Override
    public View getView() {
        return mLayout;
    }

    /**
     * Keeps the activity as the callback only if it implements OnGraphUpdateListener; otherwise
     * mListener stays null and every notification in this class is skipped by its null check.
     */
    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);

        if (activity instanceof OnGraphUpdateListener) {
            mListener = (OnGraphUpdateListener) activity;
        }
    }

    /**
     * Restores or initialises the selection flags and, on recreation, the current graph and count;
     * no views exist yet, so only fields are set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created without a Looper argument, so it binds to the Looper of the thread running
        // onCreate.
        mHandler = new Handler();

        // On recreation the flags come from the button states written by onSaveInstanceState, and
        // a missing key falls back to pace on and the rest off. The current graph is stored by
        // ordinal and mapped back through EnumUtil, so reordering the ShowGraphType constants
        // would change what a saved value restores.
        if (savedInstanceState != null) {
            // グラフの選択状態
            mDrawSpeed = savedInstanceState.getBoolean(KEY_PACE_SELECTED, true);
            mDrawHeartRate = savedInstanceState.getBoolean(KEY_HR_SELECTED, false);
            mDrawPitch = savedInstanceState.getBoolean(KEY_PITCH_SELECTED, false);
            mDrawStride = savedInstanceState.getBoolean(KEY_STRIDE_SELECTED, false);
            mDrawAltitude = savedInstanceState.getBoolean(KEY_ALTITUDE_SELECTED, false);
            // 現在選択中のグラフ
            mCurrentGraphType = EnumUtil.getEnumConstant(
                    ShowGraphType.class, savedInstanceState.getInt(KEY_CURRENT_GRAPH_TYPE, ShowGraphType.Pace.ordinal()));
            // 現在選択されている数
            mEnableGraphCount = savedInstanceState.getInt(KEY_ENABLE_COUNT, 1);

        } else {
            // 各グラフ表示フラグの初期化
            mDrawSpeed = true;
            // A fresh start selects pace alone; the field initialisers set all five flags to true,
            // so these assignments are what keeps the other four off.
            mDrawHeartRate = false;
            mDrawPitch = false;
            mDrawStride = false;
            mDrawAltitude = false;
        }
    }

    /**
     * Binds every child view and applies the default typeface to all six graph layouts. All five
     * buttons are left unchecked and disabled; updateData later checks and enables them from the
     * selection flags once workout data is available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = (RelativeLayout)inflater.inflate(getFragmentResourceId(), container, false);
        mLayout.setOnTouchListener(mTouchListener);

        // 背景グラフレイアウト
        mBgGraph = (BackgroundGraphLayout)mLayout.findViewById(R.id.graphBackground);
        // ペースグラフ折れ線グラフレイアウト
        mPaceGraph = (PaceGraphLayout)mLayout.findViewById(R.id.graphPace);
        // 心拍数グラフ折れ線グラフレイアウト
        mHRGraph = (HeartRateGraphLayout)mLayout.findViewById(R.id.graphHeartRate);
        // ストライドグラフ折れ線グラフレイアウト
        mStrideGraph = (StrideGraphLayout)mLayout.findViewById(R.id.graphStride);
        // ピッチグラフ折れ線グラフレイアウト
        mPitchGraph = (PitchGraphLayout)mLayout.findViewById(R.id.graphPitch);
        // 高度グラフ折れ線グラフレイアウト
        mAltitudeGraph = (AltitudeGraphLayout)mLayout.findViewById(R.id.graphAltitude);

        // 背景グラフレイアウト
        mBgGraph.setTypeface(getDefaultTypeFace());
        // ペースグラフ折れ線グラフレイアウト
        mPaceGraph.setTypeface(getDefaultTypeFace());
        // 心拍数グラフ折れ線グラフレイアウト
        mHRGraph.setTypeface(getDefaultTypeFace());
        // ストライドグラフ折れ線グラフレイアウト
        mStrideGraph.setTypeface(getDefaultTypeFace());
        // ピッチグラフ折れ線グラフレイアウト
        mPitchGraph.setTypeface(getDefaultTypeFace());
        // 高度グラフ折れ線グラフレイアウト
        mAltitudeGraph.setTypeface(getDefaultTypeFace());

        // 初期化時は全グラフを表示
        mPaceGraph.setVisibility(View.VISIBLE);
        // All line graphs start visible; changeVisibility later hides the ones that are not
        // selected.
        mHRGraph.setVisibility(View.VISIBLE);
        mStrideGraph.setVisibility(View.VISIBLE);
        mPitchGraph.setVisibility(View.VISIBLE);
        mAltitudeGraph.setVisibility(View.VISIBLE);

        // ペースグラフ名
        mTextViewPace = (TextView)mLayout.findViewById(R.id.textViewSpeed);
        // 心拍数グラフ名
        mTextViewHR = (TextView)mLayout.findViewById(R.id.textViewHeartRate);
        // ストライドグラフ名
        mTextViewStride = (TextView)mLayout.findViewById(R.id.textViewStride);
        // ピッチグラフ名
        mTextViewPitch = (TextView)mLayout.findViewById(R.id.textViewPitch);
        // 高度グラフ名
        mTextViewAltitude = (TextView)mLayout.findViewById(R.id.textViewElevation);

        // 比較ワークアウトの日付表示
        mCompareDate = (TextView)mLayout.findViewById(R.id.textViewCompareDate);
        // expand時にTopMarginを設定するコンテナ
        mLinearLayoutPace = (LinearLayout)mLayout.findViewById(R.id.layoutSpeed);
        // expand and collapse move these containers only through their RelativeLayout top margins.
        mLinearLayoutHR = (LinearLayout)mLayout.findViewById(R.id.layoutHeartRate);
        mLinearLayoutStride = (LinearLayout)mLayout.findViewById(R.id.layoutStride);
        mLinearLayoutPitch = (LinearLayout)mLayout.findViewById(R.id.layoutPitch);
        mLinearLayoutAltitude = (LinearLayout)mLayout.findViewById(R.id.layoutElevation);

        // 各折れ線グラフタッチリスナーをセット
        mPaceGraph.setOnFlickListener(mGraphFlickListener);
        // Every line graph gets the listener at first; the click handler and collapse later narrow
        // it to the current graph.
        mHRGraph.setOnFlickListener(mGraphFlickListener);
        mStrideGraph.setOnFlickListener(mGraphFlickListener);
        mPitchGraph.setOnFlickListener(mGraphFlickListener);
        mAltitudeGraph.setOnFlickListener(mGraphFlickListener);

        // ペースグラフボタン
        mButtonPace = (ToggleButton)mLayout.findViewById(R.id.buttonGraphPace);
        // ピッチグラフボタン
        mButtonPitch = (ToggleButton)mLayout.findViewById(R.id.buttonGraphPitch);
        // ストライドグラフボタン
        mButtonStride = (ToggleButton)mLayout.findViewById(R.id.buttonGraphStride);
        // 心拍数グラフボタン
        mButtonHR = (ToggleButton)mLayout.findViewById(R.id.buttonGraphHeartRate);
        // 高度グラフボタン
        mButtonAltitude = (ToggleButton)mLayout.findViewById(R.id.buttonGraphElevation);

        // Text labels beside the buttons, recolored by changeVisibility to show which graphs are
        // on.
        mLabelPace = (TextView)mLayout.findViewById(R.id.labelButtonPace);
        mLabelHR = (TextView)mLayout.findViewById(R.id.labelButtonHeartRate);
        mLabelStride = (TextView)mLayout.findViewById(R.id.labelButtonStride);
        mLabelPitch = (TextView)mLayout.findViewById(R.id.labelButtonPitch);
        mLabelAltitude = (TextView)mLayout.findViewById(R.id.labelButtonElevation);

        // toggle button タッチリスナーをセット
        mButtonPace.setOnClickListener(mClickListener);
        // One shared listener serves all five buttons and tells them apart by comparing the
        // clicked view with each field.
        mButtonPitch.setOnClickListener(mClickListener);
        mButtonStride.setOnClickListener(mClickListener);
        mButtonHR.setOnClickListener(mClickListener);
        mButtonAltitude.setOnClickListener(mClickListener);

        // ボタンの選択状態初期化
        mButtonPace.setChecked(false);
        mButtonPitch.setChecked(false);
        mButtonStride.setChecked(false);
        mButtonHR.setChecked(false);
        mButtonAltitude.setChecked(false);
        // Disabled until data arrives, so no selection can be changed before updateData runs.
        mButtonPace.setEnabled(false);
        mButtonPitch.setEnabled(false);
        mButtonStride.setEnabled(false);
        mButtonHR.setEnabled(false);
        mButtonAltitude.setEnabled(false);

        // Matches the default selection of pace alone. A count restored in onCreate is kept.
        if (savedInstanceState == null) {
            mEnableGraphCount = 1;
        }

        return mLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dropping the activity reference means any callbacks after detach reach no one instead of a
     * detached activity.
     */
    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    /**
     * Runs once the base class reports the layout ready. The background becomes visible, the zoom
     * is set from the summary if a result is already held, and updateData then reads the current
     * result and fills the graphs.
     */
    @Override
    protected void onLayoutInitializeCompleted() {
        super.onLayoutInitializeCompleted();

        mBgGraph.setVisibility(View.VISIBLE);

        // mWorkoutResult may still be null on first display, in which case the zoom is not set
        // here and updateData reads the result from the base class.
        if (mWorkoutResult != null) {
            setWorkoutResultSummary(mWorkoutResult.getWorkoutSummary());
        }
        updateData();
    }

    /**
     * Saves the buttons' checked states rather than the mDraw flags, so a restore brings back what
     * the user last selected, along with the current graph and the count.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(KEY_PACE_SELECTED, mButtonPace.isChecked());
        outState.putBoolean(KEY_HR_SELECTED, mButtonHR.isChecked());
        outState.putBoolean(KEY_PITCH_SELECTED, mButtonPitch.isChecked());
        outState.putBoolean(KEY_STRIDE_SELECTED, mButtonStride.isChecked());
        outState.putBoolean(KEY_ALTITUDE_SELECTED, mButtonAltitude.isChecked());

        // Stored by ordinal; onCreate converts it back with EnumUtil.
        outState.putInt(KEY_CURRENT_GRAPH_TYPE, mCurrentGraphType.ordinal());
        outState.putInt(KEY_ENABLE_COUNT, mEnableGraphCount);
    }

    /**
     * The graph holding the flick listener in the overlaid view, or None when nothing is checked.
     */
    public ShowGraphType getCurrentGraphType() {
        return mCurrentGraphType;
    }

    /**
     * Stores the comparison, which may be null to clear it, and pushes it to every layout right
     * away; the view must already be inflated because updateCompareView uses the graph and date
     * fields.
     */
    @Override
    public void setCompareWorkoutResult(WorkoutDetail workoutResult) {
        mCompareWorkoutResult = workoutResult;

        updateCompareView();
    }

    /**
     * ワークアウトのサマリーを受け取って必要なzoom幅を後で設定するように設定する
     * @param workoutResultSummary ワークアウトのサマリー
     */
    public synchronized void setWorkoutResultSummary(WorkoutSummary workoutResultSummary) {

        // グラフZoom設定（ミリ秒→秒）
        if (mBgGraph != null) {
            // Original elapsed time is in milliseconds and the background takes seconds. For example,
            // 1,805,000 ms becomes 1805. The division is done on the long value before the cast to
            // int.
            mBgGraph.refresh((int)(workoutResultSummary.getOriginalElapsedTime() / 1000L));
        }

    }

    /**
     * データ更新
     */
    public synchronized void updateData() {

        // データ更新
        mWorkoutResult = this.getWorkoutResult();

        // Both a result and inflated views are required, with a non-null mPaceGraph taken as the
        // sign that onCreateView has run; otherwise only the field is refreshed. The method is
        // synchronized with setWorkoutResultSummary on this fragment. Every line graph receives
        // the same result, and only the left scale is set, to pace; the right scale is untouched.
        if (mWorkoutResult != null && mPaceGraph != null) {
            // ペースグラフ折れ線グラフレイアウト
            mPaceGraph.setWorkoutResult(mWorkoutResult);
            // ストライドグラフ折れ線グラフレイアウト
            mStrideGraph.setWorkoutResult(mWorkoutResult);
            // 心拍数グラフ折れ線グラフレイアウト
            mHRGraph.setWorkoutResult(mWorkoutResult);
            // ピッチグラフ折れ線グラフレイアウト
            mPitchGraph.setWorkoutResult(mWorkoutResult);
            // 高度グラフ折れ線グラフレイアウト
            mAltitudeGraph.setWorkoutResult(mWorkoutResult);

            // 左側の目盛をペースに設定
            mBgGraph.setScale(
                    0,
                    mPaceGraph.getGraphMin(),
                    mPaceGraph.getGraphMax(),
                    mPaceGraph.getUnitString(),
                    JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Pace),
                    GraphData.ScalePosition.LEFT,
                    mPaceGraph.getScaleTextGenerator());

            // デフォルトで表示させる
            mButtonPace.setChecked(mDrawSpeed);
            // Each button is checked and enabled from the same flag, so a deselected graph's
            // button ends up disabled here. changeVisibility later enables it again when the count
            // is below the limit and its data exists.
            mButtonPace.setEnabled(mDrawSpeed);

            // Heart rate, pitch and stride buttons are updated only when that series has samples,
            // so with no samples they keep the unchecked, disabled state from onCreateView. Pace
            // and altitude are always updated.
            if (mWorkoutResult.getHeartRateList() != null && mWorkoutResult.getHeartRateList().size() > 0) {
                mButtonHR.setChecked(mDrawHeartRate);
                mButtonHR.setEnabled(mDrawHeartRate);
            }
            if (mWorkoutResult.getPitchList() != null && mWorkoutResult.getPitchList().size() > 0) {
                mButtonPitch.setChecked(mDrawPitch);
                mButtonPitch.setEnabled(mDrawPitch);
            }
            if (mWorkoutResult.getStrideList() != null && mWorkoutResult.getStrideList().size() > 0) {
                mButtonStride.setChecked(mDrawStride);
                mButtonStride.setEnabled(mDrawStride);
            }
            mButtonAltitude.setChecked(mDrawAltitude);
            mButtonAltitude.setEnabled(mDrawAltitude);

            // With a comparison set, visibility is not re-synced here.
            if (mCompareWorkoutResult == null) {
                changeVisibility();
            }
        }
    }

    /**
     * 比較データを設定する
     */
    private void setCompareData() {
        // Passes the comparison, possibly null, to the background and all five line graphs so they
        // can draw it alongside the main run.
        mBgGraph.setCompareWorkoutResult(mCompareWorkoutResult);
        mPaceGraph.setCompareWorkoutResult(mCompareWorkoutResult);
        mStrideGraph.setCompareWorkoutResult(mCompareWorkoutResult);
        mHRGraph.setCompareWorkoutResult(mCompareWorkoutResult);
        mPitchGraph.setCompareWorkoutResult(mCompareWorkoutResult);
        mAltitudeGraph.setCompareWorkoutResult(mCompareWorkoutResult);
    }

    /**
     * ピッチデータが取得できるか否か
     * @return 取得可否
     */
    private boolean isPitchEnabled() {

        // True only when a result is held and its pitch list is non-null and non-empty;
        // changeVisibility and workoutResultCompleted use it to decide whether the pitch button
        // may be enabled.
        boolean ret = false;

        if (mWorkoutResult != null) {
            List<PitchSample> fraglist = mWorkoutResult.getPitchList();
            if (fraglist != null && fraglist.size() > 0) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * 歩幅が取得できるか否か
     * @return 取得可否
     */
    private boolean isStrideEnabled() {

        // Same test for the stride list: no result, a null list or an empty list all give false.
        boolean ret = false;

        if (mWorkoutResult != null) {
            List<StridePoint> fraglist = mWorkoutResult.getStrideList();
            if (fraglist != null && fraglist.size() > 0) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * 心拍数が取得できるか否か
     * @return 取得可否
     */
    private boolean isHeartRateEnabled() {

        // Same test for the heart rate list, gating the heart rate button.
        boolean ret = false;

        if (mWorkoutResult != null) {
            List<HeartRateSample> fraglist = mWorkoutResult.getHeartRateList();
            if (fraglist != null && fraglist.size() > 0) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * graph layout redraw
     */
    public void changeVisibility() {

        // ２つ未満の表示なら選択を有効にする
        boolean isEnabledButton = (mEnableGraphCount < SAMETIME_GRAPH_LIMIT);

        // ボタンのフラグにより各グラフを表示あるいは非表示にする
        if(mButtonPace.isChecked() && mButtonPace.isEnabled()){
            // A graph is shown only when its button is both checked and enabled; otherwise the
            // button is unchecked, the graph hidden and the label greyed. With pace and heart rate
            // checked the count is 2, so isEnabledButton is false and the other three buttons are
            // disabled, blocking a third selection; with only pace checked they become enabled
            // again where data exists.
            mPaceGraph.setVisibility(View.VISIBLE);
            // Pace takes its color from JogLogType through the application context; the other four
            // use fixed color resources.
            mLabelPace.setTextColor(
                    JogLogType.getBaseColor700(getApplicationContext(),
                            JogLogType.Type.Pace));

        } else {
            mButtonPace.setChecked(false);
            // Pace and altitude have no data check and are enabled whenever the count is below the
            // limit.
            mButtonPace.setEnabled(isEnabledButton);
            mPaceGraph.setVisibility(View.INVISIBLE);
            mLabelPace.setTextColor(getResources().getColor(R.color.c3));
        }

        if(mButtonHR.isChecked() && mButtonHR.isEnabled()){
            mHRGraph.setVisibility(View.VISIBLE);
            mLabelHR.setTextColor(getResources().getColor(R.color.color_heartrate_700));
        } else {
            mButtonHR.setChecked(false);
            // Heart rate needs both room under the limit and samples in the result; pitch and
            // stride follow the same rule below.
            mButtonHR.setEnabled(isEnabledButton && isHeartRateEnabled());
            mHRGraph.setVisibility(View.INVISIBLE);
            mLabelHR.setTextColor(getResources().getColor(R.color.c3));
        }

        if(mButtonPitch.isChecked() && mButtonPitch.isEnabled()){
            mPitchGraph.setVisibility(View.VISIBLE);
            mLabelPitch.setTextColor(getResources().getColor(R.color.color_pitch_700));
        } else {
            mButtonPitch.setChecked(false);
            mButtonPitch.setEnabled(isEnabledButton && isPitchEnabled());
            mPitchGraph.setVisibility(View.INVISIBLE);
            mLabelPitch.setTextColor(getResources().getColor(R.color.c3));
        }

        if(mButtonStride.isChecked() && mButtonStride.isEnabled()){
            mStrideGraph.setVisibility(View.VISIBLE);
            mLabelStride.setTextColor(getResources().getColor(R.color.color_stride_700));
        } else {
            mButtonStride.setChecked(false);
            mButtonStride.setEnabled(isEnabledButton && isStrideEnabled());
            mStrideGraph.setVisibility(View.INVISIBLE);
            mLabelStride.setTextColor(getResources().getColor(R.color.c3));
        }

        if(mButtonAltitude.isChecked() && mButtonAltitude.isEnabled()){
            mAltitudeGraph.setVisibility(View.VISIBLE);
            mLabelAltitude.setTextColor(getResources().getColor(R.color.color_elevation_700));
        } else {
            mButtonAltitude.setChecked(false);
            mButtonAltitude.setEnabled(isEnabledButton);
            mAltitudeGraph.setVisibility(View.INVISIBLE);
            mLabelAltitude.setTextColor(getResources().getColor(R.color.c3));
        }

    }

    /**
     * 指定時間までグラフを描画する
     * @param time 描画時間
     */
    public void showGraphUntil(long time) {

        // A null pace graph means the view is not inflated yet, and then nothing is drawn.
        if (mPaceGraph != null) {

            // time is passed through unchanged and invisible graphs are skipped.
            // startGraphAnimation calls this with values from 0 up to getMaxTime, which counts
            // seconds.
            if (mPaceGraph.getVisibility() == View.VISIBLE) mPaceGraph.drawUntil(time);
            if (mHRGraph.getVisibility() == View.VISIBLE)   mHRGraph.drawUntil(time);
            if (mPitchGraph.getVisibility() == View.VISIBLE) mPitchGraph.drawUntil(time);
            if (mStrideGraph.getVisibility() == View.VISIBLE) mStrideGraph.drawUntil(time);
            if (mAltitudeGraph.getVisibility() == View.VISIBLE) mAltitudeGraph.drawUntil(time);
        }
    }

    /**
     * グラフのアニメーションを開始する
     */
    public void startGraphAnimation() {

        // アニメーション描画
        JogValueAnimator valueAnimator = JogValueAnimator.ofInt(0, getMaxTime());

        // Each animation frame draws the visible graphs up to the current value, so over the 2000
        // ms duration the lines grow from 0 to the end of the longer run.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // ofInt produces Integer values, so this cast matches the animator's output.
                int v = (Integer) animation.getAnimatedValue();

                showGraphUntil(v);
            }
        });
        valueAnimator.setDuration(2000L);
        valueAnimator.start();
    }

    /**
     * コンテナを展開する（Y軸を表示するとともに、ラベルを表示、ボタンを非表示にする）
     */
    public void expand() {

        // Height of one graph row including its header; each container is pushed down by a whole
        // multiple of it.
        int height = (int)getResources().getDimension(R.dimen.result_graph_height_with_header);

        // The background grid is hidden because each graph draws its own container and scale in
        // this mode.
        mBgGraph.setVisibility(View.INVISIBLE);
        mTextViewPace.setVisibility(View.VISIBLE);
        mTextViewHR.setVisibility(View.VISIBLE);
        mTextViewStride.setVisibility(View.VISIBLE);
        mTextViewPitch.setVisibility(View.VISIBLE);
        mTextViewAltitude.setVisibility(View.VISIBLE);

        // All five are shown regardless of the button selection; collapse restores the selection
        // through changeVisibility.
        mPaceGraph.setVisibility(View.VISIBLE);
        mHRGraph.setVisibility(View.VISIBLE);
        mStrideGraph.setVisibility(View.VISIBLE);
        mPitchGraph.setVisibility(View.VISIBLE);
        mAltitudeGraph.setVisibility(View.VISIBLE);

        // Each graph draws its own container and, below, its own scale, replacing the shared
        // background axes.
        mPaceGraph.setDrawContainer(true);
        mHRGraph.setDrawContainer(true);
        mStrideGraph.setDrawContainer(true);
        mPitchGraph.setDrawContainer(true);
        mAltitudeGraph.setDrawContainer(true);

        mPaceGraph.setDrawScale(true);
        mHRGraph.setDrawScale(true);
        mStrideGraph.setDrawScale(true);
        mPitchGraph.setDrawScale(true);
        mAltitudeGraph.setDrawScale(true);

        // 各グラフにflick listenerをセット
        mPaceGraph.setOnFlickListener(mGraphFlickListener);
        // Every row can be flicked in this mode, and the shared listener keeps all of them
        // scrolled, zoomed and seeked together.
        mHRGraph.setOnFlickListener(mGraphFlickListener);
        mStrideGraph.setOnFlickListener(mGraphFlickListener);
        mPitchGraph.setOnFlickListener(mGraphFlickListener);
        mAltitudeGraph.setOnFlickListener(mGraphFlickListener);

        // 各グラフを縦に並べる
        ((RelativeLayout.LayoutParams)mLinearLayoutPace.getLayoutParams()).topMargin = (height * 0);
        // Rows run pace, altitude, heart rate, stride, pitch from the top. If the row height were
        // 120 px, pitch would sit 480 px down.
        mLinearLayoutPace.requestLayout();

        ((RelativeLayout.LayoutParams)mLinearLayoutAltitude.getLayoutParams()).topMargin = (height * 1);
        mLinearLayoutAltitude.requestLayout();

        ((RelativeLayout.LayoutParams)mLinearLayoutHR.getLayoutParams()).topMargin = (height * 2);
        mLinearLayoutHR.requestLayout();

        ((RelativeLayout.LayoutParams)mLinearLayoutStride.getLayoutParams()).topMargin = (height * 3);
        mLinearLayoutStride.requestLayout();

        ((RelativeLayout.LayoutParams)mLinearLayoutPitch.getLayoutParams()).topMargin = (height * 4);
        mLinearLayoutPitch.requestLayout();

        // The button row is removed from layout, so the selection cannot change while expanded.
        mLayout.findViewById(R.id.layoutButtons).setVisibility(View.GONE);

    }

    /**
     * コンテナを縮小する
     */
    public void collapse() {

        // Undoes expand: the background grid returns as the shared axis for the overlaid graphs.
        mBgGraph.setVisibility(View.VISIBLE);

        // GONE, so the graph names take no space in the overlaid view.
        mTextViewPace.setVisibility(View.GONE);
        mTextViewHR.setVisibility(View.GONE);
        mTextViewStride.setVisibility(View.GONE);
        mTextViewPitch.setVisibility(View.GONE);
        mTextViewAltitude.setVisibility(View.GONE);

        // The line graphs stop drawing their own containers and scales, leaving the background's
        // scales in use.
        mPaceGraph.setDrawContainer(false);
        mHRGraph.setDrawContainer(false);
        mStrideGraph.setDrawContainer(false);
        mPitchGraph.setDrawContainer(false);
        mAltitudeGraph.setDrawContainer(false);

        mPaceGraph.setDrawScale(false);
        mHRGraph.setDrawScale(false);
        mStrideGraph.setDrawScale(false);
        mPitchGraph.setDrawScale(false);
        mAltitudeGraph.setDrawScale(false);

        // flick listenerを解除し、選択中のグラフにだけセットする
        mBgGraph.setOnFlickListener(null);
        mPaceGraph.setOnFlickListener(null);
        mHRGraph.setOnFlickListener(null);
        mStrideGraph.setOnFlickListener(null);
        mPitchGraph.setOnFlickListener(null);
        mAltitudeGraph.setOnFlickListener(null);

        // Same rule as the click handler: only the current graph, or the background when the type
        // is None, receives flicks.
        switch (mCurrentGraphType) {
            case None:
            default:
                mBgGraph.setOnFlickListener(mGraphFlickListener);
                break;
            case Pace:
                mPaceGraph.setOnFlickListener(mGraphFlickListener);
                break;
            case HeartRate:
                mHRGraph.setOnFlickListener(mGraphFlickListener);
                break;
            case Stride:
                mStrideGraph.setOnFlickListener(mGraphFlickListener);
                break;
            case Pitch:
                mPitchGraph.setOnFlickListener(mGraphFlickListener);
                break;
            case Altitude:
                mAltitudeGraph.setOnFlickListener(mGraphFlickListener);
                break;
        }

        ((RelativeLayout.LayoutParams)mLinearLayoutAltitude.getLayoutParams()).topMargin = 0;
        // Zero margins put all five containers back on top of each other.
        mLinearLayoutAltitude.requestLayout();

        ((RelativeLayout.LayoutParams)mLinearLayoutStride.getLayoutParams()).topMargin = 0;
        mLinearLayoutStride.requestLayout();

        ((RelativeLayout.LayoutParams)mLinearLayoutHR.getLayoutParams()).topMargin = 0;
        mLinearLayoutHR.requestLayout();

        ((RelativeLayout.LayoutParams)mLinearLayoutPace.getLayoutParams()).topMargin = 0;
        mLinearLayoutPace.requestLayout();

        ((RelativeLayout.LayoutParams)mLinearLayoutPitch.getLayoutParams()).topMargin = 0;
        mLinearLayoutPitch.requestLayout();

        // Runs after the margins are reset, so unselected graphs are hidden again and button
        // enabled states are recomputed from the current count.
        changeVisibility();

        mLayout.findViewById(R.id.layoutButtons).setVisibility(View.VISIBLE);
    }

    /**
     * 選択されたグラフを返す
     *
     * @return 現在表示されているグラフのタイプ
     */
    public List<ShowGraphType> getShowedGraphTypes() {

        // Order is pace, pitch, stride, heart rate, altitude, independent of tap order. Before
        // onCreateView the button fields are null and the list comes back empty.
        List<ShowGraphType> selectedlist = new ArrayList<>();

        if(mButtonPace != null && mButtonPace.isChecked()) {
            selectedlist.add(ShowGraphType.Pace);
        }

        if(mButtonPitch != null && mButtonPitch.isChecked()) {
            selectedlist.add(ShowGraphType.Pitch);
        }

        if(mButtonStride != null && mButtonStride.isChecked()) {
            selectedlist.add(ShowGraphType.Stride);
        }

        if(mButtonHR != null && mButtonHR.isChecked()) {
            selectedlist.add(ShowGraphType.HeartRate);
        }

        if(mButtonAltitude != null && mButtonAltitude.isChecked()) {
            selectedlist.add(ShowGraphType.Altitude);
        }

        return selectedlist;
    }

    public int getMaxTime() {

        // Returns -1 when no result is held.
        if (mWorkoutResult == null) {
            return -1;
        }

        // Whole seconds of the main run's original elapsed time; for example 1,805,999 ms gives
        // 1805.
        int time = (int)mWorkoutResult.getWorkoutSummary().getOriginalElapsedTime() / 1000;

        // 比較対照がある場合、より大きい数値に設定する
        if (mCompareWorkoutResult != null) {
            // With a comparison the longer original elapsed time wins, so both runs fit. For example, 1805 s
            // against 2100 s gives 2100.
            int compareTime = (int)(mCompareWorkoutResult.getWorkoutSummary().getOriginalElapsedTime() / 1000L);
            if (time < compareTime) {
                time = compareTime;
            }
        }

        return time;
    }
    /**
     * Pushes the comparison to every layout, then shows its start time formatted by DateUtils, or
     * hides the date when the comparison is cleared.
     */
    public void updateCompareView() {

        setCompareData();

        if (mCompareWorkoutResult != null) {
            String date = DateUtils.formatDateTime(
                    mCompareWorkoutResult.getWorkoutSummary().getStartTimestamp(),
                    getActivity());
            mCompareDate.setText(date);
            mCompareDate.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the missing date leaves no blank space.
            mCompareDate.setVisibility(View.GONE);
        }
    }
    /**
     * Workout Result Summary Update Listener
     */
    @Override
    public void workoutResultCompleted(WorkoutDetail result, RequestMethod method) {

        // メインワークアウト結果受信完了時
        if (method == RequestMethod.GET) {
            // Only GET results replace the main workout; results for any other request method are
            // ignored.
            mWorkoutResult = result;

            updateData();

            // After updateData, the pitch, stride and heart rate buttons are enabled purely by
            // data presence and altitude always, regardless of the current selection count.
            mButtonPitch.setEnabled(isPitchEnabled());
            mButtonStride.setEnabled(isStrideEnabled());
            mButtonHR.setEnabled(isHeartRateEnabled());
            mButtonAltitude.setEnabled(true);
        }
    }

    /**
     * Partial GET results refresh the graphs as they arrive, but unlike workoutResultCompleted the
     * button enabled states are left to updateData.
     */
    @Override
    public void workoutResultProgress(
            WorkoutDetail workoutResult,
            ServerRequestType step,
            RequestMethod method) {

        // メインワークアウト結果を単独で更新する場合
        if (method == RequestMethod.GET) {

            mWorkoutResult = workoutResult;

            updateData();
        }
    }

    /**
     * interface for activity callback
     *
     */
    public interface OnGraphUpdateListener {
        /**
         * time is the graph index times 1000, and text comes unchanged from the graph layout.
         */
        public void onGraphSeeking(int time, String text);
        /**
         * Sent when a flick begins, just before its first onGraphSeeking.
         */
        public void onGraphSeekStarted();
        /**
         * Sent when a flick ends, and also when the user unchecks the last graph.
         */
        public void onGraphSeekFinished();
        /**
         * Sent when the layer holding the flick listener reports a tap.
         */
        public void onGraphTapped();

        /**
         * 選択中のグラフが変わった時
         * @param type 選択されたグラフ
         */
        public void onGraphTypeChanged(ShowGraphType type);
    }
}
