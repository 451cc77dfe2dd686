/*
 * Template for activities: onCreate sets the subclass's layout view, then calls setupView and
 * setupActionBar in that order. Dialogs and foreground tracking go to a BaseActivityDelegate,
 * whose flag follows onResume and onPause.
 */
package jp.co.draratro.smarttrainer.platform.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

public abstract class BaseActivity extends Activity implements
		IBaseActivityDelegate {
	private BaseActivityDelegate mBaseActivityDelegate = new BaseActivityDelegate();

	@Override
	public BaseDialogFragment createDialog() {
		return mBaseActivityDelegate.createDialog();
	}

	protected abstract View getLayoutView();

	protected abstract int getOptionMenuResourceId();

	public boolean isForeground() {
		return mBaseActivityDelegate.isForeground(this);
	}

	@Override
	public boolean isForeground(Context context) {
		return mBaseActivityDelegate.isForeground(context);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(getLayoutView());
		setupView(bundle);
		setupActionBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A resource id of 0 means no menu, deferring to the platform default.
		if (getOptionMenuResourceId() != 0) {
			getMenuInflater().inflate(getOptionMenuResourceId(), menu);
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onPause() {
		// Clears the flag before the superclass pause, so isForeground is false for the rest of
		// pausing; onResume sets it only after super.onResume returns.
		mBaseActivityDelegate.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBaseActivityDelegate.onResume();
	}

	protected abstract void setupActionBar();

	protected abstract void setupView(Bundle savedInstanceState);

	@Override
	public DialogFragment showDialogFragment(IBaseActivityDelegate activity,
			Bundle args, boolean canceable) {
		return mBaseActivityDelegate
				.showDialogFragment(activity, args, canceable);
	}

}
