/*
 * Displays a non-cancelable dialog with a 0–100 progress bar, a percentage label and a
 * transferring-log message. The current progress is kept in the fragment arguments, so setDialog
 * can rebuild the view with the last value.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.device.log;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;

public class DeviceImportProgressDialogFragment extends JogCommonDialogFragment {
    /** 進捗 */
    static final String KEY_PROGRESS = "KEY_PROGRESS";

    /**
     * Inflated in setDialog; it is null until then, which setProgress checks.
     */
    RelativeLayout mLayout;

    /**
     * コンストラクタ
     */
    public DeviceImportProgressDialogFragment() {
        // Set in the constructor so every instance, including ones the framework recreates, cannot
        // be dismissed by back or an outside touch.
        setCancelable(false);
    }

    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle args) {
        super.setDialog(builder, args);

        /* レイアウト */
        mLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_download_package, null);

        /* プログレス */
        ProgressBar progressBar = (ProgressBar) mLayout.findViewById(R.id.progressBar);
        /* 進捗を 0%-100% に設定 */
        progressBar.setMax(100);
        // Restores the stored value, which defaults to 0, to both the bar and the percentage text.
        setProgress(getArguments().getInt(KEY_PROGRESS, 0));

        /* メッセージ */
        TextView textView = (TextView) mLayout.findViewById(R.id.textViewDialogMessage);
        textView.setText(R.string.id_txt_transferring_log_data);
        builder.setView(mLayout);
    }

    /**
     * 進捗設定
     * @param progress 進捗
     */
    public void setProgress(int progress) {
        // The value is saved before the view check, so a call made before setDialog still takes
        // effect when the layout is built. For example, 37 shows the bar at 37 and the text "37%".
        getArguments().putInt(KEY_PROGRESS, progress);
        if (mLayout != null) {
            /* プログレス */
            ProgressBar progressBar = (ProgressBar) mLayout.findViewById(R.id.progressBar);
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
            /* テキスト */
            TextView progressText = (TextView) mLayout.findViewById(R.id.textViewProgress);
            if (progressText != null) {
                progressText.setText(String.valueOf(progress) + "%"); //$NON-NLS-1$
            }
        }
    }

}
