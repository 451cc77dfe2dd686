/*
 * Builds the JogCommonDialogFragment dialog and adds a checkbox below it, optionally labelled from
 * a string resource id kept in the fragment's arguments. setCheckBoxText needs the arguments to
 * exist already, and isChecked works only after setDialog has created the checkbox.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class CheckBoxIncludeDialogFragment extends JogCommonDialogFragment {

    public final static String ARG_CHECKBOX_TEXT = "ARG_CHECKBOX_TEXT";
    CheckBox mCheckBox;

    public void setCheckBoxText(int resId) {
        // The arguments bundle must already be set, since getArguments returns null otherwise.
        getArguments().putInt(ARG_CHECKBOX_TEXT, resId);
    }

    public String getCheckBoxText() {
        int resId = getArguments().getInt(ARG_CHECKBOX_TEXT, -1);
        // -1 means no text was set, and the label from the layout is left as it is.
        if (resId == -1) {
            return null;
        } else {
            return getString(resId);
        }
    }

    @Override
    protected void setDialog(AlertDialog.Builder builder,
            Bundle args) {
        super.setDialog(builder, args);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_ask_again, null, false);
        mCheckBox = (CheckBox) view.findViewById(R.id.checkBoxNeverShow);
        String checkBoxText = getCheckBoxText();
        if (checkBoxText != null) {
            mCheckBox.setText(checkBoxText);
        }

        builder.setView(view);
    }

    /**
     * Valid only after setDialog has run, because mCheckBox is assigned there.
     */
    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

}
