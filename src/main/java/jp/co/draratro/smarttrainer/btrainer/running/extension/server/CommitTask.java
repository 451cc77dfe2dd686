/*
 * Runnable that asks the sync client for the service's application context to record an app
 * launch, and does nothing when the factory returns no client.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

class CommitTask implements Runnable {
	final JogServerCommunicationService service;

    CommitTask(JogServerCommunicationService service) {
        this.service = service;
    }

	@Override
	public void run() {
        if (SyncFactoryProvider.getFactory().getClient(service.getApplicationContext()) != null)
        {
        	SyncFactoryProvider.getFactory().getClient(service.getApplicationContext()).logAppLaunch();
        }
	}
}
