/*
 * Fills the comparison drawer's run list and turns a tap on a row into the comparison screen's
 * choice. onCreateView sets up the HistoryRecyclerView with the distance log type, the user's
 * record and the runs from getWorkoutResultSummaryList. It then hands the summary of a tapped item
 * to SelectComparisonActivity.onComparisonSelected, which returns it and closes the screen.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.compare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.history.FilteredHistoryItem;
import jp.co.draratro.smarttrainer.btrainer.running.ui.history.HistoryRecyclerView;

/**
 * Lists the runs of the comparison screen; a tapped run is the one compared with.
 */
public class SelectComparisonDrawerFragment extends JogBaseFragment {

    HistoryRecyclerView mListView;

    /**
     * The runs to list; by default those of the comparison screen.
     */
    protected List<WorkoutSummary> getWorkoutResultSummaryList() {
        // The host must be a SelectComparisonActivity, because the cast throws a
        // ClassCastException for any other activity.
        return ((SelectComparisonActivity) getActivity()).getWorkoutResultSummaryList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_select_comparison, container, false);
        mListView = (HistoryRecyclerView) layout.findViewById(R.id.listViewWorkoutHistory);
        mListView.setHistoryShowLogType(JogLogType.Type.Distance);
        mListView.setUserRecord(getJogApplication().getUserDataHolder().getUserRecord());
        mListView.setHistoryItemList(getWorkoutResultSummaryList());
        mListView.setOnItemClickedLinstener(new HistoryRecyclerView.OnItemClickedLinstener() {
            @Override
            public void onItemClicked(FilteredHistoryItem item) {
                // A null item is ignored; a detached fragment has a null activity, which fails the
                // instanceof test, so late taps also do nothing.
                if (item != null && getActivity() instanceof SelectComparisonActivity) {
                    ((SelectComparisonActivity) getActivity()).onComparisonSelected(item.getSummary());
                }
            }
        });
        return layout;
    }
}
