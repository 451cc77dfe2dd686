/*
 * Shows the "deleting" message while user data is being deleted. One button is configured so the
 * base builds it, and then it is hidden and disabled, so the user has no button to press.
 * DeleteUserDateFragment closes this dialog when deletion ends.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;

/**
 * ユーザデータ削除処理中に表示するダイアログ。
 */
public class DeletingUserDateDialogFragment extends JogCommonDialogFragment {

    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {

        // ボタンの数
        setButtonCount(1);

        // 表示するメッセージ
        setMessage(R.string.id_txt_userdata_deleting);

        // The button count and the message are set before the base setup, so the base builds the
        // dialog with them.
        super.setDialog(builder, savedInstanceState);
    }

    @Override
    public void setupPositiveButton(Button vButton) {
        // The base setup of the button runs first, and the button is hidden after that. INVISIBLE
        // still keeps the button's space in the layout, which GONE would not.
        super.setupPositiveButton(vButton);

        // ボタンを表示しない
        vButton.setVisibility(View.INVISIBLE);
        vButton.setEnabled(false);
    }
}
