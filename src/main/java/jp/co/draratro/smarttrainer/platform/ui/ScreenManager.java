package jp.co.draratro.smarttrainer.platform.ui;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * Tells whether the user can see the screen: it is on and not locked.
 */
final class ScreenManager {

    public boolean isScreenAvailable(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return powerManager.isInteractive() && !keyguardManager.isKeyguardLocked();
    }
}
