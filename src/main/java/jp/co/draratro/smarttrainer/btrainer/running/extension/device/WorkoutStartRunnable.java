/*
 * Runnable that starts a workout from the captured locale, title and subtitle, passing true and no
 * device profile to startWorkout.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

import java.util.Locale;

/**
 * ワークアウトの開始処理クラス
 */
class WorkoutStartRunnable implements Runnable {
    final JogDeviceService service;
    final Locale locale;
    final String title;
    final String subtitle;

    WorkoutStartRunnable(JogDeviceService service, Locale locale, String title, String subtitle) {
        this.service = service;
        this.locale = locale;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public void run() {
        service.startWorkout(locale, title, subtitle, true, null);
    }
}
