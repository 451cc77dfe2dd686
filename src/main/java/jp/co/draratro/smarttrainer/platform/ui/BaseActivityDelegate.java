/*
 * Keeps the activity's foreground flag, and builds and attaches BaseDialogFragment instances for
 * BaseActivity.
 */
package jp.co.draratro.smarttrainer.platform.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

final class BaseActivityDelegate implements IBaseActivityDelegate {
	boolean isForeground = false;

	@Override
	public BaseDialogFragment createDialog() {
		return new BaseDialogFragment();
	}

	@Override
	public boolean isForeground(Context context) {
		final ScreenManager sm = new ScreenManager();
		// Reports false whenever ScreenManager says the screen is unavailable, regardless of the
		// flag.
		if (!sm.isScreenAvailable(context)) {
			return false;
		}
		return isForeground;
	}

	public void onPause() {
		isForeground = false;
	}

	public void onResume() {
		isForeground = true;
	}

	@Override
	public DialogFragment showDialogFragment(IBaseActivityDelegate activity,
			Bundle args, boolean canceable) {
		final BaseDialogFragment dialog = activity.createDialog();
		dialog.setArguments(args);
		dialog.setCancelable(canceable);
		// The dialog is attached only when the caller is an Activity; otherwise it is returned
		// unshown. commitAllowingStateLoss lets this run after state is saved without throwing.
		if (activity instanceof Activity) {
			final FragmentManager fm = ((Activity) activity).getFragmentManager();
			final FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(dialog, null);
			transaction.commitAllowingStateLoss();
		}
		return dialog;
	}

}
