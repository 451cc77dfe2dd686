/*
 * Demo workout screen that opens with the heart rate measured by the setup wizard and builds the
 * plan from it. The zone shown is 20 to 40 above that rate, and the sync sends 40 above it as the
 * maximum. It listens to the sync button fragment: a sync request starts the trial workout
 * transfer; completion shows a toast, refreshes the button and opens the description screen;
 * cancel or error clears the button; a start request opens the demo jog screen. For a measured 80,
 * the zone shows 100-120 and the sync sends 120.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.workout;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutGoalType;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.jog.DemoDescriptActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.jog.DemoDeviceJogActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.setup.DemoWorkoutSyncButtonFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.WorkoutPlanTypeUtil;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.sync.BaseDeviceStartButtonFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.ToastUtils;

public class EditDemoWorkoutActivity extends JogBaseActivity implements BaseDeviceStartButtonFragment.OnDeviceSyncButtonClickListener {

	public static final String KEY_CURRENT_HEARTRATE = "KEY_CURRENT_HEARTRATE";
	DemoWorkoutSyncButtonFragment mSyncButton;
	FrameLayout mSyncButtonLayout;
	EditDemoPlanFragment mPlanFragment;

	/**
	 * Used only when the intent carries the extra; otherwise onCreate finishes the activity.
	 */
	int mCurrentHeartRate = 60;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_demo_plan_edit;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Without the measured heart rate there is nothing to build the plan from, so the screen
		// closes.
		if (extras != null && extras.containsKey(KEY_CURRENT_HEARTRATE)) {
			mCurrentHeartRate = extras.getInt(KEY_CURRENT_HEARTRATE);
		} else {
			finish();
		}
	}

	@Override
	public void onStartRequested(boolean onPlan) {
		startActivity(new Intent(getApplicationContext(), DemoDeviceJogActivity.class));
	}

	@Override
	public void onSyncCanceled() {
		// Clearing drops the button's transfer workout, so it no longer reports the current
		// setting as synced.
		mSyncButton.clear();
	}

	@Override
	public void onSyncCompleted() {
		// シンク完了
		ToastUtils.showToast(getApplicationContext(), R.string.id_txt_transfer_completed);
		// the button takes the demo workout that the trainer now holds as the synced one
		mSyncButton.setCurrentWorkout(null);
		startActivity(new Intent(getApplicationContext(), DemoDescriptActivity.class));
	}

	@Override
	public void onSyncError(int errorState) {
		// シンクエラー
		mSyncButton.clear();
	}

	@Override
	public void onSyncRequested() {
		// This matches the upper bound shown in onUIInitializeCompleted, so the workout sent
		// agrees with the zone on screen.
		int maxHeartRate = mCurrentHeartRate + 40;
		mSyncButton.startSyncWorkout(maxHeartRate);
	}


	@Override
	protected void onUIInitializeCompleted() {
		super.onUIInitializeCompleted();
		// Bounds sit 20 and 40 above the measured rate, for example 80 gives 100 and 120.
		int lower = mCurrentHeartRate + 20;
		int upper = mCurrentHeartRate + 40;
		mPlanFragment.setHeartRateZone(lower, upper);
	}

	@Override
	protected void setupView(Bundle savedInstanceState) {
		super.setupView(savedInstanceState);

		mSyncButtonLayout = (FrameLayout) findViewById(R.id.frameSyncButton);
		// Both fragments come from the layout; onUIInitializeCompleted uses mPlanFragment and the
		// listener callbacks use mSyncButton, so both must be set here.
		mSyncButton = (DemoWorkoutSyncButtonFragment) getFragmentManager().findFragmentById(R.id.fragmentDeviceSync);
		mSyncButton.setColor(WorkoutPlanTypeUtil.getPlanColor500(this, WorkoutType.FAT_BURN, WorkoutGoalType.TIME));

		mPlanFragment = (EditDemoPlanFragment) getFragmentManager().findFragmentById(R.id.fragmentEditDemoPlan);
	}
}
