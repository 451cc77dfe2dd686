/*
 * Reacts to sign-in and sign-out broadcasts by clearing the stored token and then telling
 * JogDeviceService which change happened. Any other action is ignored.
 */
package jp.co.draratro.smarttrainer.btrainer.running.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.JogDeviceService;

public class JogSignInStateBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_CHANGE_STATE_SIGN_IN") ||
                action.equals("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_CHANGE_STATE_SIGN_OUT")) {

            // The token is cleared to null for both sign-in and sign-out, between init and
            // release.
            CurrentWorkoutService workoutService = new CurrentWorkoutService(context);
            workoutService.init(context);
            workoutService.setAsicsToken(null);
            workoutService.release(context);

            Class<?> cls = JogDeviceService.class;
            Intent startIntent = new Intent(context, cls);
            // The broadcast action is mapped to the service's own short action names.
            if (action.equals("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_CHANGE_STATE_SIGN_IN")) {
                startIntent.setAction("action_signin");
            } else {
                startIntent.setAction("action_signout");
            }
            context.startService(startIntent);
        }
    }
}
