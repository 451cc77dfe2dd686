/*
 * Hosts the device-pairing fragment declared in the layout, with one button that forwards to the
 * fragment's actionPositive. When the fragment reports a button-status update and a device is
 * available, the activity opens DeviceInfoActivity and finishes. The setup navigation callbacks
 * are left empty.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.DevicePairingFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupFragmentListener;

public class PairingActivity extends JogBaseActivity implements SetupFragmentListener{
	DevicePairingFragment mPairingFragment;
	Button mButton;

	@Override
	protected View getDrawerView() {
		return null;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_device_pairing;
	}

	@Override
	protected void setupActionBar() {

	}

	@Override
	protected void setupView(Bundle savedInstanceState) {
		super.setupView(savedInstanceState);
		// The fragment comes from the layout by id. It must exist before the button is tapped,
		// because the click handler uses it without a null check.
		mPairingFragment = (DevicePairingFragment) getFragmentManager().findFragmentById(R.id.fragmentDevicePairing);
		mButton = (Button) findViewById(R.id.button);

		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPairingFragment.actionPositive();
			}
		});
	}

	@Override
	public void onNext() {

	}

	@Override
	public void onPrev() {

	}

	@Override
	public void onSkip() {

	}

	@Override
	public void onButtonStatusUpdated() {
		// A status update with an available device serves as completion. finish removes the
		// pairing screen, so back does not return to it.
		if(mPairingFragment.isDeviceAvailable()){
			startActivity(new Intent(getApplicationContext(), DeviceInfoActivity.class));
			finish();
		}
	}

}
