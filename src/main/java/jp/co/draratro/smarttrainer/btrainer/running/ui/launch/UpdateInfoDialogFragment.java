/*
 * Shows a one-button "what's new" dialog whose body is built from a custom layout: one text view
 * gets the release notes string, and a second gets a colored link line whose tap opens the support
 * web page in a browser. CURRENT_SHOW_VERSION, exposed through getShowVersion(), is the number
 * that callers can compare with to decide whether this dialog has already been shown.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.launch;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;

public class UpdateInfoDialogFragment extends JogCommonDialogFragment {

    public static int getShowVersion() {
        return CURRENT_SHOW_VERSION;
    }

    /**
     * @brief The current version information to be displayed.
     */
    public static final int CURRENT_SHOW_VERSION = 11000;

    /**
     * The single place that picks the release-notes string resource shown in the message view.
     */
    private static final int TEXT_RES_ID = R.string.id_txt_whats_new_110;

    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle args) {

        // The button count and label are set before the base class's setDialog is called with the
        // same builder and args.
        setButtonCount(1);

        setPositiveButtonTextId(R.string.id_txt_btn_ok);

        super.setDialog(builder, args);

        // Inflated with a null parent because builder.setView below attaches it to the dialog.
        final RelativeLayout relativeLayout = (RelativeLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_whats_new, null);

        builder.setView(relativeLayout);

        TextView textView = null;

        // Set text message
        textView = (TextView) relativeLayout.findViewById(R.id.textViewMessage);
        textView.setText(getString(TEXT_RES_ID));

        // Set link to more information
        textView = (TextView) relativeLayout.findViewById(R.id.textViewMoreInfo);
        // The link text is built from two string resources and the distance color, together with a
        // Runnable that fires an ACTION_VIEW intent for the support address.
        textView.setText(TextFormat.highlightMatches(getString(R.string.id_txt_learn_more_here), getString(
                R.string.id_txt_hr_help_dialog_dsc6),
                        JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Distance),
                new Runnable() {

            @Override
            public void run() {

                // Open the support page
                Uri uri = Uri.parse("http://support.example/product/select/support/index.html");

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(intent);
            }
        }));

        // Without LinkMovementMethod, clickable spans in a TextView do not react to taps, so the
        // Runnable above would never run.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
