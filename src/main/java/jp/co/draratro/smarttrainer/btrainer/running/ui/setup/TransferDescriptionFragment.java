/*
 * Setup step showing the transfer-description layout. Its buttons step through the flow: positive
 * moves on to the next page and negative returns to the previous one, labelled with the back
 * string.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

import jp.co.draratro.smarttrainer.btrainer.running.R;

/**
 * 転送手順説明画面用のフラグメント
 *
 */
public class TransferDescriptionFragment extends BaseSetupFragment {

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.BaseSetupFragment#actionPositive()
	 */
	@Override
	public void actionPositive() {
		// Page navigation is handled by BaseSetupFragment.
		next();
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.BaseSetupFragment#actionNegative()
	 */
	@Override
	public void actionNegative() {
		// Returns to the previous step through the base class.
		prev();
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.BaseSetupFragment#getFragmentLayoutResourceId()
	 */
	@Override
	protected int getFragmentLayoutResourceId() {
		// The layout resource shown for this step.
		return R.layout.fragment_setup_music_transfer;
	}

	/* (non-Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.BaseSetupFragment#isNegativeButtonEnabled()
	 */
	@Override
	public boolean isNegativeButtonEnabled() {
		return true;
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.BaseSetupFragment#isPositiveButtonEnabled()
	 */
	@Override
	public boolean isPositiveButtonEnabled() {
		return true;
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.BaseSetupFragment#getNegativeButtonText()
	 */
	@Override
	public String getNegativeButtonText() {
		// There is no attachment check here, so this must only be called while the fragment is
		// attached, or getString throws.
		return getString(R.string.id_txt_btn_back);
	}

}
