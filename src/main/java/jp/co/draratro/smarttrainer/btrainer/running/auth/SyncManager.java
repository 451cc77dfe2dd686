/*
 * Binds a JogServerCommunicationManager in init and installs a SyncServerHandler on it, which
 * turns sync callbacks into messages on this manager. startSync and cancelSync pass straight
 * through to the communication manager, so they depend on init having bound it.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SettingsStore;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.JogServerCommunicationManager;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncListenerAdapter;
import jp.co.draratro.smarttrainer.platform.base.component.HandlerHolder;

public class SyncManager extends HandlerHolder {

    JogServerCommunicationManager communicationManager = new JogServerCommunicationManager();

    SyncListenerAdapter serverHandler = new SyncServerHandler(this);

    SettingsStore settingsStore;

    public void startSync(Context context) {
        // Every sync started here passes true for both boolean options.
        communicationManager.startSync(context, true, true);
    }

    public void cancelSync(Context context) {
        communicationManager.cancelSync(context);
    }

    @Override
    public void init(Context context) {
        communicationManager.bind(context);
        // serverHandler was already built at field initialization with this manager, so it can be
        // set as soon as the client is bound.
        communicationManager.setListener(serverHandler);

        settingsStore = ManagerProvider.getSettingsStore(context);
    }

    @Override
    public void release(Context context) {
        // Unbinds before the base release runs.
        communicationManager.unbind(context);
        super.release(context);
    }
}
