/*
 * Forwards device and media broadcasts to services, but only when the user is signed in, a device
 * is linked and the guest-data migrator reports it is over its limit. Media-button and
 * audio-becoming-noisy actions go to JogMusicPlayerService, and every other action goes to
 * JogDeviceService. The original action and any extras are copied onto the service intent.
 */
package jp.co.draratro.smarttrainer.btrainer.running.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import jp.co.draratro.smarttrainer.btrainer.running.auth.GuestDataMigrator;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.JogDeviceService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.music.JogMusicPlayerService;

public class JogDeviceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UserSettings userSettings = new UserSettings();
        GuestDataMigrator guestDataMigrator = new GuestDataMigrator();
        userSettings.init(context);
        guestDataMigrator.init(context);
        // If any of the three conditions fails, the broadcast is dropped without starting
        // anything.
        if (userSettings.isSignedIn() && userSettings.isDeviceLinked() && guestDataMigrator.isOverLimit()) {
            String action = intent.getAction();
            if (action != null) {
                Class<?> cls = null;
                if (action.equals(Intent.ACTION_MEDIA_BUTTON) ||
                        action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                    cls = JogMusicPlayerService.class;
                } else {
                    cls = JogDeviceService.class;
                }

                Intent startIntent = new Intent(context, cls);
                startIntent.setAction(intent.getAction());
                if (intent.getExtras() != null) {
                    startIntent.putExtras(intent.getExtras());
                }
                // From API 26 only the device service is started as a foreground service. The
                // music service is always started with startService.
                if ((Build.VERSION.SDK_INT >= 26) && (cls == JogDeviceService.class)) {
                    context.startForegroundService(startIntent);
                } else {
                    context.startService(startIntent);
                }
            }
        }
        // Settings are released on every path, including when the broadcast is ignored.
        userSettings.release(context);
    }
}
