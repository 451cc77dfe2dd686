/*
 * Handles server communication broadcasts for the SONY sync job on behalf of a SyncService,
 * reading its flags and calling its methods directly. Each SYNC event is tagged with the SONY
 * provider and then routed by the service's manualSync flag. In manual mode, progress and results
 * are rebroadcast through the service. Otherwise the receiver updates the service's progress
 * notification and shows error notifications itself. A COMPLETE or FAIL status stops the service
 * in both modes, so this receiver ends the service when a sync job finishes.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationCategory;
import jp.co.draratro.smarttrainer.btrainer.running.ui.signin.SigninActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.AppInfo;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

class SyncEventReceiver extends JogServerBroadcastReciever {

    /**
     * The service whose flags, notification builder and notification manager this receiver shares;
     * it is set once at construction.
     */
    final SyncService service;

    SyncEventReceiver(SyncService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base receiver's handling runs first for every broadcast, before the action filter
        // below.
        super.onReceive(context, intent);
        // Other actions are ignored; a COMMUNICATION_ACTION broadcast must carry a ServerMessage
        // under the event key, since it is cast and used at once.
        if (intent.getAction().equals("jp.co.draratro.smarttrainer.platform.server.COMMUNICATION_ACTION")) {
            ServerMessage jogEvent = (ServerMessage) intent.getSerializableExtra("jp.co.draratro.smarttrainer.platform.server.EXTRA_EVENT");
            if (jogEvent.getRequestType() == ServerRequestType.SYNC) {
                // Events handled here always belong to the SONY sync, so the provider is stamped
                // before the message is forwarded or shown.
                jogEvent.setProvider(ServiceProvider.SONY);
                Logger2.verbose(SyncService.logTag, "(SONY) recieve " + jogEvent.getJobStatus());

                // In manual mode, PROGRESS and UPDATE are forwarded, and COMPLETE and FAIL are
                // forwarded and then stop the service.
                if (service.manualSync) {
                    switch (jogEvent.getJobStatus()) {
                        case PROGRESS:
                        case UPDATE: {
                            service.broadcastSyncEvent(jogEvent);
                            break;
                        }
                        case COMPLETE:
                        case FAIL: {
                            // 同期ジョブが終了したので
                            // サービスを終了する
                            service.broadcastSyncEvent(jogEvent);
                            service.stopSelf();
                            break;
                        }
                    }
                } else {
                    switch (jogEvent.getJobStatus()) {
                        case PROGRESS:
                            // Progress is shown only when syncWithoutLog is set; otherwise
                            // PROGRESS is dropped in automatic mode, and UPDATE is never handled
                            // there.
                            if (service.syncWithoutLog == true) {
                                service.notificationBuilder.setContentTitle(service.getResources().getString(R.string.id_txt_syncing_server));
                                long size = jogEvent.getTotalSize();
                                long progress = jogEvent.getProgress();
                                // Multiplying before dividing keeps integer precision: 450 of 600
                                // gives 45000 / 600 = 75. The total size must be nonzero, because
                                // long division by zero throws.
                                int percentage = (int) (progress * 100L / size);
                                service.notificationBuilder.setProgress((int) size, (int) progress, false).setContentText(String.valueOf(percentage) + "%");
                                service.notificationManager.notify(NotificationCategory.SYNC_PROGRESS.getCode(), service.notificationBuilder.build());
                            }
                            break;

                        case COMPLETE:
                            // Both the upload and the sync progress notifications are cleared,
                            // since both are posted through this service's notification manager.
                            service.notificationManager.cancel(NotificationCategory.UPLOAD_PROGRESS.getCode());
                            service.notificationManager.cancel(NotificationCategory.SYNC_PROGRESS.getCode());
                            service.stopSelf();
                            break;

                        case FAIL:
                            PendingIntent intentToFire = null;
                            String message = "";
                            // On failure only the sync progress notification is cleared; an upload
                            // progress notification stays.
                            service.notificationManager.cancel(NotificationCategory.SYNC_PROGRESS.getCode());
                            switch (jogEvent.getResultCode()) {
                                // Uninitialized, unexpected and network failures share the
                                // network-error message and get no tap action.
                                case NOT_INITIALIZED:
                                case UNEXPECTED:
                                case NETWORK_ERROR:
                                    message = service.getResources().getString(R.string.id_txt_err_network);
                                    break;

                                case SERVER_ERROR:
                                    message = service.getResources().getString(R.string.id_txt_err_server);
                                    break;

                                case FULL_STORAGE:
                                    message = service.getResources().getString(R.string.id_txt_err_no_free_space_phone);
                                    break;


                                case OBJECT_VERSION_MISMATCH:
                                    message = service.getResources().getString(R.string.id_txt_update_app_necessary_conf);
                                    // Tapping opens the app's store page through ACTION_VIEW so
                                    // the user can update.
                                    intentToFire = PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW, AppInfo.getStoreUrl(context)), PendingIntent.FLAG_UPDATE_CURRENT);
                                    break;

                                case NOT_AUTHENTICATED:
                                case SESSION_EXPIRE:
                                    message = service.getResources().getString(R.string.id_txt_sync_err_need_sign_in);
                                    // Authentication and session failures open the sign-in screen
                                    // on tap.
                                    intentToFire = PendingIntent.getActivity(context, 0, new Intent(context, SigninActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                    break;

                                case SERVICE_UNDER_MAINTENANCE:
                                    message = service.getResources().getString(R.string.id_txt_server_maintenance);
                                    break;

                                // Any other result code, such as USER_DELETING or DATA_NOT_FOUND,
                                // falls back to the network message with no tap action.
                                default:
                                    message = service.getApplicationContext().getResources().getString(R.string.id_txt_err_network);
                            }
                            // intentToFire stays null except for the version-mismatch and sign-in
                            // cases.
                            service.showSyncError(message, intentToFire);
                            service.stopSelf();
                            break;
                    }
                }
            }
        }
    }
}
