/*
 * Client side of the server communication service: each public request method turns its arguments
 * into an Intent, with an action string and extras, and starts JogServerCommunicationService, or
 * SyncService for sync start and cancel. Before sending, every request lazily registers two local
 * broadcast receivers and starts a dedicated HandlerThread, so results broadcast back by the
 * services can be picked up. Communication broadcasts are forwarded as tasks onto that thread.
 * Many requests share the "SendActionLog" action and differ only in the numeric
 * BackgroundServerServiceJob extra. unbind tears down the receivers and the thread, and the next
 * request sets them up again.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;

import jp.co.draratro.smarttrainer.btrainer.running.data.LocaleSettings;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.SummarySnapshot;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.receiver.JogServerBroadcastReceiver;
import jp.co.draratro.smarttrainer.platform.base.service.BaseService;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceBinder;
import jp.co.draratro.smarttrainer.platform.analytics.KeyValue;
import jp.co.draratro.smarttrainer.platform.server.ServerCommunicationListener;
import jp.co.draratro.smarttrainer.platform.server.ServerServiceHolder;

public class JogServerCommunicationManager extends ServerServiceHolder {

	/**
	 * Listens for the platform COMMUNICATION_ACTION broadcast and forwards it onto the handler
	 * thread; syncReceiver listens for SyncService's SYNC_COMMUNICATION broadcast.
	 */
	JogServerBroadcastReceiver communicationReceiver = new JogServerBroadcastForwarder(
			this);
	JogServerBroadcastReceiver syncReceiver = new HandlerReceiver(this);

	/**
	 * Acts as the "registered" flag: null means no receivers are registered and no thread is
	 * running. registerReceivers, unregisterReceivers and the forwarder all test it.
	 */
	Handler handler;
	/**
	 * Kept only so unregisterReceivers can quit the thread it belongs to.
	 */
	private Looper looper;
	/**
	 * Null until setListener is called.
	 */
	ServerCommunicationListener<ServerConnection> communicationListener;

	private void registerReceivers(Context context) {
		// The null check makes repeated calls harmless, so every request method can call this
		// without registering the receivers twice or starting a second thread.
		if (handler == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("jp.co.draratro.smarttrainer.platform.server.COMMUNICATION_ACTION");
			LocalBroadcastManager.getInstance(context).registerReceiver(communicationReceiver, filter);
			filter = new IntentFilter();
			filter.addAction("jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService.SYNC_COMMUNICATION");
			LocalBroadcastManager.getInstance(context).registerReceiver(syncReceiver, filter);
			HandlerThread thread = new HandlerThread(
					"JogServerCommunicationManager Thread");
			// The thread has to be started before getLooper, which blocks until the thread's
			// looper exists.
			thread.start();
			looper = thread.getLooper();
			handler = new Handler(thread.getLooper());
		}
	}

	private void unregisterReceivers(Context context) {
		if (handler != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(communicationReceiver);
			LocalBroadcastManager.getInstance(context).unregisterReceiver(syncReceiver);
			// Quitting the looper ends the HandlerThread, and any messages still queued on it are
			// dropped.
			looper.quit();
			looper = null;
			// Clearing the handler stops the forwarder from posting and lets the next request
			// register again and start a fresh thread.
			handler = null;
		}
	}

	@Override
	protected Class<?> getServiceClass() {
		return JogServerCommunicationService.class;
	}

	/**
	 * The cast assumes the binder comes from the class returned by getServiceClass; any other
	 * service throws ClassCastException.
	 */
	protected JogServerCommunicationService getService(
			ServiceBinder<?> binder) {
		return (JogServerCommunicationService) binder.getService();
	}

	@Override
	public void bind(Context context) {
        super.bind(context);
	}

	public void requestDownloadLog(Context context, long id) {
		// Receivers are registered before the service is started, so a result broadcast by the
		// service is not missed; the same order is kept in every request method below.
		registerReceivers(context);
		Intent intent = new Intent(context, getServiceClass());
		intent.setAction("DownloadLog");
		intent.putExtra("ID", id);
		context.startService(intent);
	}

	public void sendActionLog(Context context, String viewId) {
		registerReceivers(context);
		Intent intent = new Intent(context, getServiceClass());
		intent.setAction("SendActionLog");
		// The job number selects which log the service sends under the shared "SendActionLog"
		// action: 2001 here, then 2002 for training, 2003 for profile, 2006 for connection state
		// and 2009 for plan settings.
		intent.putExtra("BackgroundServerServiceJob", 2001);
		intent.putExtra("ScreenID", viewId);
		context.startService(intent);
	}

	public void setToken(Context context, String path, String query) {
		registerReceivers(context);
		Intent intent = new Intent(context, getServiceClass());
		intent.setAction("SetToken");
		intent.putExtra("Path", path);
		intent.putExtra("Query", query);
		context.startService(intent);
	}

	public void sendExecutedTraining(Context context, String id,
			boolean extracted, WorkoutSummary train) {
		registerReceivers(context);
		// The training is copied into a snapshot together with the extracted flag, and only that
		// snapshot goes out as an extra.
		SummarySnapshot con = new SummarySnapshot();
		Intent intent = new Intent(context, getServiceClass());
		con.setLocationSaved(extracted);
		con.copyFrom(train);
		intent.putExtra("Serial", id);
		intent.setAction("SendActionLog");
		intent.putExtra("BackgroundServerServiceJob", 2002);
		intent.putExtra("ExecutedTraining", con);
		context.startService(intent);
	}

	public void sendPlanSettings(Context context,
			ArrayList<KeyValue> planSettings) {
		registerReceivers(context);
		// Names the service class directly, which is the same class getServiceClass returns.
		Intent intent = new Intent(context, JogServerCommunicationService.class);
		intent.setAction("SendActionLog");
		intent.putExtra("BackgroundServerServiceJob", 2009);
		intent.putExtra("PlanSettings", planSettings);
		context.startService(intent);
	}

	public void sendUserProfile(Context context, RunningSession profile) {
		registerReceivers(context);
		Intent intent = new Intent(context, getServiceClass());
		intent.setAction("SendActionLog");
		intent.putExtra("BackgroundServerServiceJob", 2003);
		// profile must not be null, because its getters are called directly.
		intent.putExtra("Gender", profile.getGender());
		// Only gender and the session birthday are sent. The birthday travels under the BirthDay
		// key.
		intent.putExtra("BirthDay", profile.getBirthday());
		context.startService(intent);
	}

	public void downloadVoiceContent(Context context, LocaleSettings content) {
		registerReceivers(context);
		Intent intent = new Intent(context, getServiceClass());
		intent.setAction("DownloadVoiceContent");
		intent.putExtra("VoiceContent", content);
		context.startService(intent);
	}

	public void requestAuthUrl(Context context, SignInProvider type,
			String actionId) {
		registerReceivers(context);
		Intent intent = new Intent(context, getServiceClass());
		intent.setAction("RequestAuthURL");
		// The provider enum travels as the ServiceType extra, and actionId travels as the
		// CustomUri extra.
		intent.putExtra("ServiceType", type);
		intent.putExtra("CustomUri", actionId);
		context.startService(intent);
	}

    public void sendConnectionState(Context context, boolean connected, boolean hrEnabled) {
        registerReceivers(context);
        Intent intent = new Intent(context, getServiceClass());
        intent.setAction("SendActionLog");
        intent.putExtra("BackgroundServerServiceJob", 2006);
        intent.putExtra("Connected", connected);
        intent.putExtra("HREnabled", hrEnabled);
        context.startService(intent);
    }

    public void setListener(ServerCommunicationListener<ServerConnection> listener) {
        this.communicationListener = listener;
    }

    @Override
    protected BaseService createService(ServiceBinder s) {
        return getService(s);
    }

    @Override
    public void unbind(Context context) {
        // Unregistering runs after the base unbind; a request made afterwards registers again
        // through registerReceivers.
        super.unbind(context);
        unregisterReceivers(context);
    }

    public void downloadVoiceMemo(Context context, long id) {
        registerReceivers(context);
        Intent intent = new Intent(context, getServiceClass());
        intent.setAction("DownloadVoiceMemo");
        intent.putExtra("ID", id);
        context.startService(intent);
    }

    public void cancelVoiceContentDownload(Context context, LocaleSettings content) {
        registerReceivers(context);
        Intent intent = new Intent(context, getServiceClass());
        intent.setAction("CancelDownloadVoiceContent");
        intent.putExtra("VoiceContent", content);
        context.startService(intent);
    }

    public void startSync(Context context, boolean syncWithoutLog, boolean manual) {
        registerReceivers(context);
        // Sync goes to SyncService instead of the communication service; manual travels under
        // SyncService's EXTRA_MANUAL key.
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction("jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService.SYNC");
        intent.putExtra("jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService.EXTRA_MANUAL", manual);
        intent.putExtra("SyncWithoutLog", syncWithoutLog);
        context.startService(intent);
    }

    public void requestCompatibleVersionTable(Context context) {
        registerReceivers(context);
        Intent intent = new Intent(context, getServiceClass());
        intent.setAction("DownloadCompatibleVersionTable");
        context.startService(intent);
    }

    public void sendStartupLog(Context context) {
        registerReceivers(context);
        Intent intent = new Intent(context, getServiceClass());
        intent.setAction("SendActionLog");
        intent.putExtra("BackgroundServerServiceJob", 2000);
        context.startService(intent);
    }

    public void logout(Context context) {
        registerReceivers(context);
        Intent intent = new Intent(context, getServiceClass());
        intent.setAction("Logout");
        context.startService(intent);
    }

    public void deleteUser(Context context) {
        registerReceivers(context);
        Intent intent = new Intent(context, getServiceClass());
        intent.setAction("DeleteUser");
        context.startService(intent);
    }

    public void cancelSync(Context context) {
        registerReceivers(context);
        // Cancellation also goes to SyncService, under its CANCEL_SYNC action, with no extras.
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction("jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService.CANCEL_SYNC");
        context.startService(intent);
    }

    public void sendLog2008(Context context) {
        registerReceivers(context);
        Intent intent = new Intent(context, JogServerCommunicationService.class);
        intent.setAction("SendActionLog");
        // Job 2008 carries no extras, like 2007 below and the startup log's job 2000.
        intent.putExtra("BackgroundServerServiceJob", 2008);
        context.startService(intent);
    }

    public void sendLog2007(Context context) {
        registerReceivers(context);
        Intent intent = new Intent(context, JogServerCommunicationService.class);
        intent.setAction("SendActionLog");
        intent.putExtra("BackgroundServerServiceJob", 2007);
        context.startService(intent);
    }

    public void requestWebFrontUrl(Context context) {
        registerReceivers(context);
        Intent intent = new Intent(context, JogServerCommunicationService.class);
        intent.setAction("RequestWebFrontURL");
        context.startService(intent);
    }

    public void requestThirdPartyTokenStatus(Context context) {
        registerReceivers(context);
        Intent intent = new Intent(context, JogServerCommunicationService.class);
        intent.setAction("RequestThirdPartyTokenStatus");
        context.startService(intent);
    }
}
