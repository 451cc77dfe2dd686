/*
 * Two-button dialog whose positive button opens the sign-in screen; ErrorMessageDelegate uses it
 * for the delete-user-data token error.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.alert;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.signin.SigninActivity;

public class TokenErrorDialogFragment extends JogCommonDialogFragment {

	/**
	 * Only the positive button acts; the negative button and any other value fall through the
	 * switch with no action here.
	 */
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		switch (whichButton) {
			case DialogInterface.BUTTON_POSITIVE:
				// Take the user to the sign-in screen.
				startActivity(new Intent(getActivity().getApplicationContext(), SigninActivity.class));
				break;
		}
	}

	/**
	 * Buttons are configured in show rather than at construction, so they override anything a
	 * caller set earlier and always give sign-in and cancel.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		setButtonCount(2);
		setPositiveButtonTextId(R.string.id_txt_cmn_signin);
		setNegativeButtonTextId(R.string.id_txt_btn_cancel);
		super.show(manager, tag);
	}
}
