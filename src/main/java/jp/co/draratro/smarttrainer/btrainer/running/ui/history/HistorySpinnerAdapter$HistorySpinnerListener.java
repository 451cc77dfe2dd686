package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

public interface HistorySpinnerAdapter$HistorySpinnerListener {

    /**
     * Receives the position of the tapped drop-down row.
     */
    public abstract void onSpinnerItemSelected(int position);
}
