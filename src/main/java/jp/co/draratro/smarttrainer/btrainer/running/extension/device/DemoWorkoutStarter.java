/*
 * Runnable that starts a demo workout with the captured locale, speed and incline.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.platform.device.DeviceProfile;

/**
 * デモ用ワークアウトの開始処理クラス
 */
class DemoWorkoutStarter implements Runnable {

    final JogDeviceService service;
    final int speed;
    final int incline;
    final Locale locale;

    DemoWorkoutStarter(JogDeviceService service, int speed, int incline, Locale locale) {
        this.service = service;
        this.speed = speed;
        this.incline = incline;
        this.locale = locale;
    }

    @Override
    public void run() {
        // Speed and incline go into a DeviceProfile along with an empty string and 0F. Unlike the
        // saved-plan tasks, this passes true and a non-null profile to startWorkout.
        DeviceProfile profile = new DeviceProfile("", 0F, speed, incline);
        service.startWorkout(locale, WorkoutCodeType.DEMO.toString(), "WOP01", true, profile);
    }
}
