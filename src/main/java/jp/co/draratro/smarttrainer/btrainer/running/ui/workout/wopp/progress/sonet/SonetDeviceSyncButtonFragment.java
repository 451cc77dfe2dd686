/*
 * Specializes the premium device sync button for a single native Workout rather than a downloaded
 * plan. It fixes the wop ids to "WOP01", skips the voice download and always reports voice
 * contents as present. The caller supplies the workout through setNativeWorkout, which also
 * records what the device currently holds unless a transfer is in progress, and startSyncWorkout
 * sends that workout to the device controller. A "force_transfer_sonet" preference, defaulting to
 * true, and a tempo comparison with the last transferred workout decide whether a resend is
 * needed. Heart rate, and so a device plan, is required only for FAT_BURN workouts, and the dialog
 * callbacks choose between starting on the device, starting on the phone alone, or opening the app
 * settings.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.sonet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setting.AppSettingActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.sync.BaseDeviceStartButtonFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.sync.SyncProgressView;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.PremiumDeviceSyncButtonFragment;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * Button for syncing a plan with the device.
 */
public class SonetDeviceSyncButtonFragment extends PremiumDeviceSyncButtonFragment {
    private static final String TAG = SonetDeviceSyncButtonFragment.class.getSimpleName();

    /** Preference key */
    public static final String FORCE_TRANSFER_SONET = "force_transfer_sonet";

    /** SharedPreferences */
    private SharedPreferences mSharedPreferences;

