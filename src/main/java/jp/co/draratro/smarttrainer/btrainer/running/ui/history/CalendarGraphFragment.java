/*
 * Builds a scrollable row of month bars and keeps it in step with the chosen log type and month.
 * Each refresh rebuilds the row through createGraph, which calls setHistoryShowLogType to set bar
 * heights and then select to mark the stored month again, so mBarList, mLogType and the selected
 * year and month carry over between rebuilds. onCreate must create the two managers before any
 * refresh reads records, and onCreateView must give mLinearGraph and mScrollView before
 * createGraph uses them. A tap on a bar selects it first and then tells the listener.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.PaceTracker;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;

/**
 * One bar a month, from the month of the oldest run to this month, each as high as the month's
 * total of the shown log type against the highest month. Tapping a bar chooses its month.
 */
public class CalendarGraphFragment extends JogBaseFragment {

    /**
     * Hears which month's bar was tapped.
     */
    public interface OnCalendarGraphClickeListener {
        /**
         * month runs 1 to 12, as the bars are built with it.
         */
        void onClicked(int year, int month);
    }

    HorizontalScrollView mScrollView;
    LinearLayout mLinearGraph;
    /**
     * Same order as the children of mLinearGraph, oldest first; cleared and filled again on every
     * rebuild.
     */
    List<CalendarGraphBar> mBarList = new ArrayList<CalendarGraphBar>();
    /**
     * Stays null when the activity doesn't implement the interface; taps then only mark the bar.
     */
    OnCalendarGraphClickeListener mListener;
    JogLogType.Type mLogType = JogLogType.Type.Distance;
    RunningManager mResultController;
    AccountManager mAuthController;
    /**
     * Both stay 0 until a month is chosen; month 0 matches no bar, so no bar is marked before
     * that.
     */
    int mSelectedYear;
    int mSelectedMonth;

    /**
     * The signed-in user's month; null for a month without runs.
     */
    protected PaceTracker getMonthlyRecord(int year, int month) {
        return mResultController.getSummary(mAuthController.getUserId(), year, month);
    }

    /**
     * The runs, newest first.
     */
    protected List<WorkoutSummary> getWorkoutResultSummaries() {
        return getJogApplication().getUserDataHolder().getWorkoutResultSummaries();
    }

    @Override
    protected void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);
        // An activity without the interface is still accepted; the fragment works without a
        // listener.
        if (activity instanceof OnCalendarGraphClickeListener) {
            mListener = (OnCalendarGraphClickeListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResultController = new RunningManager();
        mResultController.init(getActivity().getApplicationContext());
        mAuthController = new AccountManager(getActivity().getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // Released with the same application context that init was given in onCreate.
        mResultController.release(getActivity().getApplicationContext());
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_calendar_graph, container, false);
        mScrollView = (HorizontalScrollView) layout.findViewById(R.id.scrollView);
        mLinearGraph = (LinearLayout) layout.findViewById(R.id.linearHistoryGraph);
        return layout;
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        createGraph();
    }

    /**
     * One bar a month, oldest on the left; with no runs, this month alone.
     */
    private void createGraph() {
        mLinearGraph.removeAllViews();
        mBarList.clear();
        Calendar now = Calendar.getInstance();
        // Months are counted as year * 12 + zero-based month, so neighbouring months always differ
        // by one, across years too: December of year Y is Y*12+11 and the next January is Y*12+12.
        int lastPeriod = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
        int firstPeriod = lastPeriod;
        List<WorkoutSummary> summaries = getWorkoutResultSummaries();
        if (summaries != null && !summaries.isEmpty()) {
            Calendar oldest = Calendar.getInstance();
            // The list is newest first, so its last entry holds the oldest run.
            oldest.setTimeInMillis(summaries.get(summaries.size() - 1).getStartTimestamp());
            // min keeps this month as the last bar even when the oldest run's timestamp falls
            // after now.
            firstPeriod = Math.min(firstPeriod, oldest.get(Calendar.YEAR) * 12 + oldest.get(Calendar.MONTH));
        }
        int width = (int) getResources().getDimension(R.dimen.actionbar_button_width);
        for (int period = firstPeriod; period <= lastPeriod; period++) {
            // Dividing by 12 gives the year back; the remainder is the zero-based month, and + 1
            // makes it 1 to 12.
            final int year = period / 12;
            final int month = period % 12 + 1;
            CalendarGraphBar bar = new CalendarGraphBar(getActivity(), year, month);
            bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bar is marked before the listener hears of it, so the listener sees the
                    // graph already on that month.
                    select(year, month);
                    if (mListener != null) {
                        mListener.onClicked(year, month);
                    }
                }
            });
            // Every bar has the width of the action bar button dimension and the full height, so
            // many months make the row wider than the screen and it scrolls.
            mLinearGraph.addView(bar, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
            mBarList.add(bar);
        }
        // The bars are new, so their colours and heights must be set again for the current type.
        setHistoryShowLogType(mLogType);
        // Marks again the month chosen before the rebuild, if its bar still exists.
        select(mSelectedYear, mSelectedMonth);
    }

    /**
     * The month's total of the shown type; pace is time over distance.
     */
    final double getValue(PaceTracker record) {
        // A month without runs gives a bar of height 0.
        if (record == null) {
            return 0;
        }
        switch (mLogType) {
            case Time:
                return record.getTotalTime();
            case Calorie:
                return record.getTotalCalories();
            case Step:
                return record.getTotalSteps();
            case Pace:
                return record.getPace();
            case HeartRate:
                return record.getAvgHeartRate();
            case Distance:
            default:
                return record.getTotalDistance();
        }
    }

    /**
     * Colours the bars for the type and sets their heights against the highest month.
     */
    public void setHistoryShowLogType(JogLogType.Type type) {
        mLogType = type;
        double[] values = new double[mBarList.size()];
        // max starts at 0, so when every month gives 0 the rates below become 0 instead of
        // dividing by zero.
        double max = 0;
        for (int i = 0; i < values.length; i++) {
            CalendarGraphBar bar = mBarList.get(i);
            // Each bar's month is read from the manager again every time the type changes.
            values[i] = getValue(getMonthlyRecord(bar.getYear(), bar.getMonth()));
            max = Math.max(max, values[i]);
        }
        for (int i = 0; i < values.length; i++) {
            CalendarGraphBar bar = mBarList.get(i);
            bar.setHistoryShowLogType(type);
            // Each rate is relative to the highest month: values 5, 10 and 20 give rates 0.25, 0.5
            // and 1.
            bar.setRate(max > 0 ? values[i] / max : 0);
        }
    }

    /**
     * Marks the month's bar and scrolls it into view.
     */
    public void select(int year, int month) {
        mSelectedYear = year;
        mSelectedMonth = month;
        for (final CalendarGraphBar bar : mBarList) {
            boolean checked = bar.getYear() == year && bar.getMonth() == month;
            bar.setChecked(checked);
            if (checked) {
                // Posted so the scroll runs after layout; right after a rebuild the new bars have
                // no position yet.
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.smoothScrollTo(bar.getLeft(), 0);
                    }
                });
            }
        }
    }
}
