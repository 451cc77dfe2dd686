/*
 * A fragment that draws a bar chart of recent workout distances. refreshView clears the graph
 * container, reloads the user record and the summary list, creates one HistoryGraphBar per summary
 * at height 1, and takes the best distance as the current maximum. calcBarDistanceHeightRate turns
 * distances into fractions of that maximum. The showGraph variants apply those fractions, indexing
 * the rate list and mGraphBarList in parallel, so createGraph must run on the same summary list
 * first. getDistance puts every distance into the display unit.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningTotals;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

public class HistoryGraphFragment extends JogBaseFragment {

    protected static final int GRAPH_SHOWN_COUNT = 20;

    protected Handler mHandler;

    protected LinearLayout mLinearGraph;  //グラフ
    protected RelativeLayout mLayout;

    protected RunningTotals mUserRecord;
    protected List<WorkoutSummary> mSummaryList;
    protected List<HistoryGraphBar> mGraphBarList;

    JogLogType.Type mLogType;
    DistanceUnit mUnitType;

    boolean mIsAnimating = false;
    protected double mCurrentMax;

    /**
     * Each rate is the summary's distance divided by maxDistance, both in display units; 5000 m
     * against a 10000 m maximum gives 0.5. Only the first min(max count, list size) summaries are
     * used. A maxDistance of 0 gives Infinity or NaN rates instead of an exception.
     */
    protected List<Double> calcBarDistanceHeightRate(double maxDistance) {
        List<Double> rateList = new ArrayList<Double>();

        //歩行ログがない
        if(mSummaryList==null) { return rateList; }

        int graphShownCount = getGraphBarMaxCount();
        if(mSummaryList.size()<=graphShownCount) graphShownCount = mSummaryList.size();

        for(int idx = 0; idx < graphShownCount; idx++) {
            WorkoutSummary summary = mSummaryList.get(idx);
            rateList.add(getDistance(summary.getTotalDistance()) / maxDistance);
        }

        return rateList;
    }

    /**
     * バーを生成。
     */
    protected void createGraph(){
        // Does nothing while detached, since bars need an Activity context.
        if(getActivity()==null) return;

        int graphShownCount = getGraphBarMaxCount();
        int marginLeft = getGraphBarMarginLeft();
        int marginRight = getGraphBarMarginRight();

        getView().getWidth();
        getView().getHeight();

        int graphBarWidth = getGraphBarWidth();

        // With 8 summaries, startIndex is 0. Bars are added left to right for summaries 7 down to
        // 0, and after the reversal below, mGraphBarList.get(k) is summary k's bar, with k=0
        // rightmost. With more than the maximum count, bar k maps to summary startIndex+k.
        int startIndex = mSummaryList.size() - graphShownCount;

        if(startIndex < 0) startIndex = 0;

        mGraphBarList = new ArrayList<HistoryGraphBar>();
        List<HistoryGraphBar> tempGraphList = new ArrayList<HistoryGraphBar>();
        for(int i = mSummaryList.size()-1 ; i >= startIndex ; i--) {

            HistoryGraphBar bar = new HistoryGraphBar(getActivity().getApplicationContext());

            // Bars start 1 px tall. On a 400 px wide view the slot is 20 px, so the bar is 18 px
            // wide with a 2 px left margin.
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(graphBarWidth-marginRight-marginLeft, 1);
            layoutParam.leftMargin = marginLeft;
            layoutParam.rightMargin = marginRight;
            bar.setLayoutParams(layoutParam);

            mLinearGraph.addView(bar, layoutParam);

            tempGraphList.add(bar);
        }

        //一度テンポラリ用に登録したグラフバーを逆転させて登録（新しい順→古い順に）
        for(int i = tempGraphList.size()-1 ; i >= 0 ; i--) mGraphBarList.add(tempGraphList.get(i));
        tempGraphList.clear();
    }


    /**
     * 表示されるグラフBarの最大本数を返します
     * @return 最大本数
     */
    protected int getGraphBarMaxCount() {
        return GRAPH_SHOWN_COUNT;
    }
    /**
     * 表示されるグラフBarの幅を返します
     * @return 幅
     */
    protected int getGraphBarWidth() {
        // Divides by the constant, not getGraphBarMaxCount, so a subclass that changes the count
        // must override this too.
        return getView().getWidth() / GRAPH_SHOWN_COUNT;
    }
    /** グラフBarの左マージンを返します */
    protected int getGraphBarMarginLeft() {
        return 2;
    }
    /** グラフBarの右マージンを返します */
    protected int getGraphBarMarginRight() {
        return 0;
    }
    /** 色を取得 */
    protected int getBarColor(int idx) {
        // idx is ignored, so every bar gets the same base color for mLogType.
        return JogLogType.getBaseColor700(getActivity().getApplicationContext(), mLogType);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();
        mLogType = JogLogType.Type.Distance;
        // The unit is read once at creation, so a unit change shows only after the fragment is
        // created again.
        mUnitType = UnitConverter.getLengthUnit(getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mLayout = (RelativeLayout)inflater.inflate(R.layout.fragment_history_graph, container, false);

        mLinearGraph = (LinearLayout)mLayout.findViewById(R.id.linearHistoryGraph);

        return mLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onLayoutInitializeCompleted() {
        super.onLayoutInitializeCompleted();

    }

    @Override
    protected void refreshView() {
        super.refreshView();

        // Clears the old bars before createGraph adds new ones, so they do not pile up across
        // refreshes.
        mLinearGraph.removeAllViews();

        mUserRecord = getJogApplication().getUserDataHolder().getUserRecord();
        loadHisotyList();

        createGraph();

        if(mUserRecord!=null){
            // If mUserRecord is null, mCurrentMax keeps its previous value.
            mCurrentMax = getDistance(mUserRecord.getBestDistance().getValue());
            calcBarDistanceHeightRate(mCurrentMax);

        }
    }


    /**
     * A meter unit passes through unchanged. Any other unit becomes miles times 1000, so 1609.344
     * m gives 1000. The factor cancels in height rates because both distance and maximum go
     * through here.
     */
    protected double getDistance(double meters) {
        // not meters
        if(mUnitType!=DistanceUnit.meter) {
            // to miles, scaled by 1000
            meters = UnitConverter.metersToMiles(meters)*1000;
        }

        return meters;
    }


    protected void loadHisotyList() {
        if(getActivity()==null) return;

        mSummaryList = getJogApplication().getUserDataHolder().getPartialWorkoutResultSummaries(GRAPH_SHOWN_COUNT, 0);
    }




    protected void setShowLogType(JogLogType.Type logType){
        mLogType = logType;
    }


    /** グラフを表示します。アニメーション無しです。 */
    protected void showGraph(List<Double> rateList){
        if(rateList==null) return;
        if(getActivity()==null) return;

        int linearHeight = mLinearGraph.getHeight();
        for(int i = 0 ; i < rateList.size() ; i++) {
            int color = getBarColor(i);
            // The height is the rate times the container height, truncated and kept at least 1;
            // 0.004 × 200 = 0.8 truncates to 0 and becomes 1.
            int height = (int)(rateList.get(i) * (double)linearHeight);

            if(height<=0) height = 1;

            HistoryGraphBar bar = mGraphBarList.get(i);
            bar.setHeight(height);
            bar.setBackgroundColor(color);
        }

        return;
    }
    /** 最新のバーだけにアニメーションをかけます */
    protected void showGraphWithLatestAnimation(List<Double> rateList){
        if(rateList==null || rateList.size()==0) return;
        if(getActivity()==null) return;

        int linearHeight = mLinearGraph.getHeight();
        // Index 0 is skipped here so only that bar animates; the others jump to their heights.
        for(int i = 1 ; i < rateList.size() ; i++) {
            int color = getBarColor(i);
            int height = (int)(rateList.get(i) * (double)linearHeight);

            if(height<=0) height = 1;

            HistoryGraphBar bar = mGraphBarList.get(i);
            bar.setHeight(height);
            bar.setBackgroundColor(color);
        }
        int color = getBarColor(0);
        int height = (int)(rateList.get(0) * (double)linearHeight);
        if(height<=0) height = 1;

        HistoryGraphBar bar = mGraphBarList.get(0);
        bar.setHeightWithAnimation(height);
        bar.setBackgroundColor(color);

        return;
    }

    /** グラフを表示します。アニメーション付きです。 */
    protected void showGraphWithDelayAnimation(List<Double> rateList){
        if(rateList==null) return;
        if(getActivity()==null) return;

        int linearHeight = mLinearGraph.getHeight();
        for(int i = 0 ; i < rateList.size() ; i++) {
            int color = getBarColor(i);
            int height = (int)(rateList.get(i) * (double)linearHeight);

            if(height<=0) height = 1;

            HistoryGraphBar bar = mGraphBarList.get(i);
            // Each bar gets 750 ms, and the setting stays on the bar for later animations.
            bar.setAnimationDuration(HistoryGraphBar.BAR_ANIMATION_DURATION * 3/4);
            // The delay is 750 × (n−i−1) / n in integer math. With n=4 that gives 562, 375, 187
            // and 0 ms for i=0..3, so the highest index starts first and bar 0 starts last.
            bar.setHeightWithAnimation(height, HistoryGraphBar.BAR_ANIMATION_DURATION*3/4 * (rateList.size() - i - 1) / rateList.size());
            bar.setBackgroundColor(color);
        }

        return;
    }

    /** グラフを表示します。バーのアニメーション付きです */
    protected void showGraphWithResetAnimation(List<Double> rateList){
        if(rateList==null || rateList.size() <= 0) return;
        if(getActivity()==null) return;

        boolean isInitialized = false;
        int linearHeight = mLinearGraph.getHeight();

        //バーの高さがすべて１だったら初回起動時の状態と判断して
        //リセットアニメーション無しで全体処理してしまう
        for(HistoryGraphBar bar : mGraphBarList) {
            if(bar.getLayoutParams().height > 1) {
                isInitialized = true;
                break;
            }
        }
        if(!isInitialized){
            // First display: bars grow straight from 1 with no shrink phase, and here heights are
            // not raised to at least 1.
            for(int i = 0 ; i < rateList.size() ; i++) {
                int color = getBarColor(i);
                int height = (int)(rateList.get(i) * (double)linearHeight);

                HistoryGraphBar bar = mGraphBarList.get(i);
                bar.setHeightWithAnimation(height);
                bar.setBackgroundColor(color);
            }

            return;
        }

        for(int i = 0 ; i < rateList.size() ; i++) {
            int color = getBarColor(i);
            int height = (int)(rateList.get(i) * (double)linearHeight);

            HistoryGraphBar bar = mGraphBarList.get(i);
            // A bar still animating ignores this call and keeps its old height and color.
            bar.setHeightWithResetAnimation(height, color);
        }

        return;
    }


}
