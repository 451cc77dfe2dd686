/*
 * Shows a non-cancelable confirmation dialog with a "never show again" check box. When the
 * positive button is pressed, it stores the box's state through UserSettings before the base class
 * handles the click.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.device.log;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;

public class ConfirmLogImportDialogFragment extends JogCommonDialogFragment {
    /** チェックボックス */
    private CheckBox mCheckBox;
    
    /**
     * The setting is written only on the positive button and only after setDialog has created the
     * box. An unchecked box writes false, so a later confirm can clear an earlier choice.
     */
    @Override
    public void onClick(DialogInterface dialog, int button) {
        if ((button == DialogInterface.BUTTON_POSITIVE)
                && (mCheckBox != null)) {
            UserSettings settings = new UserSettings();
            settings.init(getActivity().getApplicationContext());
            settings.setNeverShowAgain(mCheckBox.isChecked());
            settings.release(getActivity().getApplicationContext());
        }
        super.onClick(dialog, button);
    }

    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle args) {
        // Stored before super.setDialog, which receives these args.
        args.putInt("button_type", 1);
        setCancelable(false);
        super.setDialog(builder, args);

        View view = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_confirm_import, new LinearLayout(getActivity()), false);
        mCheckBox = (CheckBox)view.findViewById(R.id.checkBoxNeverShow);
        builder.setView(view);
    }
}
