/*
 * Coordinates a sync across SonetUploadService and JogServerCommunicationService. A SYNC command
 * stores the manual and withoutLog flags, then either cancels and restarts the So-net upload or
 * sends "Sync" straight to the server service; CANCEL_SYNC cancels both, clears the progress
 * notifications and stops this service. Two local receivers registered in onCreate listen for the
 * server COMMUNICATION_ACTION and the UPLOAD_ACTION, and startUploadFor maps a provider to its
 * next step. Results leave through local broadcasts and an error notification.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.sonet.SonetUploadService;
import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationCategory;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class SyncService extends Service {
	static final String logTag = SyncService.class.getSimpleName();

	/**
	 * Reports a finished SYNC request for the given provider on UPLOAD_ACTION, the action
	 * uploadReceiver is registered for, with result CANCELED when isCancel is true and OK
	 * otherwise.
	 */
	private void broadcastUploadEvent(Boolean isCancel, ServiceProvider provider) {
		ServerMessage ev = new ServerMessage();
		ev.setRequestType(ServerRequestType.SYNC);
		ev.setJobStatus(JobStatus.COMPLETE);
		ev.setResultCode(isCancel ? SyncResult.CANCELED : SyncResult.OK);
		ev.setProvider(provider);

		Intent intent = new Intent();
		intent.setAction("jp.co.draratro.smarttrainer.btrainer.running.extension.server.UploadService.UPLOAD_ACTION");
		intent.putExtra("jp.co.draratro.smarttrainer.platform.server.EXTRA_EVENT", ev);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	/**
	 * A null message posts nothing. Every error uses the SYNC_ERROR code as its id, so a new error
	 * replaces the one still shown.
	 */
	void showSyncError(String message, PendingIntent pi) {
		if (message != null) {
			Context context = getApplicationContext();
			NotificationManager nm = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
			Resources resource = context.getResources();
            Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= 26) {
				// From API 26 a notification needs a channel id; older builders take none.
				builder = new Notification.Builder(context, "channel_smash");
			} else {
				builder = new Notification.Builder(context);
			}
			builder.setSmallIcon(R.drawable.ic_stat_notify_btrainer)
					.setContentTitle(resource.getString(R.string.id_txt_sync_err_server))
					.setContentText(message)
					.setWhen(System.currentTimeMillis())
					.setTicker(resource.getString(R.string.id_txt_sync_err_server))
					.setAutoCancel(true);

			if (pi != null) {
				builder.setContentIntent(pi);
			}
			// BigTextStyle lets the full message show when the notification is expanded; vibration
			// and lights use the device defaults.
			Notification notif = new Notification.BigTextStyle(builder).bigText(message).build();
			notif.defaults |= Notification.DEFAULT_VIBRATE;
			notif.defaults |= Notification.DEFAULT_LIGHTS;
			nm.notify(NotificationCategory.SYNC_ERROR.getCode(), notif);
		}
	}

	/**
	 * Events go out on SYNC_COMMUNICATION with the message under the matching EVENT extra.
	 */
	void broadcastSyncEvent(ServerMessage ev) {
		Intent intent = new Intent();
		intent.setAction("jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService.SYNC_COMMUNICATION");
		intent.putExtra("jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService.SYNC_COMMUNICATION_EVENT", ev);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	BroadcastReceiver uploadReceiver;

    /**
     * SONET leads to an ASICS upload broadcast with result OK, and ASICS leads to the server sync;
     * other providers do nothing.
     */
    void startUploadFor(ServiceProvider provider) {
        switch (provider) {
            case SONET:
                syncAsics();
                break;
            case ASICS:
                startSonySync();
                break;
            default:
                break;
        }
    }

	/**
	 * Overwritten by each SYNC command and read later by startSync.
	 */
	boolean manualSync = false;
	/**
	 * With syncWithoutLog true the So-net upload is cancelled and started again, and a manual sync
	 * first clears both progress notifications and stops the server sync; with it false only the
	 * server sync starts. Example: a manual SYNC without the SyncWithoutLog extra defaults to
	 * true, so notifications are cleared, CancelSync is sent, then the upload restarts.
	 */
	private void startSync() {
		Logger2.verbose(logTag, "sync start all:" + syncWithoutLog + " manual:"+ manualSync);

        if(syncWithoutLog){

            if(manualSync) {
                notificationManager.cancel(NotificationCategory.UPLOAD_PROGRESS.getCode());
                notificationManager.cancel(NotificationCategory.SYNC_PROGRESS.getCode());
                stopJogServerSync();
            }

            cancelUploads();
            startSonetUpload();

        }else{
            startSonySync();
        }
	}

	private void cancelSync() {
		cancelUploads();
		stopJogServerSync();
	}

    private void stopJogServerSync(){
        // 送信中断
        Intent intent = new Intent(this, JogServerCommunicationService.class);
        intent.setAction("CancelSync");
        this.startService(intent);
    }

	private void cancelUploads() {
		cancelSonetUpload();
	}

	private void cancelSonetUpload() {
		Intent intent = new Intent(this, SonetUploadService.class);
		intent.setAction("jp.co.draratro.smarttrainer.btrainer.running.extension.server.UploadService.CANCEL");
		// From API 26 startForegroundService is used, which requires the started service to call
		// startForeground soon after it starts.
		if(Build.VERSION.SDK_INT >= 26) {
			startForegroundService(intent);
		}else{
            startService(intent);
        }
	}

	private void syncAsics(){
		broadcastUploadEvent(false, ServiceProvider.ASICS);
	}

	private void startSonetUpload() {
		Logger2.verbose(logTag, "start So-net server");
		Intent uploadIntent = new Intent(this, SonetUploadService.class);
		if(Build.VERSION.SDK_INT >= 26) {
			startForegroundService(uploadIntent);
		}else {
			startService(uploadIntent);
		}
	}

	/**
	 * Sent to the server service as SyncWithoutLog; it keeps the value of the latest SYNC command.
	 */
	boolean syncWithoutLog;
	private void startSonySync() {
		Logger2.verbose(logTag, "sync startSyncSonyServer");
		Intent intent = new Intent(getApplicationContext(), JogServerCommunicationService.class);
		intent.setAction("Sync");
        intent.putExtra("SyncWithoutLog", syncWithoutLog);
		startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Holds a SyncEventReceiver, which listens for the server service's COMMUNICATION_ACTION
	 * broadcasts.
	 */
	JogServerBroadcastReciever communicationReceiver;
    private String userId;
    /**
     * Built once in onCreate with auto cancel off, so a notification from it stays after being
     * tapped.
     */
    Notification.Builder notificationBuilder;
    NotificationManager notificationManager;

    @Override
	public void onCreate() {
		super.onCreate();

		communicationReceiver = new SyncEventReceiver(this);

		IntentFilter filterServerEvent = new IntentFilter();
		filterServerEvent.addAction("jp.co.draratro.smarttrainer.platform.server.COMMUNICATION_ACTION");
		LocalBroadcastManager.getInstance(this).registerReceiver(communicationReceiver, filterServerEvent);

		uploadReceiver = new UploadEventReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("jp.co.draratro.smarttrainer.btrainer.running.extension.server.UploadService.UPLOAD_ACTION");
		LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, filter);

        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        if(Build.VERSION.SDK_INT >= 26) {
            notificationBuilder = new Notification.Builder(getApplicationContext(), "channel_smash")
                    .setSmallIcon(R.drawable.ic_stat_notify_btrainer)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false);
        }else {
            notificationBuilder = new Notification.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.ic_stat_notify_btrainer)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false);
        }

		// UserSettings is initialised just for this read and released right after; userId holds
		// the value from getCountry.
		UserSettings settings = new UserSettings();
		settings.init(getApplicationContext());
		userId = settings.getCountry();
		settings.release(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		// Both receivers registered in onCreate are removed here.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(communicationReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);

		super.onDestroy();
	}

	/**
	 * SYNC and unknown actions return START_REDELIVER_INTENT, so a killed service is restarted
	 * with its last intent; CANCEL_SYNC stops the service and returns START_NOT_STICKY.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (intent == null) {
			return START_NOT_STICKY;
		}

		String action = intent.getAction();
		if (action.equals("jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService.SYNC")) {

            manualSync = intent.getBooleanExtra("jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService.EXTRA_MANUAL", false);

            syncWithoutLog = intent.getBooleanExtra("SyncWithoutLog", true);

			startSync();

            return START_REDELIVER_INTENT;
		} else if (action.equals("jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService.CANCEL_SYNC")) {
			cancelSync();
            notificationManager.cancel(NotificationCategory.UPLOAD_PROGRESS.getCode());
            notificationManager.cancel(NotificationCategory.SYNC_PROGRESS.getCode());
            stopSelf();
            return START_NOT_STICKY;
		}

        return START_REDELIVER_INTENT;
	}
}
