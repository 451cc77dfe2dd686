package jp.co.draratro.smarttrainer.btrainer.running.ui.result.edit;

/**
 * Receives the start with the new hour and minute, in epoch milliseconds.
 */
public interface StartTimeEditDialogFragment$OnDateTimePickedListener {
    void onDateTimePicked(final String tag, final long startTime);
}
