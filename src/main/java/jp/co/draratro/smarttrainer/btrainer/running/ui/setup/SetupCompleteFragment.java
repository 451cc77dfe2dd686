/*
 * Last setup screen, with navigation hidden and both buttons enabled. Its Finish button saves the
 * current profile, marks setup as completed and replaces the setup activity with the main screen.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.MainActivity;

public class SetupCompleteFragment extends BaseSetupFragment {
	
	Button mButtonFinish;
	
	@Override
	protected int getFragmentLayoutResourceId() {
		return R.layout.fragment_setup_complete;
	}

	@Override
	public boolean isNavigationVisible() {
		return false;
	}
	
	@Override
	public boolean isNegativeButtonEnabled() {
		return true;
	}
	
	@Override
	public boolean isPositiveButtonEnabled() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mButtonFinish = (Button) view.findViewById(R.id.buttonFinish);
		mButtonFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the loaded profile (the settings store writes each preference as it is
				// set), marks setup as completed, and releases the settings before leaving.
				UserSettings settings = new UserSettings();
				// The settings store is initialized before setSetupCompleted and released after
				// it, with the same application context.
				settings.init(getApplicationContext());
				CurrentWorkoutService profile = new CurrentWorkoutService(getApplicationContext());
				// Reads the current profile and writes it back through the same service.
				profile.saveProfile(profile.getCurrentProfile());
				settings.setSetupCompleted(true);
				settings.release(getApplicationContext());
				// MainActivity is started before finish, and finishing the setup activity takes it
				// off the back stack, so Back does not return to setup.
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
		return view;
	}
}
