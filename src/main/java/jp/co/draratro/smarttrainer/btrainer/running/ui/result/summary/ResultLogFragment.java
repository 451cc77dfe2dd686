/*
 * Shows a workout's totals as five log cells (distance, time, average pace, calorie and steps) in
 * one list layout. A summary can arrive before or after the views exist. setWorkoutResultSummary
 * keeps it and pushes it to any built cells, and onCreateView replays a kept summary once the
 * cells are typed. update instead pulls the detail from the base class and refreshes every cell
 * from that detail's summary.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.summary;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.BaseWorkoutResultPagerFragment;

public class ResultLogFragment extends BaseWorkoutResultPagerFragment {
    LinearLayout mLayout;
    ResultLogView[] mLogViews;

    Handler mHandler;

    WorkoutSummary mSummary;
    WorkoutDetail mResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = (LinearLayout) inflater.inflate(R.layout.fragment_result_list, container, false);

        mLayout.setOnTouchListener(mTouchListener);

        // The index order fixes which cell shows which metric. Each id must name a ResultLogView
        // in the layout, or the cast fails or a null cell breaks setLogType below.
        mLogViews = new ResultLogView[5];
        mLogViews[0] = (ResultLogView) mLayout.findViewById(R.id.log1);
        mLogViews[1] = (ResultLogView) mLayout.findViewById(R.id.log2);
        mLogViews[2] = (ResultLogView) mLayout.findViewById(R.id.log3);
        mLogViews[3] = (ResultLogView) mLayout.findViewById(R.id.log4);
        mLogViews[4] = (ResultLogView) mLayout.findViewById(R.id.log5);

        // Types must be set before any summary is applied, since setResultSummary switches on the
        // stored type and a cell with no type would throw.
        mLogViews[0].setLogType(ResultLogView.LogType.DISTANCE);
        mLogViews[1].setLogType(ResultLogView.LogType.TIME);
        mLogViews[2].setLogType(ResultLogView.LogType.AVG_PACE);
        mLogViews[3].setLogType(ResultLogView.LogType.CALORIE);
        mLogViews[4].setLogType(ResultLogView.LogType.STEPS);

        if( mSummary!=null )
        {
            setWorkoutResultSummary(mSummary);
        }

        return mLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onLayoutInitializeCompleted() {
        super.onLayoutInitializeCompleted();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The summary is kept even while mLogViews is still null, so a call made before onCreateView
     * is shown once the views are built.
     */
    public void setWorkoutResultSummary(WorkoutSummary summary)
    {
        mSummary = summary;

        if( mLogViews!=null )
        {
            for (ResultLogView view : mLogViews)
            {
                view.setResultSummary(mSummary);
            }
        }
    }

    public void update()
    {
        // mResult is overwritten even with null, and in that case the cells and mSummary keep
        // their last values.
        mResult = getWorkoutResult();
        if( mResult!=null && mLogViews!=null)
        {
            mSummary = mResult.getWorkoutSummary();
            for( ResultLogView view : mLogViews )
            {
                view.setResultSummary(mSummary);
            }
        }
    }
}
