package jp.co.draratro.smarttrainer.btrainer.running.ui.result.edit;

/**
 * Receives the picked date, with the original time of day, in epoch milliseconds and the dialog's
 * tag.
 */
public interface StartDateEditDialogFragment$OnDateTimePickedListener {
    void onDateTimePicked(final String tag, final long startTime);
}
