/*
 * Builds a close-only dialog about a device update whose body is a custom TextView. One string is
 * highlighted inside another as a tappable span that opens the update URL in a viewer.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.launch;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType.Type;
import jp.co.draratro.smarttrainer.btrainer.running.util.AppInfo;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;

/**
 * デバイスのアップデートを案内するダイアログを表示するクラスです。
 */
public class DeviceVersionCheckDialogFragment extends JogCommonDialogFragment {

    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle args) {
        setButtonCount(1);
        setPositiveButtonTextId(R.string.id_txt_btn_close);
        setMessage(R.string.id_txt_dev_update_link);
        // Button count, label and message are set before super.setDialog so the base builder
        // applies them; the custom view is added to the builder afterwards.
        super.setDialog(builder, args);

        TextView textView = new TextView(getActivity());
        // Matches of the second string inside the first are coloured with the Distance base
        // colour; tapping one runs the Runnable, which opens AppInfo.getUpdateUrl with
        // ACTION_VIEW.
        CharSequence dialogStr = TextFormat.highlightMatches(getString(R.string.id_txt_hr_help_dialog_dsc4),
                getString(R.string.id_txt_hr_help_dialog_dsc6),
                JogLogType.getBaseColor700(getActivity(), Type.Distance), new Runnable() {
                    @Override
                    public void run() {
                        Uri uri = AppInfo.getUpdateUrl(getActivity()
                                .getApplicationContext());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });

        textView.setText(dialogStr);
        // LinkMovementMethod lets the clickable span receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setView(textView);

        // Only left padding is applied, taken from margin_size_ll.
        int padding = (int) getResources().getDimension(R.dimen.margin_size_ll);
        textView.setPadding(padding, 0, 0, 0);
    }

}
