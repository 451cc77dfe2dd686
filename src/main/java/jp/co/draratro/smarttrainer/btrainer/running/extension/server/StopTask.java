/*
 * Runnable that ends the session on the sync client obtained for the service's application
 * context; it does nothing when the factory returns no client.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

class StopTask implements Runnable {
	final JogServerCommunicationService service;

    StopTask(JogServerCommunicationService service) {
        this.service = service;
    }

	@Override
	public void run() {
        if (SyncFactoryProvider.getFactory().getClient(service.getApplicationContext()) != null)
        {
        	SyncFactoryProvider.getFactory().getClient(service.getApplicationContext()).endSession();
        }
	}
}
