/*
 * Shows a one-button dialog whose description text has its link phrase highlighted and made
 * tappable. Tapping the phrase opens getLinkURL in a browser through an ACTION_VIEW intent, so a
 * subclass changes the target only by overriding that method, as the locale-based subclass does.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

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

/**
 * Dialog with a text link that opens {@link #getLinkURL()} in a browser.
 */
public class ConductDeviceDialogFragment extends JogCommonDialogFragment {
    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
        
        setButtonCount(1);
        super.setDialog(builder, savedInstanceState);
        RelativeLayout layout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_conduct_device, null);
        builder.setView(layout);
        TextView text = (TextView) layout.findViewById(R.id.link);
        text.setTextColor(getResources().getColor(R.color.c5));
        // The link phrase found in the description gets the distance base colour and the runnable
        // as its tap action.
        text.setText(TextFormat.highlightMatches(getString(R.string.id_txt_dev_link_dsc), getString(R.string.id_txt_dev_link_link), JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Distance), new Runnable() {
            
            public void run() {
                
                // The URL is read at tap time, not when the dialog is built.
                Uri uri = Uri.parse(getLinkURL());
                Intent i = new Intent(android.content.Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        }));
        // A TextView only passes taps to clickable spans when a LinkMovementMethod is set, so
        // without this the link would not respond.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * リンク先のURLを取得
     * Get URL of linking 
     * @return URL
     */
    protected String getLinkURL() {
        // Used when a subclass does not override this method.
        return "http://trainer-app.example/";
    }
}
