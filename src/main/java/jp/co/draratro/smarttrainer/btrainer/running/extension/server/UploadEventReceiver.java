/*
 * Reacts to upload broadcasts for any provider on behalf of SyncService, reading its manualSync
 * flag and sharing its notification builder and manager. In manual mode most events are
 * rebroadcast through the service. Otherwise the receiver shows upload progress itself and reports
 * failures through NotificationHelper. After a COMPLETE that was not canceled, and after every
 * FAIL, it calls the service's startUploadFor with the event's provider.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationCategory;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

class UploadEventReceiver extends BroadcastReceiver {

    final SyncService service;

    UploadEventReceiver(SyncService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("jp.co.draratro.smarttrainer.btrainer.running.extension.server.UploadService.UPLOAD_ACTION")) {
            // The broadcast must carry a ServerMessage under the event key, because it is cast and
            // used at once.
            ServerMessage eventArg = (ServerMessage) intent.getSerializableExtra("jp.co.draratro.smarttrainer.platform.server.EXTRA_EVENT");

            Logger2.verbose(SyncService.logTag, "recieve " + eventArg.getProvider() + " getResultType=" + eventArg.getJobStatus() + " resultCode=" + eventArg.getResultCode());

            // Unlike the sync receiver, this one neither filters by request type nor stamps a
            // provider; the provider comes from the message itself.
            switch (eventArg.getJobStatus()) {
                case UPDATE:
                    if (this.service.manualSync) {
                        this.service.broadcastSyncEvent(eventArg);
                    }
                    break;
                case PROGRESS:
                    if (this.service.manualSync) {
                        this.service.broadcastSyncEvent(eventArg);
                    } else {
                        this.service.notificationBuilder.setContentTitle(service.getResources().getString(R.string.id_txt_uploading));
                        // getProgress is used as the amount done. The code multiplies before
                        // dividing so integer division keeps precision: 30 of 120 gives 3000 / 120
                        // = 25.
                        long size = eventArg.getTotalSize();
                        long progress = eventArg.getProgress();
                        // The total size must be nonzero, because long division by zero throws;
                        // size and progress are then cast to int for setProgress.
                        int percentage = (int) (progress * 100L / size);
                        service.notificationBuilder.setProgress((int) size, (int) progress, false).setContentText(String.valueOf(percentage) + "%");
                        service.notificationManager.notify(NotificationCategory.UPLOAD_PROGRESS.getCode(), this.service.notificationBuilder.build());
                    }
                    break;
                case COMPLETE:
                    // In manual mode no progress notification was posted here, so there is nothing
                    // to cancel.
                    if (!this.service.manualSync) {
                        this.service.notificationManager.cancel(NotificationCategory.UPLOAD_PROGRESS.getCode());
                    }
                    // A canceled upload does not trigger another upload call.
                    if (eventArg.getResultCode() != SyncResult.CANCELED) {
                        this.service.startUploadFor(eventArg.getProvider());
                    }
                    break;
                case FAIL:
                    if (this.service.manualSync) {
                        this.service.broadcastSyncEvent(eventArg);
                    } else {
                        this.service.notificationManager.cancel(NotificationCategory.UPLOAD_PROGRESS.getCode());
                        // Only NETWORK_ERROR and NOT_AUTHENTICATED get specific error kinds; every
                        // other result code, SERVER_ERROR included, is shown as OTHER.
                        switch (eventArg.getResultCode()) {
                            case NETWORK_ERROR:
                                NotificationHelper.showNotification(this.service.getApplicationContext(), ErrorKind.NETWORK, eventArg.getProvider());
                                break;
                            case NOT_AUTHENTICATED:
                                NotificationHelper.showNotification(this.service.getApplicationContext(), ErrorKind.AUTHENTICATION, eventArg.getProvider());
                                break;
                            default:
                                NotificationHelper.showNotification(this.service.getApplicationContext(), ErrorKind.OTHER, eventArg.getProvider());
                                break;
                        }
                    }
                    // This runs after a failure in both modes, whereas COMPLETE skips it for
                    // canceled results.
                    this.service.startUploadFor(eventArg.getProvider());
                    break;
            }
        }
    }
}
