/*
 * Drives the device sync/start button for premium workout packages by tracking three pairs of
 * package and plan IDs: the current selection, the workout being sent, and the workout last
 * transferred. The last-transferred pair is copied when a transfer completes or read from the
 * device's sensor info. isEqualsCurrentSetting compares the last-transferred IDs and the device
 * profile against the current selection and the user data. clickAction sends a tap to one of five
 * actions: cancel the transfer, ask for a heart-rate profile, request a sync, request a start, or
 * show the unconnected dialog, depending on connection, transfer and readiness state.
 * startSyncWorkout sends at once when voice contents exist; otherwise it asks to download them,
 * and the download completion callback sends using the saved in-flight values. Dialog results come
 * back through the button and cancel callbacks, which branch on the dialog tag.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress;

import android.content.Intent;
import android.os.Bundle;

import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.PlanStep;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.StepResult;
import jp.co.draratro.smarttrainer.btrainer.running.ui.alert.ErrorMessageDelegate;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.profile.ProfileEditActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.sync.BaseDeviceStartButtonFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.sync.SyncProgressView;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.download.PackageDownloadDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;
import jp.co.draratro.smarttrainer.platform.device.DeviceProfile;

public class PremiumDeviceSyncButtonFragment extends BaseDeviceStartButtonFragment
        implements PackageDownloadDialogFragment.DownloadDialogListener {
    /**
     * Tag of the dialog asking the user to fill in heart-rate data; onPositiveButtonClick matches
     * it to open profile editing.
     */
    private final static String TAG_DIALOG_PROFILE_REQUIRED = "TAG_DIALOG_PROFILE_REQUIRED";
    /* package */LocalizedDataService mPackageController;

    /**
     * Saved by startSyncWorkout so the download path can send the same workout later; cleared when
     * the download prompt is declined or cancelled.
     */
    protected String mTransferringWopID;
    protected String mTransferringWoppID;
    protected Locale mTransferringLocale;

    /**
     * Workout the device is taken to hold: copied from the in-flight values on completion, or read
     * from the device's sensor info.
     */
    protected String mTransferredWoppID;
    protected String mTransferredWopID;

    /**
     * Selection set by setCurrentWorkout; isHeartRateRequired uses it to find the step in the
     * package entry.
     */
    protected String mCurrentWoppID;
    protected String mCurrentWopID;

    private static final String TAG_DIALOG_CHECK_DOWNLOAD = "TAG_DIALOG_CHECK_DOWNLOAD";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created and initialised here because isHeartRateRequired reads package entries from it.
        mPackageController = new LocalizedDataService();
        mPackageController.init(getApplicationContext());
    }

    @Override
    public void changeStateTransferCanceled() {
        super.changeStateTransferCanceled();
    }

    @Override
    public void changeStateTransferCompleted() {
        super.changeStateTransferCompleted();
        // Promotes the in-flight IDs to transferred, so isEqualsCurrentSetting can match them
        // against the selection.
        mTransferredWoppID = mTransferringWoppID;
        mTransferredWopID = mTransferringWopID;
    }

    public void setCurrentWorkout(Locale locale, String woppID, String wopID) {
        if (mWorkoutStatus == WorkoutSyncStatus.TRANSFERRING) {
            // 転送中は表記を変えない.
            return;

        } else {
            mCurrentWoppID = woppID;
            mCurrentWopID = wopID;

            // Sensor info from the connected device, when present, overrides the transferred IDs;
            // otherwise the earlier values stay.
            DeviceInfo deviceInfo = mDeviceController.getDeviceInfo();
            if (deviceInfo != null) {
                jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo didata = deviceInfo
                        .getSensorInfo();
                if (didata != null) {
                    mTransferredWoppID = didata.getWorkoutPlanPackageId();
                    mTransferredWopID = didata.getWorkoutPlanId();
                }
            }
            updateTransferStatus();
        }
    }

    /**
     * True only if the superclass check passes, all four IDs are non-null, the device profile
     * (when one exists) agrees with the user data, and both ID pairs are equal. For example,
     * transferred "A"/"1" against current "A"/"2" returns false.
     */
    protected boolean isEqualsCurrentSetting() {
        // 転送済みワークアウト情報と現在選択中のワークアウト情報が同一かを確認する
        if (!super.isEqualsCurrentSetting() || mTransferredWoppID == null
                || mTransferredWopID == null || mCurrentWoppID == null
                || mCurrentWopID == null) {
            return false;
        }
        DeviceProfile deviceProfile = mDeviceController.getDeviceUserProfile();

        // With no device profile, only the ID comparison decides the result.
        if (deviceProfile != null) {
            RunningSession userInfo = getJogApplication().getUserDataHolder()
                    .getUserInfo();
            // When a device profile exists, a missing user weight counts as a mismatch.
            if (userInfo.getWeight() == null) {
                return false;
            }
            // A user weight of zero or below skips the weight comparison.
            if (0.0 < userInfo.getWeight().getValue()) {
                if (deviceProfile.getWeight() != userInfo.getWeight().getValue()) {
                    return false;
                }
            }

            // Heart rates are compared only when the selected step contains a heart-rate workout
            // type.
            if (isHeartRateRequired()) {
                // 最大心拍・安静時心拍も確認
                if (deviceProfile.getMaxHeartRate() != userInfo.getMaxHeartRate()
                        || deviceProfile.getRestingHeartRate() != userInfo.getRestingHeartRate()) {
                    return false;
                }
            }
        }

        return (mTransferredWoppID.equals(mCurrentWoppID) && mTransferredWopID
                .equals(mCurrentWopID));
    }

    /**
     * Checks run in this order: not connected shows the unconnected dialog; transferring cancels
     * the send; required but unfilled heart rate asks for profile data; not ready requests a sync;
     * otherwise requests a start.
     */
    protected void clickAction() {
        if (mDeviceController.isConnected()) {
            if (mDeviceController.isTransferring()) {
                mDeviceController.cancelSendWorkoutPackage();
            } else {
            	if (isHeartRateRequired() && !isHeartRateFilled()) {
            		showProfileFillDialog();
            	} else if (!mIsDeviceTrainReady) {
                    notifySyncRequest();
                } else {
                    notifyDeviceStartRequest();
                }
            }
        } else {
            showUnconnectedDialog();
        }
    }
    
	/**
	 * Finds the step of the current package whose plan ID equals mCurrentWopID, then returns true
	 * if any of its items is FAT_BURN, STAMINA or HEALTH. If no step matches, the result is false.
	 */
	protected boolean isHeartRateRequired() {
		PlanStep targetStep = null;
		for (PlanStep step : mPackageController.getEntry(
				mAuthController.getUserId(), mCurrentWoppID).getSteps()) {
			if (step.getWorkoutPlanId().equals(mCurrentWopID)) {
				targetStep = step;
				break;
			}
		}
		
		if (targetStep != null) {
			for (StepResult result : targetStep.getItems()) {
				WorkoutType type = result.getWorkoutType();
				if (type == WorkoutType.FAT_BURN ||
						type == WorkoutType.STAMINA ||
						type == WorkoutType.HEALTH) {
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Both values must be above zero. When there is no current profile, the data counts as not
	 * filled.
	 */
	private boolean isHeartRateFilled() {
	    RunningSession runningSession = new CurrentWorkoutService(
				getApplicationContext()).getCurrentProfile();
	    return runningSession != null && runningSession.getMaxHeartRate() > 0 &&
	            runningSession.getRestingHeartRate() > 0;
	}

	private void showProfileFillDialog() {
		JogCommonDialogFragment dialog = new JogCommonDialogFragment();
		dialog
				.setMessage(getString(R.string.id_txt_hr_input_conf));
		// Request code 1; the positive answer arrives through onPositiveButtonClick with
		// TAG_DIALOG_PROFILE_REQUIRED.
		dialog.setTargetFragment(this, 1);
		dialog.setButtonCount(2);
		dialog.setPositiveButtonTextId(R.string.id_txt_btn_yes);
		dialog.setNegativeButtonTextId(R.string.id_txt_btn_no);
		dialog.show(getFragmentManager(),
				TAG_DIALOG_PROFILE_REQUIRED);
	}

    protected void showUnconnectedDialog() {
        showNeedDeviceDialog();
    }

    public void startSyncWorkout(Locale locale, String woppId, String wopId) {
        // Readiness is cleared and the target is saved before sending, so a later download
        // callback can reuse these values.
        mIsDeviceTrainReady = false;
        mTransferringLocale = locale;
        mTransferringWoppID = woppId;
        mTransferringWopID = wopId;
        mProgressView.setProgressSpeedType(SyncProgressView.ProgressSpeedType.Slow);

        // ワークアウトパッケージを転送開始する.
        if (hasVoiceContents(locale, woppId, wopId)) {
            // Voice contents are present, so the send starts now; otherwise the download prompt's
            // positive answer leads to downloadVoiceContents.
            mDeviceController.sendPremiumWorkout(locale, woppId, wopId);
        } else {
            JogCommonDialogFragment dialog = new JogCommonDialogFragment();
            dialog.setTargetFragment(this, 0);
            dialog.setMessage(R.string.id_txt_wop_download_conf);
            dialog.setButtonCount(2);
            dialog.setPositiveButtonTextId(R.string.id_txt_btn_yes);
            dialog.setNegativeButtonTextId(R.string.id_txt_btn_no);
            dialog.show(getFragmentManager(), TAG_DIALOG_CHECK_DOWNLOAD);
        }
    }

    protected boolean hasVoiceContents(Locale locale, String woppID, String wopID) {
        return mDeviceController.hasVoiceContents(locale, woppID, wopID);
    }

    @Override
    protected boolean isNeedDevicePlan() {
        return true;
    }

    @Override
    public void onPositiveButtonClick(String tag) {
        if (TAG_DIALOG_CHECK_DOWNLOAD.equals(tag)) {
            downloadVoiceContents();
        } else if ("TAG_NEED_DEVICE".equals(tag)) {
            // 最後に接続したデバイスを取得.
            jp.co.draratro.smarttrainer.platform.device.DeviceInfo deviceInfo = mDeviceController
                    .getLastConnectedDevice();

            // 接続要求.
            if (deviceInfo != null) {
                mDeviceController.requestConnection(deviceInfo);
            }
        } else if (TAG_DIALOG_PROFILE_REQUIRED.equals(tag)) {
			Intent intent = new Intent(getApplicationContext(),
					ProfileEditActivity.class);
			// Flags the profile screen as opened from the plan flow; results come back under
			// request code 100.
			intent.putExtra("KEY_START_FROM_PLAN_EDIT", true);
			startActivityForResult(intent,
					100);
		} else {
            super.onPositiveButtonClick(tag);
        }
    }

    @Override
    public void onNegativeButtonClick(String tag) {
        // Only declining the download prompt discards the pending transfer; other tags are ignored
        // here.
        if (tag.equals(TAG_DIALOG_CHECK_DOWNLOAD)) {
            mTransferringLocale = null;
            mTransferringWoppID = null;
            mTransferringWopID = null;
        }
    }

    @Override
    public void onDialogCancel(String tag) {
        // Cancelling the download prompt discards the pending transfer in the same way as
        // declining it.
        if (tag.equals(TAG_DIALOG_CHECK_DOWNLOAD)) {
            mTransferringLocale = null;
            mTransferringWoppID = null;
            mTransferringWopID = null;
        }
    }

    /**
     * Checks free phone storage first; with enough space it opens the download dialog for the
     * pending package, with this fragment as target so the completion and cancel callbacks return
     * here.
     */
    protected void downloadVoiceContents() {
        // コンテンツのダウンロードを開始する.
        if (StorageManager.hasEnoughSpace(getApplicationContext())) {
            PackageDownloadDialogFragment dialog = new PackageDownloadDialogFragment();
            dialog.setWoppId(mTransferringWoppID);
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), "");
        } else {
            // 空き容量不足の場合の処理
            ErrorMessageDelegate.showPhoneStorageFullError(getActivity());
        }
    }

    /**
     * Sends with the locale and IDs saved in startSyncWorkout rather than the callback argument.
     */
    @Override
    public void onDownloadCompleted(String localizeDataId) {
        // WorkoutPackageの転送を開始する.
        mDeviceController.sendPremiumWorkout(mTransferringLocale, mTransferringWoppID,
                mTransferringWopID);
    }

    @Override
    public void onDownloadCanceled(String localizeDataId) {
        mTransferredWoppID = null;
        mTransferredWopID = null;
    }

    @Override
    protected void onServiceBound() {
        // チェックと一度だけ表示
        if (!mIsCoachingCheked && isShowCoaching()) {
            // コーチング画面表示処理.
            showTransferCoachingDialog();
            // Setting the flag before super.onServiceBound keeps the coaching dialog to one
            // showing.
            mIsCoachingCheked = true;
        }

        super.onServiceBound();
    }
}
