/*
 * Shows a subclass's screen as a JogCommonDialogFragment popup over an empty transparent view
 * instead of as its own layout. onCreate sets the subclass layout just long enough to wire its OK
 * and Cancel buttons, swaps in the empty view, and shows the dialog with the subclass message and
 * a one- or two-button count. NFC foreground handling runs only between onResume and onPause.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.extension.nfc.NfcTagParser;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;

public abstract class JogBaseDialogActivity extends Activity implements JogCommonDialogFragment.DialogListener {

	JogCommonDialogFragment mDialogFragment;
	private Button mButtonOK;
	private Button mButtonCancel;
	private NfcTagParser mNfcReaderController;

	protected abstract int getLayoutId();

	protected int getOkButtonId() {
		return R.id.buttonOK;
	}

	protected int getCancelButtonId() {
		return R.id.buttonCancel;
	}

	protected abstract String getMessageText();

	/**
	 * タッチ時に反応するリスナーを返す
	 */
	protected View.OnClickListener getOnClickListener() {
		return mListener;
	}

	protected void onClickOk() {
		finish();
	}

	@Override
	public void onBackPressed() {
		onClickCancel();
	}

	protected void onClickCancel() {
		finish();
	}

	protected void onClickAny(int viewId) {

	}

	/**
	 * Dispatches on the fixed ids buttonOK and buttonCancel, not on getOkButtonId or
	 * getCancelButtonId. If a subclass returns another id, say for its OK button, a click on that
	 * button reaches onClickAny with that id instead of onClickOk.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.buttonOK:
				onClickOk();
				break;
			case R.id.buttonCancel:
				onClickCancel();
				break;
			default:
				onClickAny(v.getId());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int id = getLayoutId();
		// A layout id of zero or less skips all setup and leaves the NFC parser null, which
		// onPause and onResume check for.
		if (id > 0) {
			mNfcReaderController = new NfcTagParser(getApplicationContext());
			setContentView(getLayoutId());
			setFinishOnTouchOutside(false);
			mButtonOK = (Button) findViewById(getOkButtonId());
			if (mButtonOK != null) {
				mButtonOK.setOnClickListener(getOnClickListener());
			}
			mButtonCancel = (Button) findViewById(getCancelButtonId());
			if (mButtonCancel != null) {
				mButtonCancel.setOnClickListener(getOnClickListener());
			}
			// ダイアログ表示用の空Viewを貼っておく
			View emptyView = new View(this);
			emptyView.setBackgroundColor(Color.TRANSPARENT);
			// Replaces the subclass layout, so the button fields keep pointing at its views after
			// they leave the screen.
			setContentView(emptyView);
			// ダイアログ設定
			mDialogFragment = new JogCommonDialogFragment();

			// ボタン数設定
			LayoutInflater i = getLayoutInflater();
			// This second, unattached inflation only probes for the cancel id. A layout that
			// contains it gets two buttons, and one without it gets one.
			View dummyView = i.inflate(id, null, false);
			if (dummyView.findViewById(getCancelButtonId()) != null) {
				// okとcancelが必要
				mDialogFragment.setButtonCount(2);
			} else {
				// okのみ
				mDialogFragment.setButtonCount(1);
			}

			mDialogFragment.setMessage(getMessageText());
			// A recreated activity keeps the dialog that the framework restores.
			if (getFragmentManager().findFragmentByTag("") == null) {
				mDialogFragment.show(getFragmentManager(), "");
			}
		}
	}

	@Override
	protected void onPause() {
		if (mNfcReaderController != null) {
			// Disabled before super.onPause and enabled after super.onResume, so NFC handling is
			// on only while the activity is resumed.
			mNfcReaderController.disableForeground(this);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mNfcReaderController != null) {
			mNfcReaderController.enableForeground(this);
		}
	}

	protected void allButtonEnable(boolean enable) {
		if (mButtonOK != null) {
			mButtonOK.setEnabled(enable);
		}
		if (mButtonCancel != null) {
			mButtonCancel.setEnabled(enable);
		}
	}

	@Override
	public void onPositiveButtonClick(String tag) {
	}

	@Override
	public void onNeutralButtonClick(String tag) {
	}

	@Override
	public void onNegativeButtonClick(String tag) {
	}

	@Override
	public void onDialogCancel(String tag) {
	}

	@Override
	public void onDialogDismiss(String tag) {
	}
}
