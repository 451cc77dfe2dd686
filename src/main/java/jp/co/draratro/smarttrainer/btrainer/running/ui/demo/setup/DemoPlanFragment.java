/*
 * Demo setup page that shows the demo plan layout with both buttons enabled; its positive button
 * uses a fixed literal label rather than a string resource.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.setup;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.BaseSetupFragment;

public class DemoPlanFragment extends BaseSetupFragment {

	int mLowerHr = 120;
	int mUpperHr = 130;

	@Override
	protected int getFragmentLayoutResourceId() {
		return R.layout.fragment_device_demo_plan;
	}

	@Override
	public boolean isNegativeButtonEnabled() {
		return true;
	}

	@Override
	public String getPositiveButtonText() {
		return "開始";
	}

	@Override
	public boolean isPositiveButtonEnabled() {
		return true;
	}

}
