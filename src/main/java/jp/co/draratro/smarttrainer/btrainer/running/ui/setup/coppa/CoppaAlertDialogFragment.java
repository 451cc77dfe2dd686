/*
 * Shows a one-button alert whose body is a custom TextView. The TextView holds the COPPA
 * description text, and the FTC link phrase inside it is highlighted in the distance base color.
 * Tapping that phrase opens the FTC website through an ACTION_VIEW intent. Padding, line spacing
 * and text size come from dimension resources.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup.coppa;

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
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType.Type;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;

public class CoppaAlertDialogFragment extends JogCommonDialogFragment {
	@Override
	protected void setDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
		// The button count is set before super.setDialog, so the base class sees one button when
		// it configures the builder.
		setButtonCount(1);
		super.setDialog(builder, savedInstanceState);

		TextView message = new TextView(getActivity());

		String highlightString = getText(R.string.id_txt_coppa_dsc_us_ftc_link).toString();
		message.setText(TextFormat.highlightMatches(getText(R.string.id_txt_coppa_dsc).toString(), highlightString,
				JogLogType.getBaseColor700(getActivity(), Type.Distance), new Runnable() {

					@Override
					public void run() {
						Uri uri = Uri.parse("https://www.ftc.gov/");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				}));
		// Clickable spans in a TextView only react to taps once a LinkMovementMethod is set, so
		// without this line the highlighted phrase would never run its Runnable.
		message.setMovementMethod(LinkMovementMethod.getInstance());

		// getDimension returns pixels as a float, and the cast truncates it. The text size is then
		// applied with COMPLEX_UNIT_PX, so the pixel value is not scaled a second time.
		int padding = (int)getActivity().getResources().getDimension(R.dimen.margin_size_ll);
    	int lineSpace = (int)getActivity().getResources().getDimension(R.dimen.spacing_extra_desc_b);
    	int textSize = (int)getActivity().getResources().getDimension(R.dimen.font_size_S);
    	message.setLineSpacing(lineSpace, 1.0f);
    	message.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        message.setPadding(padding, padding, padding, padding);
		builder.setView(message);
	}
}
