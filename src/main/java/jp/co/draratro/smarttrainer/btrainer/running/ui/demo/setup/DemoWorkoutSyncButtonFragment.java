/*
 * Sync-and-start button for the demo workout. One click goes one of three ways: if the device is
 * not connected it shows the need-device dialog; if connected and not ready it checks for transfer
 * errors and then asks for a sync; if ready it asks to start. Syncing sends a trial workout
 * through a VoiceContentController that is created in onCreate and released in onDestroy.
 * setCurrentWorkout reads the device's current workout back and refreshes the transfer status, but
 * only while no transfer is running.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.demo.setup;

import android.os.Bundle;

import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.auth.VoiceContentController;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.sync.BaseDeviceStartButtonFragment;

public class DemoWorkoutSyncButtonFragment extends BaseDeviceStartButtonFragment {

	VoiceContentController mSetupController;

	Workout mCurrentWorkout, mTransferWorkout;

	@Override
	public void clear() {
		// Clearing the transfer workout makes isEqualsCurrentSetting report false until
		// setCurrentWorkout reads a workout from the device again.
		mTransferWorkout = null;
		super.clear();
	}

	@Override
	protected void clickAction() {
		if (mDeviceController.isConnected()) {
			if (!mIsDeviceTrainReady) {
				if (checkTransferError()) {
					notifySyncRequest();
				}
			} else {
				notifyDeviceStartRequest();
			}
		} else {
			// isNeedDevicePlan always returns true here, so a click without a connection always
			// shows the dialog.
			if (isNeedDevicePlan()) {
				showNeedDeviceDialog();
			}
		}
	}

	@Override
	public boolean isEqualsCurrentSetting() {
		return mTransferWorkout != null;
	}

	@Override
	protected boolean isNeedDevicePlan() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSetupController = new VoiceContentController();
		mSetupController.init(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		mSetupController.release(getApplicationContext());
		super.onDestroy();
	}

	public void setCurrentWorkout(Workout workout) {
		// シンク中は変更できないようにする
		if (mWorkoutStatus == WorkoutSyncStatus.TRANSFERRING) {
			return;
		}

		mCurrentWorkout = workout;
		// The transfer workout comes from the device controller, not from the argument, so passing
		// null still picks up whatever the device holds.
		mTransferWorkout = mDeviceController.getCurrentWorkout();
		updateTransferStatus();
	}

	public void startSyncWorkout(int maxHeartRate) {
		// Resetting the ready flag sends the next click down the sync path again rather than the
		// start path.
		mIsDeviceTrainReady = false;
		//転送開始
		mSetupController.sendTrialWorkout(Locale.getDefault(), maxHeartRate, 20);
	}
}
