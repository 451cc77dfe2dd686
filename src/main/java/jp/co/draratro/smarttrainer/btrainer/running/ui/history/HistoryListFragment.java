/*
 * Shows the user's workout history in a HistoryRecyclerView, refilling it from the application's
 * user data holder and marking which rows the current HistoryFilter lets through. loadHisotyList
 * is the main refresh path: it fetches every summary for the current sort element, hands them and
 * the running totals to the list view, reapplies the filter and redraws. The sort mode and the
 * shown log type together pick the sort element, so changing either may trigger a reload. A
 * ServerBridge is created in onCreate, used to log item selections, and released in onDestroy.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningTotals;
import jp.co.draratro.smarttrainer.btrainer.running.data.SummaryField;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.FilterCondition;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity;

public class HistoryListFragment extends JogBaseFragment {

    public enum SortMode {
        Newest,
        Element,
    }

    /**
     * Initialised in onCreate and released in onDestroy, so it must not be used outside that span.
     */
    ServerBridge mActionLogController;

    JogLogType.Type mCurrentShowType;

    SortMode mCurrentSortMode;

    HistoryFilter mCurrentFilter;

    HistoryRecyclerView mListView;
    
    RelativeLayout mLayout;

    FrameLayout mLayoutNoLog;

    Handler mHandler;

    /**
     * Marks each list row shown only when its summary id is among the summaries that pass the
     * filter. For example, if the rows hold ids 1, 2 and 3 and the filtered query returns only id
     * 2, rows 1 and 3 are hidden. A null filter passes null conditions to the query. The list view
     * must already hold its items, because this only flips visibility on existing rows.
     */
    private void refreshList(SortMode sortMode, HistoryFilter filter) {
        FilterCondition[] filters = null;
        if (filter != null) {
            filters = filter.getFilters();
        }

        List<WorkoutSummary> filteredSummaryList = this.getWorkoutResultSummaries(
                getCurrentSortElement(), filters);

        ArrayList<FilteredHistoryItem> historyList = mListView.getHistoryList();

        int count = historyList.size();
        for (int listIndex = 0; listIndex < count; listIndex++) {
            WorkoutSummary foundItem = historyList.get(listIndex).getSummary();

            FilteredHistoryItem item = historyList.get(listIndex);
            item.setIsShown(false);

            for (WorkoutSummary summary : filteredSummaryList) {
                if (summary.getId() == foundItem.getId()) {
                    item.setIsShown(true);
                    break;
                }
            }

        }
    }

    /**
     * Newest always sorts by start date; otherwise the shown log type picks the field. For
     * example, Element with HeartRate gives AVG_HEART_RATE. Pace and Speed both map to AVG_PACE,
     * and any other type falls back to TOTAL_DISTANCE.
     */
    public SummaryField getCurrentSortElement() {
        SummaryField element;

        if (mCurrentSortMode == SortMode.Newest) {
            element = SummaryField.START_DATE;
        } else {

            switch (this.mCurrentShowType) {

                case Distance:
                    element = SummaryField.TOTAL_DISTANCE;
                    break;

                case Calorie:
                    element = SummaryField.TOTAL_CALORIE;
                    break;

                case Time:
                    element = SummaryField.TOTAL_TIME;
                    break;

                case HeartRate:
                    element = SummaryField.AVG_HEART_RATE;
                    break;

                case Pace:
                    element = SummaryField.AVG_PACE;
                    break;

                case Speed:
                    element = SummaryField.AVG_PACE;
                    break;

                case Step:
                    element = SummaryField.STEP_COUNT;
                    break;

                default:
                    element = SummaryField.TOTAL_DISTANCE;
                    break;
            }
        }
        return element;
    }

    /**
     * Subclasses can override this; onCreate uses it to replace the Distance value set just
     * before.
     */
    protected JogLogType.Type getDefaultHistoryShowLogType() {
        return JogLogType.Type.Distance;
    }

    protected JogLogType.Type getHistoryShowLogType() {
        return mCurrentShowType;
    }

    public SortMode getSortMode() {
        return mCurrentSortMode;
    }

    protected RunningTotals getUserRecord() {
        return getJogApplication().getUserDataHolder().getUserRecord();
    }

    /**
     * Passes getCurrentSortElement() and the filters to the user data holder.
     */
    protected List<WorkoutSummary> getWorkoutResultSummaries(SummaryField sortItem,
            FilterCondition[] filters) {
        return getJogApplication().getUserDataHolder().getWorkoutResultSummaries(
                getCurrentSortElement(), filters);
    }

    /**
     * Does nothing while the fragment has no activity. The full, unfiltered list is loaded first,
     * so hidden rows still exist and a later filter change only toggles visibility.
     */
    public void loadHisotyList() {

        if (getActivity() != null) {
            RunningTotals runningTotals = this.getUserRecord();

            List<WorkoutSummary> summaries = this.getWorkoutResultSummaries(getCurrentSortElement(),
                    null);

            mListView.setHistoryItemList(summaries);

            mListView.setUserRecord(runningTotals);

            // Must run after setHistoryItemList, since refreshList reads the rows that call
            // installs.
            this.refreshList(mCurrentSortMode, mCurrentFilter);

            mListView.update(true, false);

            // A null or empty result shows the no-log view after 100 ms; otherwise that view is
            // hidden at once.
            if (summaries == null || summaries.size() <= 0) {

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mLayoutNoLog.setVisibility(View.VISIBLE);
                    }
                }, 100);
            } else {
                mLayoutNoLog.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionLogController = new ServerBridge();
        mActionLogController.init(getApplicationContext());

        mHandler = new Handler();
        // Default logType and sortMode
        mCurrentShowType = JogLogType.Type.Distance;
        mCurrentSortMode = SortMode.Newest;

        mCurrentShowType = this.getDefaultHistoryShowLogType();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_history_list,
                container, false);

        mLayoutNoLog = (FrameLayout) mLayout.findViewById(R.id.layoutNoLog);
        
        mListView = (HistoryRecyclerView) mLayout
                .findViewById(R.id.listViewWorkoutHistory);
        // The list stays disabled until onLayoutInitializeCompleted enables it, so early taps are
        // ignored.
        mListView.setDrawingCacheEnabled(false);

        mListView.setOnItemClickedLinstener(new HistoryRecyclerView.OnItemClickedLinstener() {

            @Override
            public void onItemClicked(FilteredHistoryItem item) {
                // Opens the result screen by the summary's id rather than by row position.
                long resultId = item.getSummary().getId();
                showResultActivity(resultId);
            }
        });
        mListView.setEnabled(false);
        return mLayout;
    }

    @Override
    public void onDestroy() {
        mActionLogController.release(this.getApplicationContext());
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onLayoutInitializeCompleted() {
        super.onLayoutInitializeCompleted();

        // Enables taps on the list one second after the layout is ready.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mListView.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped until the base class reports the UI as initialised, so the first resume before
        // layout does not touch the list.
        if (mIsUIInitialized) {
            loadHisotyList();

            if (mCurrentFilter != null) {
                // Reapplies the stored filter and redraws the list with the filter flags.
                setHistoryFilter(mCurrentFilter);
            }
        }

    }

    public void setFilterMode(boolean animationEnable) {
        mListView.setFilterAnimationEnable(animationEnable);
    }

    public void setHistoryFilter(HistoryFilter filter) {
        mCurrentFilter = filter;
        refreshList(mCurrentSortMode, mCurrentFilter);
        mListView.update(false, true);
    }

    /**
     * With Newest the order does not depend on the log type, so a redraw is enough. With Element
     * the sort field changes with the type, so the list is reloaded.
     */
    public void setHistoryShowLogType(JogLogType.Type logType) {
        mCurrentShowType = logType;
        mListView.setHistoryShowLogType(logType);
        if (mCurrentSortMode == SortMode.Newest)
            mListView.update(true, false);
        else
            this.loadHisotyList();
    }

    public void setSortMode(SortMode sortMode) {

        // Setting the mode that is already active does nothing, which avoids a needless reload.
        if (sortMode != mCurrentSortMode) {
            mCurrentSortMode = sortMode;
            loadHisotyList();
        }
    }

    protected void showResultActivity(long id) {

        Intent intent = new Intent(getActivity().getApplicationContext(), WorkoutResultActivity.class);
        // The result activity reads the id under this key.
        intent.putExtra("KEY_INTENT_RESULT_ID", id);
        getActivity().startActivity(intent);

        // Logs the selection under the history activity's name followed by "_SelectItem".
        mActionLogController.sendActionLog(getApplicationContext(),
                WorkoutHistoryActivity.getActivityName() + "_" + "SelectItem");
    }
}
