/*
 * Runnable that passes its enabled and silent flags unchanged to the sync client's
 * logHeartRateOnIsw call when the factory returns a client for the service's application context;
 * otherwise it does nothing. Both flags are fixed at construction.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

class SetFlagsTask implements Runnable {
    final JogServerCommunicationService service;
    final boolean enabled;
    final boolean silent;

    SetFlagsTask(JogServerCommunicationService service, boolean enable, boolean silent) {
        this.service = service;
        this.enabled = enable;
        this.silent = silent;
    }

	@Override
	public void run() {
        if (SyncFactoryProvider.getFactory().getClient(service.getApplicationContext()) != null)
        {
            SyncFactoryProvider.getFactory().getClient(service.getApplicationContext()).logHeartRateOnIsw(enabled, silent);
        }
	}
}