    /**
     * onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // 固定値を設定する.
        mTransferringWopID = "WOP01";
        mCurrentWopID = "WOP01";
        mTransferredWopID = "WOP01";
    }

    @Override
    protected boolean isHeartRateRequired() {
        boolean heartRate = false;
        // Without a workout, heart rate is not required, and isNeedDevicePlan follows this result.
        if (mWorkout != null) {
            if (mWorkout.getWorkoutType() == WorkoutType.FAT_BURN) {
                heartRate = true;
            }
        }
        return heartRate;
    }

    @Override
    protected void downloadVoiceContents() {
        // ダウンロードしない
    }

    @Override
    protected boolean hasVoiceContents(Locale transferringLocale, String transferringworkoutPlanPackageId, String transferringwopID) {
        // 常に音声データありとする
        return true;
    }

    @Override
    protected boolean isEqualsCurrentSetting() {
        boolean forceTransfer = mSharedPreferences.getBoolean(FORCE_TRANSFER_SONET, true);
        boolean result = false;

        if (forceTransfer == true) {
            result = false;
            Logger2.verbose(TAG, "updateTransferStatus FORCE_TRANSFER_SONET true");
        } else {
            // Even when the flag is false, a resend is needed unless both workouts exist and their
            // tempos compare equal with ==. For example, if the selected workout's tempo differs
            // from the transferred one, the result is false without asking the parent.
            if (mWorkout != null && mTransferredWorkout != null && mWorkout.getTempo() == mTransferredWorkout.getTempo()) {
                result = super.isEqualsCurrentSetting();
            } else {
                result = false;
            }
        }

        return result;
    }

    @Override
    public void changeStateTransferCompleted() {
        // フラグを戻す
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(FORCE_TRANSFER_SONET, false);
        editor.commit();
        // Recording the sent workout makes the next tempo comparison in isEqualsCurrentSetting use
        // it.
        mTransferredWorkout = mWorkout;
        super.changeStateTransferCompleted();

    }

    @Override
    public void onPositiveButtonClick(String tag) {
        // On positive buttons, a device-GPS-not-ready dialog starts on the device anyway, a
        // device-GPS-off dialog opens the app settings, and a phone-GPS-not-ready dialog starts on
        // the phone alone.
        if ("TAG_DEVICE_GPS_NOT_READY".equals(tag) == true) {
            notifyDeviceStartRequest();
        } else if ("TAG_DEVICE_GPS_OFF".equals(tag) == true) {
            // アプリ設定画面へ遷移
            Intent intent = new Intent(getApplicationContext(), AppSettingActivity.class);
            intent.setFlags(intent.getFlags());
            startActivity(intent);
        } else if ("TAG_PHONE_GPS_NOT_READY".equals(tag) == true) {
            notifyStandaloneStartRequest();
        } else {
            super.onPositiveButtonClick(tag);
        }
    }

    @Override
    public void onNegativeButtonClick(String tag) {
        // Unlike the other branches, this one calls equals on tag, so a null tag throws
        // NullPointerException here.
        if (tag.equals("TAG_WITHOUT_DEVICE") == true) {
            // スマートフォン単体で運動する場合
            if (mSensorController.getSensorStatus().getGpsStatus() != 1) {
                // スマートフォンのGPSがOFFの場合
                showPhoneGpsOffDialog();
            } else if (mSensorController.getSensorStatus().getLocationStatus() != 1) {
                // GPS電波を受信していない場合
                showPhoneGpsNotReadyDialog();
            } else {
                // スマホ単体でスタート
                notifyStandaloneStartRequest();
            }
        } else if ("TAG_DEVICE_GPS_NOT_READY".equals(tag) == true) {
            // 何もしない
        } else if ("TAG_DEVICE_GPS_OFF".equals(tag) == true) {
            // デバイスのGPS受信待ちダイアログを表示
            showDeviceGpsNotReadyDialog();
        } else if ("TAG_PHONE_GPS_NOT_READY".equals(tag) == true) {
            // 何もしない
        } else if ("TAG_PHONE_GPS_OFF".equals(tag) == true) {
            // スマートフォンのGPS受信待ちダイアログを表示
            showPhoneGpsNotReadyDialog();
        } else {
            super.onNegativeButtonClick(tag);
        }
    }

    @Override
    protected boolean isNeedDevicePlan() {
        return isHeartRateRequired();
    }

    @Override
    protected void showUnconnectedDialog() {
        // The checks run in this order: a required device plan blocks a phone-only start, a
        // registered device asks for confirmation, and only then are the phone's GPS statuses
        // checked before a standalone start.
        if (isNeedDevicePlan() == true) {
            showNeedDeviceDialog();
        } else if (mDeviceController.isDeviceRegisted() == true) {
            showConfirmWithoutDeviceDialog();
        } else if (mSensorController.getSensorStatus().getGpsStatus() != 1) {
            showPhoneGpsOffDialog();
        } else if (mSensorController.getSensorStatus().getLocationStatus() != 1) {
            showPhoneGpsNotReadyDialog();
        } else {
            notifyStandaloneStartRequest();
        }
    }

    @Override
    public void startSyncWorkout(Locale transferringLocale, String swoppId, String swopId) {
        // The locale and package id are stored for the parent's later comparisons, but the device
        // receives mWorkout, so setNativeWorkout must have been called first.
        mIsDeviceTrainReady = false;

        mTransferringLocale = transferringLocale;
        mTransferringWoppID = swoppId;
        mTransferringWopID = swopId;
        mProgressView.setProgressSpeedType(SyncProgressView.ProgressSpeedType.Fast);
        // デバイスにメニューの転送を実行
        mDeviceController.sendNativeWorkout(mWorkout, swoppId);
    }

    /** 選択中のワークアウト */
    private Workout mWorkout;

    /** デバイス同期したWorkout */
    private Workout mTransferredWorkout;

    /**
     * 同期するワークアウトを設定する.
     *
     * @param workout workout
     * @param woppId woppId
     */
    public void setNativeWorkout(Workout workout, String woppId) {
        mWorkout = workout;

        // The selected workout is updated even during a transfer, but the device baseline and the
        // ids are not changed until the transfer ends.
        if (mWorkoutStatus == BaseDeviceStartButtonFragment.WorkoutSyncStatus.TRANSFERRING) {
            // 同期中は更新しない
            return;
        }

        mCurrentWoppID = woppId;

        // The device's current workout becomes the baseline that isEqualsCurrentSetting compares
        // tempos against.
        mTransferredWorkout = mDeviceController.getCurrentWorkout();

        DeviceInfo deviceInfo = mDeviceController.getDeviceInfo();
        if (deviceInfo != null) {
            // This is the platform DeviceInfo type, written in full because the imported
            // DeviceInfo has the same simple name. Both levels are null-checked, so the
            // transferred ids keep their earlier values when either is missing.
            jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo devicePlanInfo = deviceInfo.getSensorInfo();
            if (devicePlanInfo != null) {
                mTransferredWoppID = devicePlanInfo.getWorkoutPlanPackageId();
                mTransferredWopID = devicePlanInfo.getWorkoutPlanId();
            }
        }
    }
}
