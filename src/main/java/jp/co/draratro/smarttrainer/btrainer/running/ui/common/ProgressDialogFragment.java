/*
 * Wraps a horizontal ProgressDialog that cannot be cancelled in a DialogFragment, taking its title
 * and message from the TITLE and MESSAGE arguments. The dialog starts indeterminate with a range
 * of 0 to 100, and setProgress switches it to determinate and moves the bar. An abort button
 * appears only if setOnCancelClickListener was called before the dialog was created.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class ProgressDialogFragment extends DialogFragment {
    public static final String TITLE = "Title";
    public static final String MESSAGE = "Message";
    private DialogInterface.OnClickListener mCancelClickListener;
    private ProgressDialog mDialog;

    /**
     * コンストラクタ
     */
    public ProgressDialogFragment() {
    }

    @Override
    public Dialog getDialog() {
        // Returns the ProgressDialog held here, which is null before onCreateDialog.
        return mDialog;
    }

    /**
     * ダイアログが表示されているかどうか
     *
     * @return true:表示されている/false:表示されていない
     */
    public boolean isShowing() {
        // mDialog is assigned only in onCreateDialog, so this method and the other dialog methods
        // need that to have run first.
        return mDialog.isShowing();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = new ProgressDialog(getActivity());
        mDialog.setTitle(getArguments().getString(TITLE));
        mDialog.setMessage(getArguments().getString(MESSAGE));
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Both the fragment and the dialog are made non-cancelable, so neither the back key nor a
        // tap outside dismisses it.
        setCancelable(false);
        mDialog.setCancelable(false);
        mDialog.setIndeterminate(true);
        mDialog.setMax(100);
        mDialog.setProgress(0);
        // An empty number format hides the numeric count text beside the bar.
        mDialog.setProgressNumberFormat("");
        if (mCancelClickListener != null) {
            mDialog.setButton(Dialog.BUTTON_NEGATIVE,
                    getActivity().getResources().getString(R.string.id_txt_btn_abort),
                    mCancelClickListener);
        }
        return mDialog;
    }

    /**
     * プログレスを不確定表示にするかどうかを設定する
     *
     * @param indeterminate　true:不確定表示/false:進捗表示
     */
    public void setIndeterminate(boolean indeterminate) {
        mDialog.setIndeterminate(indeterminate);
    }

    /**
     * キャンセルボタンが押されたときのクリックリスナー
     *
     * @param listener クリックリスナー
     */
    public void setOnCancelClickListener(DialogInterface.OnClickListener listener) {
        mCancelClickListener = listener;
    }

    /**
     * プログレスを指定の長さで進める
     *
     * @param percent　進めるプログレスの長さ
     */
    public void setProgress(int percent) {
        // Any explicit progress value turns off indeterminate mode first, so the bar shows the
        // given percent.
        mDialog.setIndeterminate(false);
        mDialog.setProgress(percent);
    }
}
