/*
 * Demo version of the device-fitting setup page that hides its negative button and gives it an
 * empty label.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.setup;

import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.DeviceHowToFitFragment;

public class DemoDeviceHowToFitFragment extends DeviceHowToFitFragment {

	@Override
	public boolean isNegativeButtonEnabled() {
		return false;
	}

	@Override
	public String getNegativeButtonText() {
		return "";
	}

}
