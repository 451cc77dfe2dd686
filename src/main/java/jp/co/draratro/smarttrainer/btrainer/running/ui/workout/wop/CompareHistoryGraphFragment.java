/*
 * Draws a bar chart of up to 19 past workout summaries, scaled against the user's best record for
 * the chosen workout type, and adds a thin target bar whose height follows the value being set.
 * When the base class reports that the layout is measured, onLayoutInitializeCompleted loads the
 * user record and builds the bars through initGraph. It then applies setTargetType, which picks
 * the colours and the best and average values shown in RecordGraphLayout. After that,
 * setCurrentSettingValue rescales the bars and moves the target bar. mWorkoutType, mCurrentMax and
 * mBarColor are shared by these paths, so scaling and colours depend on setTargetType having run.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.history.HistoryGraphBar;
import jp.co.draratro.smarttrainer.btrainer.running.ui.history.HistoryGraphFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.WorkoutPlanTypeUtil;

public class CompareHistoryGraphFragment extends HistoryGraphFragment {

    RelativeLayout mLayoutGraphParent;
    RelativeLayout mLayoutGraphRegion;
    HistoryGraphBar mTargetBar;
    RecordGraphLayout mRecordGraphLayout;
    WorkoutType mWorkoutType;
    double mCurrentValue;
    double mBestValue, mAvgValue;

    int mBarHeight;
    int mBarColor;

    /**
     * Returns each summary's total calories as a fraction of max, for at most
     * getGraphBarMaxCount() entries; e.g. 300 kcal against a best of 600 gives 0.5. A null
     * mSummaryList yields an empty list.
     */
    private List<Double> calcBarCalorieHeightRate(double max){
        List<Double> result = new ArrayList<Double>();

        if(mSummaryList != null){
            int graphBarCount = getGraphBarMaxCount();
            // Caps the count at the number of bar slots, so a longer history never produces more
            // ratios than there are bars to draw.
            int size = mSummaryList.size() <= (graphBarCount) ? mSummaryList.size() : graphBarCount;

            for(int i = 0; i < size ; i++){
                double val = mSummaryList.get(i).getTotalCalorie() / max;
                result.add(val);
            }
        }

        return result;
    }

    /**
     * Same scaling as the calorie version, using steps; e.g. 4000 steps against a best of 8000
     * gives 0.5.
     */
    private List<Double> calcBarStepHeightRate(double max){
        List<Double> result = new ArrayList<Double>();

        if(mSummaryList != null){
            int graphBarCount = getGraphBarMaxCount();
            int size = mSummaryList.size() <= (graphBarCount) ? mSummaryList.size() : graphBarCount;

            for(int i = 0; i < size ; i++){
                double val = mSummaryList.get(i).getSteps() / max;
                result.add(val);
            }
        }

        return result;
    }

    /**
     * Chooses the ratio source from mWorkoutType; any type other than these four returns null.
     */
    private List<Double> calcBarHeightRate(double max){
        if(mWorkoutType == WorkoutType.DISTANCE){
            return calcBarDistanceHeightRate(max);
        }else if(mWorkoutType == WorkoutType.TIME){
            return calcBarTimeHeightRate(max);
        }else if(mWorkoutType == WorkoutType.CALORIE){
            return calcBarCalorieHeightRate(max);
        }else if(mWorkoutType == WorkoutType.WALKING){
            return calcBarStepHeightRate(max);
        }

        return null;
    }

    @Override
    protected int getGraphBarMaxCount(){
        // The view width is later split into this count plus one slot; the extra slot holds the
        // target bar that initGraph appends after the history bars.
        return 19;
    }

    /**
     * Same scaling using elapsed time, so the bar for the best session reaches a ratio of 1.0.
     */
    private List<Double> calcBarTimeHeightRate(double max){
        List<Double> result = new ArrayList<Double>();

        if(mSummaryList != null){
            int graphBarCount = getGraphBarMaxCount();
            int size = mSummaryList.size() <= graphBarCount ? mSummaryList.size() : graphBarCount;

            for(int i = 0; i < size ; i++){
                double val = mSummaryList.get(i).getElapsedTime() / max;
                result.add(val);
            }
        }

        return result;
    }

    /**
     * Rebuilds the bar container. Old children are cleared only when a target bar exists, which
     * means a graph was already built. History is then reloaded and the bars are created, and the
     * target bar is appended last so it sits after them.
     */
    private void initGraph() {
        if(mTargetBar != null) {
            mLinearGraph.removeAllViews();
        }

        loadHisotyList();

        createGraph();

        int marginLeft = getGraphBarMarginLeft();

        mTargetBar = new HistoryGraphBar(getActivity());
        mLinearGraph.addView(mTargetBar);
        mTargetBar.getLayoutParams().width = getGraphBarWidth() - marginLeft;
        // Starts one pixel high; moveTargetBar later sets the real height from the graph height.
        mTargetBar.getLayoutParams().height = 1;
        ((LinearLayout.LayoutParams) mTargetBar.getLayoutParams()).leftMargin = marginLeft;
        mTargetBar.requestLayout();

        if(mUserRecord != null){
            if(mWorkoutType == WorkoutType.DISTANCE){
                // The best distance goes through getDistance, the same conversion setTargetType
                // applies to the distance average, so the bars and the record lines share one
                // scale.
                mCurrentMax = getDistance(mUserRecord.getBestDistance().getValue());
            }else if(mWorkoutType == WorkoutType.TIME){
                mCurrentMax = mUserRecord.getBestTime().getValue();
            }else if(mWorkoutType == WorkoutType.CALORIE){
                mCurrentMax = mUserRecord.getBestCalorie().getValue();
            }else if(mWorkoutType == WorkoutType.WALKING){
                mCurrentMax = mUserRecord.getBestSteps().getValue();
            }

            // Bars are scaled only when a user record exists. Without one, mCurrentMax keeps its
            // earlier value.
            showGraph(calcBarHeightRate(mCurrentMax));
        }
    }

    @Override
    protected int getGraphBarWidth() {
        // Splits the view width into 20 equal slots; e.g. 400 px gives 20 px per bar. This needs
        // getView() to be non-null, so it is valid only after onCreateView.
        return (getView().getWidth() / (getGraphBarMaxCount() + 1));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mLayout = (RelativeLayout)inflater.inflate(R.layout.fragment_edit_plan_compare_history, container, false);

        mLayoutGraphParent = (RelativeLayout)mLayout.findViewById(R.id.graphParentLayout);
        mLinearGraph = (LinearLayout)mLayout.findViewById(R.id.linearHistoryGraph);
        mLayoutGraphRegion = (RelativeLayout)mLayout.findViewById(R.id.relativeLayoutGraphRegion);
        // Reads a font-size dimension in pixels as the bar height.
        mBarHeight = (int)getResources().getDimension(R.dimen.font_size_M);
        mRecordGraphLayout = (RecordGraphLayout)mLayout.findViewById(R.id.recordLayout);

        return mLayout;
    }

    @Override
    protected void onLayoutInitializeCompleted(){

        // The record has to be fetched before initGraph, which reads it to set the scale.
        mUserRecord = getJogApplication().getUserDataHolder().getUserRecord();

        // Changes nothing on the first layout, because mTargetBar is still null until initGraph
        // creates it.
        moveTargetBar(mLayoutGraphRegion.getHeight());

        initGraph();
        // Runs after initGraph so that mTargetBar exists. Because the type has not changed, it
        // only applies the colours and record values and does not rebuild the graph.
        setTargetType(mWorkoutType);

        mRecordGraphLayout.setClientHeight(mLinearGraph.getHeight());
        mRecordGraphLayout.setPadding(mLayoutGraphRegion.getPaddingTop());

        // More than one child means history bars exist besides the target bar; otherwise the
        // record layout is removed from layout.
        if(mLinearGraph.getChildCount() > 1){
            mRecordGraphLayout.setVisibility(RelativeLayout.INVISIBLE);
        }else{
            mRecordGraphLayout.setVisibility(RelativeLayout.GONE);
        }
    }

    public void setCurrentSettingValue(double value){

        // Scales to the larger of the best record and the new value, so the target bar never
        // overflows. E.g. height 200 px, best 10, value 5: top = 200 - 100 = 100, and the bar is
        // 100 px high. A value of 12 rescales the history to 12 and sets top to 0, which gives the
        // full height.
        mCurrentValue = value;

        if(mLinearGraph != null){
            int maxHeight = mLinearGraph.getHeight();
            // Before the graph is measured, the value is only stored.
            if(maxHeight == 0){
                return;
            }
            if(mCurrentValue <= mCurrentMax){
                showGraph(calcBarHeightRate(mCurrentMax));
                int currentBarTop = (int)(maxHeight - (maxHeight * (mCurrentValue / mCurrentMax)) );
                moveTargetBarWithAnimation(currentBarTop);

                moveNavigationBar(mCurrentMax);
            }else{
                showGraph(calcBarHeightRate(mCurrentValue));
                moveTargetBarWithAnimation(0);

                moveNavigationBar(mCurrentValue);
            }
        }
    }

    private void moveNavigationBar(double maxValue){
        // A maximum of zero is skipped, so RecordGraphLayout keeps its previous range.
        if(maxValue != 0){
            mRecordGraphLayout.setRange(0, maxValue);
        }
    }

    /**
     * topPx is an offset from the top of the graph, and the bar fills the rest; e.g. a 200 px
     * graph with topPx 50 gives a 150 px bar.
     */
    final void moveTargetBar(int topPx){
        if(mTargetBar != null){
            mTargetBar.setHeight(mLinearGraph.getHeight() - topPx);
        }
    }

    ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animated value must be an Integer, or this cast throws.
            int val = (Integer)animation.getAnimatedValue();
            moveTargetBar(val);
        }
    };

    private void moveTargetBarWithAnimation(int topPx) {
        moveTargetBar(topPx);
    }

	/**
	 * Passes the type to RecordGraphLayout even before the graph exists; everything else waits for
	 * mTargetBar. A changed type rebuilds the graph. The method then sets the colour and the best
	 * and average values, where the average is the record total divided by the number of
	 * summaries, e.g. 50 km over 10 sessions gives 5 km.
	 */
	public void setTargetType(WorkoutType type) {

        WorkoutType lastType = mWorkoutType;
	    mWorkoutType = type;
        mRecordGraphLayout.setWorkoutType(type);

        if(mTargetBar == null){
            return;
        }

        if(lastType != type){
            // reload history-graph
            initGraph();
        }

        // Without a record or history, the default plan colour is used and the best value is
        // cleared; mAvgValue and RecordGraphLayout keep their earlier values.
        if(mUserRecord == null || mSummaryList == null || mSummaryList.size() <= 0) {
        	// no record
        	mBarColor = WorkoutPlanTypeUtil.getDefaultPlanColor500(getActivity(), mWorkoutType);

        	mTargetBar.setBackgroundColor(mBarColor);
        	// Keeps the RGB of the bar colour and replaces its alpha with 0x0C (about 5 percent
        	// opacity) to give a faint background tint.
        	mLayoutGraphParent.setBackgroundColor((mBarColor  & 0x00FFFFFF) | 0x0C000000);
        	
        	mBestValue = 0;

        	return;
        }

        if(mWorkoutType == WorkoutType.DISTANCE){
            mAvgValue = getDistance(mUserRecord.getTotalDistance() / mSummaryList.size());
            mBestValue = getDistance(mUserRecord.getBestDistance().getValue());

            mBarColor = JogLogType.getBaseColor500(getActivity(), JogLogType.Type.Distance);
            this.setShowLogType(JogLogType.Type.Distance);
        }else if(mWorkoutType == WorkoutType.TIME){
            mAvgValue = mUserRecord.getTotalTime() / mSummaryList.size();
            mBestValue = mUserRecord.getBestTime().getValue();

            mBarColor = JogLogType.getBaseColor500(getActivity(), JogLogType.Type.Time);
            this.setShowLogType(JogLogType.Type.Time);
        }else if(mWorkoutType == WorkoutType.CALORIE){
            mAvgValue = mUserRecord.getCalories() / mSummaryList.size();
            mBestValue = mUserRecord.getBestCalorie().getValue();

            mBarColor = JogLogType.getBaseColor500(getActivity(), JogLogType.Type.Calorie);
            this.setShowLogType(JogLogType.Type.Calorie);
        }else if(mWorkoutType == WorkoutType.WALKING){
            mAvgValue = mUserRecord.getTotalSteps() / mSummaryList.size();
            mBestValue = mUserRecord.getBestSteps().getValue();

            mBarColor = JogLogType.getBaseColor500(getActivity(), JogLogType.Type.Step);
            this.setShowLogType(JogLogType.Type.Step);
        }

        // Sent only when history exists, because the average divides by the summary count.
        mRecordGraphLayout.setValue(mBestValue, mAvgValue);

        mTargetBar.setBackgroundColor(mBarColor);
        mLayoutGraphParent.setBackgroundColor((mBarColor  & 0x00FFFFFF) | 0x0C000000);
    }

    @Override
    protected int getBarColor(int position) {
        // History bars take the target colour at alpha 0x33, about 20 percent. Before a colour is
        // chosen, 0 (fully transparent) is returned.
        if(mBarColor != 0){
            return 0x33000000 | (mBarColor & 0x00FFFFFF);
        }

        return 0;
    }
}
