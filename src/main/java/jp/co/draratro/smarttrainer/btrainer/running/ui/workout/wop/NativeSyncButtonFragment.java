/*
 * Drives the start button for a native workout. It checks the selected workout, the device
 * connection and firmware support, and the phone's GPS. Then it either sends the workout to the
 * device, starts it on the device, or starts a standalone session, and it shows a dialog when
 * something blocks the start. mCurrentWorkout is the workout chosen on screen, and
 * mTransferWorkout is the one last sent to the device or read back from it. isEqualsCurrentSetting
 * compares the two to decide whether the device already holds the current settings. The
 * ServerBridge is created in onAttachActivity and released in onDetach, and it logs full-custom
 * plan settings whenever a sync or standalone start is requested. The dialog button handlers
 * continue this flow according to each dialog's tag.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.CustomWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.HeartRateZoneWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Metric;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.PaceWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutGoalType;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setting.AppSettingActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.sync.BaseDeviceStartButtonFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.sync.BaseDeviceStartButtonFragment.WorkoutSyncStatus;
import jp.co.draratro.smarttrainer.platform.analytics.KeyValue;

public class NativeSyncButtonFragment extends BaseDeviceStartButtonFragment {

    private ServerBridge mActionLogController;
    Workout mCurrentWorkout;
    Workout mTransferWorkout;

    /**
     * Only WALKING and TREADMILL_FREE depend on a device capability check, and every other type
     * passes. clickAction calls this only while a device is connected.
     */
    private boolean checkDeviceVersion() {
        WorkoutType type =  mCurrentWorkout.getWorkoutType();
        if(type == WorkoutType.WALKING) {
            return mDeviceController.isWalkingPlanAvailable();
        } else if(type == WorkoutType.TREADMILL_FREE) {
            return mDeviceController.isTreadmillFreePlanAvailable();
        }
        return true;
    }

    /**
     * A TIME workout with a target value of 0 is rejected before any device or GPS check.
     */
    private boolean isInvalidParameter(){
        return (mCurrentWorkout != null &&
                mCurrentWorkout.getWorkoutType() == WorkoutType.TIME &&
                mCurrentWorkout.getTargetValue() == 0);
    }

    /**
     * Returns true only when a device is connected, its DeviceInfo and sensor info are both
     * present, and the plan package id on the device is recognized as native. Any missing link
     * yields false.
     */
    private boolean isNativeWorkoutTransferred(){
        boolean isNative=false;
        if (mDeviceController.isConnected()) {
            DeviceInfo deviceInfo = mDeviceController.getDeviceInfo();
            if (deviceInfo!=null) {
                jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo device =deviceInfo.getSensorInfo();
                if (device!=null) {
                    isNative=WorkoutCodeType.isNativeId(device.getWorkoutPlanPackageId());
                }
            }
        }
        return isNative;
    }

    /**
     * Logs only FULL_CUSTOMIZE workouts and returns for every other type. TargetValue is rounded
     * and is left out for a FREE target. Each speech metric adds its own SpeechContents entry, or
     * a single "none" entry is added when there are none. The two interval flags give four cases:
     * for example, time on and distance off adds IntervalType TimeInterval plus a TimeInterval
     * value.
     */
    private void postActionLog() {
        CustomWorkout workoutdata = null;
        if(mCurrentWorkout.getWorkoutType() == WorkoutType.FULL_CUSTOMIZE){
            workoutdata = (CustomWorkout)mCurrentWorkout;
        }else{
            return;
        }

        ArrayList<KeyValue> items = new ArrayList<KeyValue>();
        items.add(new KeyValue("PostTime", Long.toString(System.currentTimeMillis())));
        items.add(new KeyValue("WorkoutType", workoutdata.getWorkoutType().toString()));
        items.add(new KeyValue("TargetType", workoutdata.getTargetType().toString()));
        if(workoutdata.getTargetType() != WorkoutGoalType.FREE){
            items.add(new KeyValue("TargetValue", Long.toString(Math.round(workoutdata.getTargetValue()))));
        }
        List<Metric> metrics = workoutdata.getSpeechMetrics();
        if(metrics.size() <= 0){
            items.add(new KeyValue("SpeechContents", "none"));
        }else{
            for(Metric metric : metrics){
                items.add(new KeyValue("SpeechContents", metric.toString()));
            }
        }
        boolean timeInterval = workoutdata.isTimeIntervalEnabled();
        boolean distanceInterval = workoutdata.isDistanceIntervalEnabled();
        if(timeInterval && distanceInterval){
            items.add(new KeyValue("IntervalType", "TimeDistanceInterval"));
            items.add(new KeyValue("TimeInterval", Long.toString(workoutdata.getTimeInterval())));
            items.add(new KeyValue("DistanceInterval", Long.toString(workoutdata.getDistanceInterval())));
        }else if(timeInterval && !distanceInterval){
            items.add(new KeyValue("IntervalType", "TimeInterval"));
            items.add(new KeyValue("TimeInterval", Long.toString(workoutdata.getTimeInterval())));
        }else if(!timeInterval && distanceInterval){
            items.add(new KeyValue("IntervalType", "DistanceInterval"));
            items.add(new KeyValue("DistanceInterval", Long.toString(workoutdata.getDistanceInterval())));
        }else if(!timeInterval && !distanceInterval){
            items.add(new KeyValue("IntervalType", "none"));
        }

        mActionLogController.sendPlanSettings(getApplicationContext(), items);
    }

    /* (non-Javadoc)
     * @see jp.co.draratro.smarttrainer.btrainer.running.ui.workout.sync.BaseDeviceStartButtonFragment#clear()
     */
    @Override
    public void clear() {
        super.clear();
    }

    /**
     * Once this runs, isEqualsCurrentSetting returns false until a workout is synced again or read
     * back from the device.
     */
    public void clearSyncedWorkout() {
        mTransferWorkout = null;
    }

    /* (non-Javadoc)
     * @see jp.co.draratro.smarttrainer.btrainer.running.ui.workout.sync.BaseDeviceStartButtonFragment#clickAction()
     */
    @Override
    public void clickAction() {
        // Checks run in a fixed order. An invalid target blocks everything, even without a device.
        // A connected device must then support the plan type, after which the workout is either
        // synced (when not train-ready and checkTransferError allows it) or started on the device.
        // Without a connection, the code checks in turn for a device-only plan, then a registered
        // but absent device, then phone GPS.
        if (mCurrentWorkout!=null) {

            if(isInvalidParameter()) {
                JogCommonDialogFragment dialog = new JogCommonDialogFragment();
                dialog.setMessage(R.string.id_txt_err_wop_target_invalid);
                dialog.setButtonCount(1);
                dialog.show(getFragmentManager(), "");
            } else if (mDeviceController.isConnected()) {
                if(!checkDeviceVersion()){
                    JogCommonDialogFragment dialog = new JogCommonDialogFragment();
                    dialog.setMessage(R.string.id_txt_dev_fw_old_dsc);
                    dialog.setButtonCount(1);
                    dialog.show(getFragmentManager(), "");
                }else if (!mIsDeviceTrainReady) {
                    if(checkTransferError()) {
                        notifySyncRequest();
                    }
                } else {
                    notifyDeviceStartRequest();
                }
            } else {
                if(isNeedDevicePlan()){
                    showNeedDeviceDialog();
                } else if(mDeviceController.isDeviceRegisted()){
                    showConfirmWithoutDeviceDialog();
                } else {
                    // A standalone start needs both the GPS status and the location status to
                    // equal 1. Otherwise the matching phone GPS dialog is shown.
                    if(mSensorController.getSensorStatus().getGpsStatus() != 1) {
                        showPhoneGpsOffDialog();
                    }else if(mSensorController.getSensorStatus().getLocationStatus() != 1) {
                        showPhoneGpsNotReadyDialog();
                    }else{
                        notifyStandaloneStartRequest();
                    }
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see jp.co.draratro.smarttrainer.btrainer.running.ui.workout.sync.BaseDeviceStartButtonFragment#isEqualsCurrentSetting()
     */
    @Override
    public boolean isEqualsCurrentSetting() {
        // The base comparison must pass first. After that, both workouts must exist and match in
        // distance unit, type, the type-specific equals for the heart-rate zone, pace and custom
        // types, target type, target value and tempo.
        boolean ret = super.isEqualsCurrentSetting();
        if (!ret)  return ret;

        if (mTransferWorkout==null) return false;
        if (mCurrentWorkout==null) return false;
        if (mCurrentWorkout.getDistanceUnit()!=mTransferWorkout.getDistanceUnit()) return false;
        if (mCurrentWorkout.getWorkoutType()!=mTransferWorkout.getWorkoutType()) return false;
        if ((mCurrentWorkout.getWorkoutType()==WorkoutType.FAT_BURN) || (mCurrentWorkout.getWorkoutType()==WorkoutType.HEALTH) || (mCurrentWorkout.getWorkoutType()==WorkoutType.STAMINA)) {
            // The casts rely on the type check just above, because both workouts share the same
            // WorkoutType at this point.
            if (!((HeartRateZoneWorkout)mCurrentWorkout).equals((HeartRateZoneWorkout)mTransferWorkout)) return false;
        } else if (mCurrentWorkout.getWorkoutType()==WorkoutType.PACE) {
            if (!((PaceWorkout)mCurrentWorkout).equals((PaceWorkout)mTransferWorkout)) return false;
        } else if (mCurrentWorkout.getWorkoutType()==WorkoutType.FULL_CUSTOMIZE) {
            if (!((CustomWorkout)mCurrentWorkout).equals((CustomWorkout)mTransferWorkout)) return false;
        }
        if (mCurrentWorkout.getTargetType()!=mTransferWorkout.getTargetType()) return false;
        if (mCurrentWorkout.getTargetValue()!=mTransferWorkout.getTargetValue()) return false;

        return (mCurrentWorkout.getTempo()== mTransferWorkout.getTempo());
    }

    /**
     * The three heart-rate zone types and TREADMILL_FREE cannot run without a device. A null
     * workout counts as not needing one.
     */
    @Override
    protected boolean isNeedDevicePlan(){
        boolean isNeed = false;
        if(mCurrentWorkout != null){
            WorkoutType type = mCurrentWorkout.getWorkoutType();
            isNeed = (type == WorkoutType.FAT_BURN || type == WorkoutType.HEALTH || type == WorkoutType.STAMINA || type == WorkoutType.TREADMILL_FREE);
        }
        return isNeed;
    }

    /**
     * Returns false once coaching has been checked. Heart-rate zone plans also need the profile's
     * maximum and resting heart rates to be above 0, and CALORIE needs a weight above 0. Other
     * types defer to the base class.
     */
    @Override
    protected boolean isShowCoaching() {
        boolean ret = false;
        if (!mIsCoachingCheked) {
            if (mCurrentWorkout!=null) {
                WorkoutType type = mCurrentWorkout.getWorkoutType();
                if(type == WorkoutType.FAT_BURN || type == WorkoutType.HEALTH || type == WorkoutType.STAMINA) {
                    RunningSession w = mProfileController.getProfile(mAuthController.getUserId());
                    if (w!=null && w.getMaxHeartRate() > 0 && w.getRestingHeartRate() > 0) {
                        ret = super.isShowCoaching();
                    }
                } else if(type == WorkoutType.CALORIE){
                        RunningSession w = mProfileController.getProfile(mAuthController.getUserId());
                        if (w==null || w.getWeight()==null || w.getWeight().getValue() <= 0.0) {
                            ret = false;
                        }
                        else{
                            ret = super.isShowCoaching();
                        }
                } else {
                    ret = super.isShowCoaching();
                }
            }
        }
        return ret;
    }

    /* (non-Javadoc)
         * @see jp.co.draratro.smarttrainer.btrainer.running.ui.workout.sync.BaseDeviceStartButtonFragment#notifyStandaloneStartRequest()
         */
    @Override
    protected void notifyStandaloneStartRequest() {
        // The settings are logged after the base class has handled the start request.
        super.notifyStandaloneStartRequest();
        postActionLog();
    }

    /* (non-Javadoc)
     * @see jp.co.draratro.smarttrainer.btrainer.running.ui.workout.sync.BaseDeviceStartButtonFragment#notifySyncRequest()
     */
    @Override
    protected void notifySyncRequest() {
        // The sync request is logged the same way as a standalone start, through postActionLog.
        super.notifySyncRequest();
        postActionLog();
    }

    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);
        // The bridge is created per attach, and postActionLog and onDetach depend on it.
        mActionLogController = new ServerBridge();
        mActionLogController.init(getApplicationContext());
    }

    @Override
    public void onDetach() {
        // The bridge is released before the base detach runs, while the application context is
        // still reachable.
        mActionLogController.release(getApplicationContext());
        super.onDetach();
    }

    @Override
    public void onNegativeButtonClick(String tag) {
		 // Declining the "without device" confirmation still proceeds standalone, after the same
		 // phone GPS checks that clickAction uses. Declining a GPS-off dialog escalates to the
		 // matching not-ready dialog.
		 if(tag.equals("TAG_WITHOUT_DEVICE")){
            if(mSensorController.getSensorStatus().getGpsStatus() != 1) {
                showPhoneGpsOffDialog();
            }else if(mSensorController.getSensorStatus().getLocationStatus() != 1) {
                showPhoneGpsNotReadyDialog();
            }else{
                notifyStandaloneStartRequest();
            }
        } else if("TAG_DEVICE_GPS_NOT_READY".equals(tag)) {
            // nothing to do
        } else if("TAG_DEVICE_GPS_OFF".equals(tag)) {
            showDeviceGpsNotReadyDialog();
        } else if("TAG_PHONE_GPS_NOT_READY".equals(tag)) {
            // nothing to do
        } else if("TAG_PHONE_GPS_OFF".equals(tag)) {
            showPhoneGpsNotReadyDialog();
        }else{
            super.onNegativeButtonClick(tag);
        }
    }

    @Override
    public void onPositiveButtonClick(String tag) {
		// Confirming "device GPS not ready" starts on the device anyway, and confirming "phone GPS
		// not ready" starts standalone. For TAG_NEED_DEVICE, a reconnect is attempted only if a
		// last connected device is known.
		if("TAG_DEVICE_GPS_NOT_READY".equals(tag)) {
            notifyDeviceStartRequest();
        }else if("TAG_DEVICE_GPS_OFF".equals(tag)) {
            Intent launch = new Intent(getApplicationContext(), AppSettingActivity.class);
            launch.setFlags(launch.getFlags());
            startActivity(launch);
        } else if("TAG_PHONE_GPS_NOT_READY".equals(tag)) {
            notifyStandaloneStartRequest();
        } else if(tag.equals("TAG_NEED_DEVICE")){
            jp.co.draratro.smarttrainer.platform.device.DeviceInfo device = mDeviceController.getLastConnectedDevice();
            if(device != null){
                mDeviceController.requestConnection(device);
            }
        } else {
            super.onPositiveButtonClick(tag);
        }
    }

    /**
     * Ignored while a transfer is in progress, so the workout being sent is not replaced partway.
     * Otherwise mTransferWorkout is refreshed from the device when it holds a native plan and
     * cleared otherwise, and then the button status is recomputed.
     */
    public void setCurrentWorkout(Workout workout) {
        if(mWorkoutStatus != WorkoutSyncStatus.TRANSFERRING) {
            mCurrentWorkout = workout;

            if (isNativeWorkoutTransferred()) {
                mTransferWorkout = mDeviceController.getCurrentWorkout();
            } else {
                mTransferWorkout = null;
            }
            updateTransferStatus();
        }
    }

    /**
     * Clears train-ready so that the next click goes down the sync branch until the base class
     * marks the device ready. The sent workout is recorded for later comparison in
     * isEqualsCurrentSetting.
     */
    public void startSyncWorkout(Workout workout) {
        mIsDeviceTrainReady = false;
        mDeviceController.sendNativeWorkout(workout);
        mTransferWorkout = workout;
    }
}
