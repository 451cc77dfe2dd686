/*
 * Asks in several steps whether to delete user data, with Yes/No buttons. After the dialog is
 * built, the positive button's click listener is replaced, so a Yes tap goes to this class's
 * onClick and the button's usual handling is skipped. That onClick counts the taps and swaps the
 * text of the message view that was captured in setupMessageStyle. No goes straight to the base
 * click handling.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;

/**
 * ユーザデータを削除するかをユーザに尋ねるダイアログ。
 * 「はい」を押すたびに確認メッセージを切り替え、3回目で閉じる。
 */
public class DeleteUserDateConfirmDialogFragment extends JogCommonDialogFragment {
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // ユーザーデータ削除を選択した場合
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // tapCount starts at 0 in each new instance and is not saved, so if the fragment is
            // recreated, the steps start over.
            tapCount++;

            // For example, the first Yes shows conf3 and returns, and the second shows conf4 and
            // returns. The third closes the dialog and then passes the click to the base.
            if (tapCount == 1) {
                mMessageTextView.setText(R.string.id_txt_del_userdata_conf3);
                return;
            } else if (tapCount == 2) {
                mMessageTextView.setText(R.string.id_txt_del_userdata_conf4);
                return;
            }

            dismiss();
        }

        super.onClick(dialog, which);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.id_txt_del_userdata_ttl);
        setMessage(R.string.id_txt_del_userdata_conf2);
        setButtonCount(2);
        setPositiveButtonTextId(R.string.id_txt_btn_yes);
        setNegativeButtonTextId(R.string.id_txt_btn_no);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // 複数回押されたときの挙動を制御するため
        AlertDialog d = (AlertDialog) dialog;
        // This replaces the positive button's View.OnClickListener so that the dialog stays open
        // between Yes taps.
        d.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap is sent back through this class's onClick, so the counting is done in
                // one place.
                DeleteUserDateConfirmDialogFragment.this.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            }
        });

        return dialog;
    }

    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
        super.setDialog(builder, savedInstanceState);
    }

    @Override
    public void setupMessageStyle(TextView vTextView) {
        super.setupMessageStyle(vTextView);
        // onClick changes this view's text, so setupMessageStyle must have run before any Yes tap.
        mMessageTextView = vTextView;
    }

    int tapCount = 0;
    TextView mMessageTextView;
}
