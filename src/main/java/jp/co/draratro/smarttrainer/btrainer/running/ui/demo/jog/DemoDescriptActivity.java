package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.jog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;

/**
 * Intro screen for the demo. The start button opens the demo's jog screen, and this screen is not
 * finished, so Back returns here.
 */
public class DemoDescriptActivity extends JogBaseActivity {
	Button mButtonStart;

	@Override
	protected View getDrawerView() {
		return null;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_demo_description;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void setupActionBar() {
		super.setupActionBar();
		getActionBar().hide();
	}

	@Override
	protected void setupView(Bundle savedInstanceState) {
		super.setupView(savedInstanceState);
		// The action bar is hidden again after the base view setup, skipped when there is no bar.
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		mButtonStart = (Button) findViewById(R.id.buttonStart);
		mButtonStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the demo subclass, as EditDemoWorkoutActivity.onStartRequested does.
				Intent jogIntent = new Intent(getApplicationContext(),
						DemoDeviceJogActivity.class);
				startActivity(jogIntent);
			}
		});
	}

}
