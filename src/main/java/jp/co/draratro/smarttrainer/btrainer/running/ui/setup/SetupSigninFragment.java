/*
 * Embeds the sign-in service selection screen as a setup flow step. The flow's own positive and
 * negative buttons are disabled, unlabelled and do nothing, while the base class's skip button is
 * shown. The page number is only stored for the flow.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

import jp.co.draratro.smarttrainer.btrainer.running.ui.signin.SelectServiceFragment;

public class SetupSigninFragment extends SelectServiceFragment implements SetupFragmentInterface {

	/**
	 * Page index assigned by the setup flow; only stored and returned here.
	 */
	int mPage;

	public int getPageNumber() {
		return mPage;
	}

	public void setPageNumber(int number) {
		mPage = number;
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupFragmentInterface#isNegativeButtonEnabled()
	 */
	@Override
	public boolean isNegativeButtonEnabled() {
		// Both flow buttons are disabled and have blank labels.
		return false;
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupFragmentInterface#getPositiveButtonText()
	 */
	@Override
	public String getPositiveButtonText() {
		return "";
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupFragmentInterface#isNavigationVisible()
	 */
	@Override
	public boolean isNavigationVisible() {
		return true;
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupFragmentInterface#getNegativeButtonText()
	 */
	@Override
	public String getNegativeButtonText() {
		return "";
	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupFragmentInterface#prepare()
	 */
	@Override
	public void prepare() {

	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupFragmentInterface#actionPositive()
	 */
	@Override
	public void actionPositive() {

	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupFragmentInterface#actionNegative()
	 */
	@Override
	public void actionNegative() {

	}

	/* (非 Javadoc)
	 * @see jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupFragmentInterface#isPositiveButtonEnabled()
	 */
	@Override
	public boolean isPositiveButtonEnabled() {
		return false;
	}

	@Override
	protected boolean isSkipButtonVisible() {
		// Turns on the skip button supplied by SelectServiceFragment.
		return true;
	}

}
