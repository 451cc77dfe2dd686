package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

/**
 * Receives the history item whose row was tapped.
 */
public interface HistoryRecyclerView$OnItemClickedLinstener {

    public abstract void onItemClicked(final FilteredHistoryItem historyItem);
}
