/*
 * Builds a wait dialog whose message, animated icon and percentage bar are set through the
 * fragment's argument Bundle. Setters called before the dialog is built write into those
 * arguments, and setDialog reads them when it inflates dialog_wait and shows or hides each part.
 * Once built, setMax and setProgress work on the bar views that setDialog stored in fields.
 * setMessage, setProgressBarVisible and setProgressIconVisible only write arguments, so they must
 * be called before setDialog runs to have any effect.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.progress;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;

public class JogCommonProgressDialogFragment extends JogCommonDialogFragment {

    static final String KEY_PROGRESS_BAR_VISIBLE = "KEY_PROGRESS_BAR_VISIBLE";
    static final String KEY_PROGRESS_ICON_VISIBLE = "KEY_PROGRESS_ICON_VISIBLE";
    static final String KEY_PROGRESS_MAX = "KEY_PROGRESS_MAX";
    static final String KEY_PROGRESS_MESSAGE = "KEY_PROGRESS_MESSAGE";
    static final String KEY_PROGRESS_MESSAGE_ID = "KEY_PROGRESS_MESSAGE_ID";

    JogDialogProgressAnimationView mAnimationView;
    ProgressBar mProgressBar;
    TextView mProgressTextView;

    @Override
    public String getMessage() {
        // A non-empty string message wins. An empty or absent one falls back to the resource id,
        // and with neither the result is null.
        String message = getArguments().getString(KEY_PROGRESS_MESSAGE, "");
        if (message.isEmpty()) {
            // メッセージなし
            int messageId = getArguments().getInt(KEY_PROGRESS_MESSAGE_ID, 0);
            // Resource ids are positive, so the default 0 (or any non-positive value) means no id
            // was set.
            if (messageId > 0) {
                message = getResources().getString(messageId);
            } else {
                message = null;
            }
        }
        return message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle args) {
        // The parent's builder setup runs first, then the wait layout is attached as the dialog's
        // view below.
        super.setDialog(builder, args);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View contentsView = layoutInflater.inflate(R.layout.dialog_wait, null, false);

        TextView dialogMessageText = (TextView) contentsView.findViewById(R.id.textViewDialogMessage);
        dialogMessageText.setText(getMessage());

        JogDialogProgressAnimationView animationView = (JogDialogProgressAnimationView) contentsView.findViewById(R.id.progressView);
        // The icon is shown unless the caller turned it off, and its animation starts as soon as
        // it is made visible.
        if (getArguments().getBoolean(KEY_PROGRESS_ICON_VISIBLE, true)) {
            // アイコン表示有り
            animationView.setVisibility(View.VISIBLE);
            animationView.startProgress();
        } else {
            // アイコン表示なし
            animationView.setVisibility(View.GONE);
        }

        LinearLayout progressBarLayout = (LinearLayout) contentsView.findViewById(R.id.layoutProgressBar);
        // mProgressBar and mProgressTextView are assigned only in this branch, so with the bar
        // hidden both stay null, setProgress does nothing and setMax writes to the arguments.
        if (getArguments().getBoolean(KEY_PROGRESS_BAR_VISIBLE, true)) {
            // バー表示あり
            progressBarLayout.setVisibility(View.VISIBLE);
            // The default range is 0 to 100 when setMax was not called beforehand.
            int max = getArguments().getInt(KEY_PROGRESS_MAX, 100);
            mProgressBar = (ProgressBar) contentsView.findViewById(R.id.progressBar);
            mProgressBar.setMax(max);
            mProgressTextView = (TextView) contentsView.findViewById(R.id.textViewProgress);
        } else {
            // バー表示なし
            progressBarLayout.setVisibility(View.GONE);
        }

        builder.setView(contentsView);

        return;
    }

    /**
     * Progressの最大値を設定します
     *
     * @param max
     */
    public void setMax(int max) {
        // After the bar exists the view is updated directly. Before that, the value is kept in the
        // arguments for setDialog to read.
        if (mProgressBar != null) {
            mProgressBar.setMax(max);
        } else {
            getArguments().putInt(KEY_PROGRESS_MAX, max);
        }
    }

    @Override
    public void setMessage(int resourceId) {
        getArguments().putInt(KEY_PROGRESS_MESSAGE_ID, resourceId);
    }

    @Override
    public void setMessage(String message) {
        getArguments().putString(KEY_PROGRESS_MESSAGE, message);
    }

    /**
     * Progressの進捗を反映します
     *
     * @param progress
     */
    public void setProgress(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
        // Both fields are assigned together in setDialog, so a non-null text view means the bar is
        // non-null too.
        if (mProgressTextView == null) {
            return;
        }
        // A max of 0 would divide by zero in the percent calculation.
        if (mProgressBar.getMax() == 0) {
            // Maxが0の場合は計算不能のため処理しない
            return;
        }
        // Integer division truncates: with progress 30 and max 200, 3000 / 200 gives "15%".
        int ProgressPercent = (progress * 100) / mProgressBar.getMax();
        mProgressTextView.setText(String.valueOf(ProgressPercent) + "%");
    }

    /**
     * メーター部分を表示します
     *
     * @param ProgressBarVisible
     */
    public void setProgressBarVisible(boolean ProgressBarVisible) {
        // This is read only in setDialog, so calling it after the dialog is built changes nothing
        // on screen.
        getArguments().putBoolean(KEY_PROGRESS_BAR_VISIBLE, ProgressBarVisible);
    }

    /**
     * アイコン部分を表示します
     *
     * @param ProgressIconVisible
     */
    public void setProgressIconVisible(boolean ProgressIconVisible) {
        getArguments().putBoolean(KEY_PROGRESS_ICON_VISIBLE, ProgressIconVisible);
    }

}
