/*
 * Extends the common dialog with a custom message view in which matching text becomes a tappable,
 * coloured span. Tapping it opens a fixed help page through an ACTION_VIEW intent. The view is set
 * as the builder's content after the parent sets up the dialog.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.device;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;

public class MetaRetrieveSkippedDialogFragment extends JogCommonDialogFragment{

	@Override
	protected void setDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
		super.setDialog(builder, savedInstanceState);

		// Create a text view with a help link.
		TextView messageView = new TextView(getActivity());
		messageView.setTextColor(getResources().getColor(R.color.c5));

		// Runs when the highlighted span is tapped, starting a view intent for the fixed page.
		Runnable onClick = new Runnable() {
			@Override
			public void run() {
				Uri uri = Uri.parse("http://support.example/product/1G/select/support/FAQ/C_000000062");
				Intent objIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(objIntent);
		}
	};

		String textStr = getString(R.string.id_txt_hr_help_dialog_dsc4);

		String linkStr = getString(R.string.id_txt_hr_help_dialog_dsc6);
		// highlightMatches colours the occurrences of linkStr inside textStr and attaches onClick.
		// LinkMovementMethod is needed so taps reach the clickable span.
		messageView.setText(TextFormat.highlightMatches(textStr, linkStr,JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Distance), onClick));
		messageView.setMovementMethod(LinkMovementMethod.getInstance());

		// Set up the extra view with horizontal padding.
		builder.setView(messageView);
		// Padding is horizontal only, taken from a dimension resource.
		int padding = (int) getResources().getDimension(R.dimen.margin_size_ll);
		messageView.setPadding(padding, 0, padding, 0);
	}
}
