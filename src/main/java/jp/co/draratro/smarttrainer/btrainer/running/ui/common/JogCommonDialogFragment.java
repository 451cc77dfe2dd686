package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseDialogFragment;

/**
 * The app's common message dialog. Title, message, button count and button labels are kept in the
 * arguments, which the setters fill before the dialog is shown; button presses, cancel and dismiss
 * are reported by tag to the target fragment, else to the activity, when it is a DialogListener.
 */
public class JogCommonDialogFragment extends JogBaseDialogFragment {

    /**
     * Receives the dialog's events; tag is the tag the dialog was shown with.
     */
    public interface DialogListener {
        void onPositiveButtonClick(String tag);

        void onNeutralButtonClick(String tag);

        void onNegativeButtonClick(String tag);

        void onDialogCancel(String tag);

        void onDialogDismiss(String tag);
    }

    public JogCommonDialogFragment() {
        super();
        setArguments(new Bundle());
    }

    /**
     * 0 shows no button, 1 only the positive one, 2 positive and negative.
     */
    public void setButtonCount(int count) {
        getArguments().putInt(ARG_BUTTON_TYPE, count);
    }

    public void setPositiveButtonTextId(int resId) {
        getArguments().putInt(ARG_POSITIVE_BUTTON_LABEL_ID, resId);
    }

    public void setNegativeButtonTextId(int resId) {
        getArguments().putInt(ARG_NEGATIVE_BUTTON_LABEL_ID, resId);
    }

    public void setTitle(int resId) {
        getArguments().putInt(ARG_TITLE_ID, resId);
    }

    public void setTitle(String title) {
        getArguments().putString(ARG_TITLE_TEXT, title);
    }

    /**
     * The title text, from its resource id when one is set; null when there is none.
     */
    public String getTitle() {
        int titleId = getArguments().getInt(ARG_TITLE_ID, 0);
        if (titleId > 0) {
            return getResources().getString(titleId);
        }
        return getArguments().getString(ARG_TITLE_TEXT);
    }

    public void setMessage(int resId) {
        getArguments().putInt(ARG_MESSAGE_ID, resId);
    }

    public void setMessage(String message) {
        getArguments().putString(ARG_MESSAGE_TEXT, message);
    }

    /**
     * The message text, from its resource id when one is set; null when there is none.
     */
    public String getMessage() {
        int messageId = getArguments().getInt(ARG_MESSAGE_ID, 0);
        if (messageId > 0) {
            return getResources().getString(messageId);
        }
        return getArguments().getString(ARG_MESSAGE_TEXT);
    }

    /**
     * Whether a touch outside the dialog cancels it.
     */
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        return dialog;
    }

    /**
     * The listener is the target fragment when it is one, else the activity when it is one.
     */
    protected DialogListener getDialogListener() {
        if (getTargetFragment() instanceof DialogListener) {
            return (DialogListener) getTargetFragment();
        }
        if (getActivity() instanceof DialogListener) {
            return (DialogListener) getActivity();
        }
        return null;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogListener listener = getDialogListener();
        if (listener == null) {
            return;
        }
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                listener.onPositiveButtonClick(getTag());
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                listener.onNeutralButtonClick(getTag());
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                listener.onNegativeButtonClick(getTag());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        DialogListener listener = getDialogListener();
        if (listener != null) {
            listener.onDialogCancel(getTag());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DialogListener listener = getDialogListener();
        if (listener != null) {
            listener.onDialogDismiss(getTag());
        }
    }
}
