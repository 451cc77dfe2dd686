package jp.co.draratro.smarttrainer.btrainer.running.ui.result.edit;

/**
 * Receives the picked duration in milliseconds, in whole seconds, and the dialog's tag.
 */
public interface TotalTimeEditDialogFragment$OnTotalTimePickerListener {
    void onTotalTimeChanged(final String tag, final long totalTime);
}
