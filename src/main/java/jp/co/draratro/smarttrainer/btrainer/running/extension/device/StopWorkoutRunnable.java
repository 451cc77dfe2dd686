/*
 * Runnable that finishes a stop, acting only if the service is still STOPPING at the moment it
 * runs.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationEvent;
import jp.co.draratro.smarttrainer.platform.device.DeviceInfo;

/**
 * ワークアウトの停止処理クラス
 */
class StopWorkoutRunnable implements Runnable {
    final JogDeviceService service;

    StopWorkoutRunnable(JogDeviceService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.activityState == RunState.STOPPING) {
            DeviceInfo info = service.getDeviceInfo();
            // Sets the first device-info value to 0 while keeping the sensor info, before the user
            // is told the workout stopped.
            info.setDeviceInfo(0, info.getSensorInfo());
            service.notifyUser(NotificationEvent.STOP_WORKOUT);
        }
    }
}
