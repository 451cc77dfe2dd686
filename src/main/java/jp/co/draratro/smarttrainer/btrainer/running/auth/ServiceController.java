/*
 * Binds a RunningServiceClient in init and takes the settings store from ManagerProvider.
 * hasLocation reports whether the service client has an active workout, and setAutoUploadConfirmed
 * writes to the settings store, so init must run before that call.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.btrainer.running.service.RunningServiceClient;
import jp.co.draratro.smarttrainer.platform.base.component.HandlerHolder;

public class ServiceController extends HandlerHolder {

    private RunningServiceClient runningServiceClient = new RunningServiceClient();

    private SettingsStore settingsStore;

    public boolean hasLocation() {
        return runningServiceClient.isWorkoutActive();
    }

    // Marks the auto upload question as answered, as RunningDataService does.
    public void setAutoUploadConfirmed(boolean confirmed) {
        settingsStore.setAutoUploadConfirmed(confirmed);
    }

    @Override
    public void init(Context context) {
        settingsStore = ManagerProvider.getSettingsStore(context);
        runningServiceClient.bind(context);
    }

    @Override
    public void release(Context context) {
        // The base release runs before the client is unbound, the reverse of the order in
        // SensorController and SyncManager.
        super.release(context);
        runningServiceClient.unbind(context);
    }
}
