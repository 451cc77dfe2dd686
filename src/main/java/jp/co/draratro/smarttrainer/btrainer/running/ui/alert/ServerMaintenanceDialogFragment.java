/*
 * Non-cancelable, one-button dialog announcing server maintenance. Its builder also gets a custom
 * text view in which part of a help description is highlighted and made tappable to open a support
 * page through a view intent.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.alert;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;

public class ServerMaintenanceDialogFragment extends JogCommonDialogFragment {

	/**
	 * Set in the constructor, so every instance starts with the maintenance message and one
	 * button, and cannot be cancelled by back or by an outside touch.
	 */
	public ServerMaintenanceDialogFragment() {
		super();
		setMessage(R.string.id_txt_server_maintenance);
		setButtonCount(1);
		setCancelable(false);
	}

	@Override
	protected void setDialog(final AlertDialog.Builder builder, Bundle args) {
		super.setDialog(builder, args);

		// Dimensions are read in pixels and cast to int, and the text size is then set with
		// COMPLEX_UNIT_PX so the value is not scaled a second time.
		final int mSmallText = (int) getActivity().getResources().getDimension(R.dimen.font_size_S);
		final int mExtraLineSpacing = (int) getActivity().getResources().getDimension(R.dimen.spacing_extra_desc_b);
		final int mMarginLL = (int) getActivity().getResources().getDimension(R.dimen.margin_size_ll);

		TextView mDescTextView = new TextView(getActivity());
		mDescTextView.setText(getString(R.string.id_txt_whats_new_15));
		mDescTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSmallText);
		mDescTextView.setLineSpacing(mExtraLineSpacing, 1.0f);
		mDescTextView.setPadding(mMarginLL, 0, mMarginLL, 0);

		mDescTextView.setText(TextFormat.highlightMatches(
				getString(R.string.id_txt_hr_help_dialog_dsc4),
				getString(R.string.id_txt_hr_help_dialog_dsc6),
				JogLogType.getBaseColor700(getActivity(), JogLogType.Type.Distance),
				new Runnable() {
					@Override
					public void run() {
						Uri uri = Uri.parse("http://support.example/product/support/news/app_server.html");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				}));
		// Without LinkMovementMethod, clickable spans in the text would not react to taps, and the
		// Runnable above would never run.
		mDescTextView.setMovementMethod(LinkMovementMethod.getInstance());

		// The text view becomes the dialog's custom content after super.setDialog has applied the
		// common message and button.
		builder.setView(mDescTextView);
	}
}
