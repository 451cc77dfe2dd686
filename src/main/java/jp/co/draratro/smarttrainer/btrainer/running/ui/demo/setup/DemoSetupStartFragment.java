/*
 * First page of the demo setup flow: the negative button is disabled, and the positive button
 * always moves on to the next page.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.setup;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.BaseSetupFragment;

public class DemoSetupStartFragment extends BaseSetupFragment {

	@Override
	protected int getFragmentLayoutResourceId() {
		return R.layout.fragment_demo_setup_start;
	}

	@Override
	public boolean isNegativeButtonEnabled() {
		return false;
	}

	@Override
	public String getNegativeButtonText() {
		// getString needs the fragment to be attached to an activity, so before attachment this
		// returns an empty label instead of calling it.
		return getActivity() == null ? "" : getString(R.string.id_txt_btn_skip);
	}

	@Override
	public boolean isPositiveButtonEnabled() {
		return true;
	}

	@Override
	public void actionPositive() {
		next();
	}
}
