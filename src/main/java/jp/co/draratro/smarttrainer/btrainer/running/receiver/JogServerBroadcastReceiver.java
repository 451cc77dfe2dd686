/*
 * Turns local data-change broadcasts and the SyncService SYNC action into an automatic
 * (non-manual) SyncService run. The SyncWithoutLog extra passed to the service depends on the
 * action and on the auto-upload setting. Actions outside the six listed are ignored.
 */
package jp.co.draratro.smarttrainer.btrainer.running.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService;

public class JogServerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_MY_TRAINING") ||
            action.equals("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_PREMIUM_PLAN_START_DATE") ||
            action.equals("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_USER_PROFILE") ||
            action.equals("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_VOICE_MEMO") ||
            action.equals("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_WORKOUT_RESULT") ||
            action.equals("jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService.SYNC")) {

            boolean syncWithoutLog = false;
            SettingsStore settingsStore = ManagerProvider.getSettingsStore(context);

            // For SYNC the flag simply mirrors the auto-upload setting, and the sync always
            // starts.
            if (action.equals("jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService.SYNC")) {
                syncWithoutLog = settingsStore.isAutoUploadEnabled();
            } else {
                // Voice-memo and workout-result updates set the flag to true. They are dropped
                // entirely when auto-upload is off. The training, plan-start-date and profile
                // updates always sync with the flag false.
                if (action.equals("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_VOICE_MEMO") ||
                        action.equals("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_WORKOUT_RESULT")) {
                    syncWithoutLog = true;
                }
                if (syncWithoutLog && !settingsStore.isAutoUploadEnabled()) {
                    return;
                }
            }

            Intent startIntent = new Intent(context, SyncService.class);
            startIntent.setAction("jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService.SYNC");
            // EXTRA_MANUAL is false to mark the run as automatic rather than user-triggered.
            startIntent.putExtra("jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService.EXTRA_MANUAL", false);
            startIntent.putExtra("SyncWithoutLog", syncWithoutLog);
            context.startService(startIntent);
        }
    }
}
