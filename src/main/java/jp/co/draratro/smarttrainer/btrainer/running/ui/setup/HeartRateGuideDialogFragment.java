/*
 * Builds a one-button help dialog from its own layout, whose detail text carries a tappable span
 * that opens a support web page through an ACTION_VIEW intent.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;

public class HeartRateGuideDialogFragment extends JogCommonDialogFragment {
	
	FrameLayout mLayout;

	@Override
	protected void setDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
		
		// Set before super.setDialog runs, so the base setup sees a single button.
		setButtonCount(1);
		
		// レイアウト登録
		super.setDialog(builder, savedInstanceState);
		// Inflated with no parent, since builder.setView hands the view to the dialog.
		mLayout = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_setup_heartrate, null);
		builder.setView(mLayout);

		TextView detail = (TextView) mLayout.findViewById(R.id.detail);
		String description = getString(R.string.id_txt_hr_help_dialog_dsc4);
		String detailDescription = getString(R.string.id_txt_hr_help_dialog_dsc6);
		int colorHighlighted = JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Distance);
		// The Runnable runs when the highlighted span is tapped and starts a viewing intent for
		// the support page in whatever app handles it.
		detail.setText(TextFormat.highlightMatches(description, detailDescription, colorHighlighted, new Runnable(){
			@Override
			public void run() {
				Uri uri = Uri.parse("http://help.example/product/support/index.html");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}));
		// Without this movement method, clickable spans in the TextView would not respond to taps.
		detail.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
