/*
 * Setup wizard for the demo workout, which puts a start page, a how-to-fit page and a heart-rate
 * check page into the inherited pager. Back on the first page closes the wizard. Next on the
 * heart-rate page opens EditDemoWorkoutActivity with the measured heart rate, then runs the base
 * next handling. The progress bar's maximum is set to the page count, but the bar is hidden.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.workout.EditDemoWorkoutActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupActivity;

public class DemoSetupWorkoutActivity extends SetupActivity {

	DemoSetupStartFragment mStartFragment;
	DemoHeartRateCheckFragment mDemoHeartRateFragment;
	DemoPlanFragment mDemoPlanFragment;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_demo_setup;
	}

	@Override
	protected void setupView(Bundle savedInstanceState) {
		super.setupView(savedInstanceState);
	}

	@Override
	protected void addSetupFragments() {
		// Each page number is read from the adapter's count just before that fragment is added, so
		// it equals the fragment's index in the pager; onNext relies on this to tell which page is
		// showing.
		mStartFragment = new DemoSetupStartFragment();
		mStartFragment.setPageNumber(mPagerAdapter.getCount());
		mPagerAdapter.addFragment(mStartFragment);

		// mHowToFitFragment is an inherited field, so the base activity works with the demo
		// subclass through it.
		mHowToFitFragment = new DemoDeviceHowToFitFragment();
		mHowToFitFragment.setPageNumber(mPagerAdapter.getCount());
		mPagerAdapter.addFragment(mHowToFitFragment);

		mDemoHeartRateFragment = new DemoHeartRateCheckFragment();
		mDemoHeartRateFragment.setPageNumber(mPagerAdapter.getCount());
		mPagerAdapter.addFragment(mDemoHeartRateFragment);
	}

	@Override
	public void onBackPressed() {
		// On the first page back closes the activity instead of running the base back handling.
		if (mPagerLayout.getCurrentItem() == 0) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onNext() {
		// Only the heart-rate page launches the edit screen; super.onNext still runs afterwards on
		// every page.
		if (mPagerLayout.getCurrentItem() == mDemoHeartRateFragment.getPageNumber()) {
			Intent intent = new Intent(getApplicationContext(), EditDemoWorkoutActivity.class);
			intent.putExtra(EditDemoWorkoutActivity.KEY_CURRENT_HEARTRATE, mDemoHeartRateFragment.getCurrentHeartRate());
			startActivity(intent);
		}
		super.onNext();
	}

	@Override
	public void prev() {
		super.prev();
	}

	@Override
	protected void setupProgressBar() {
		// The maximum is set even though the bar is then made invisible.
		mProgressBar.setMax(mPagerAdapter.getCount());
		mProgressBar.setVisibility(View.INVISIBLE);
	}
}
