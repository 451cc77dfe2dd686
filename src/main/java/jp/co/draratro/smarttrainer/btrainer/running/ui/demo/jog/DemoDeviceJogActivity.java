/*
 * Runs the device jog screen with a demo-specific layout and no other changes.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.jog;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.jog.device.DeviceJogActivity;

public class DemoDeviceJogActivity extends DeviceJogActivity {

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_demo_jog;
	}

}
