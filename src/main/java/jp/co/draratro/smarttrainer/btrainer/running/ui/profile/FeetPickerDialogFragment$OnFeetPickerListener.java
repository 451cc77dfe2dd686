package jp.co.draratro.smarttrainer.btrainer.running.ui.profile;

public interface FeetPickerDialogFragment$OnFeetPickerListener {

    /**
     * tag is the dialog's fragment tag; newValue is in feet.
     */
    public void onReturnPickedValue(String tag, double newValue);

    public void onCancel();
}
