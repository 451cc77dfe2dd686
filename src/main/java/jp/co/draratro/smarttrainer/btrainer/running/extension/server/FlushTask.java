/*
 * Runnable that starts a session on the sync client obtained for the service's application
 * context; when the factory returns no client, the run does nothing.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

class FlushTask implements Runnable {
	final JogServerCommunicationService service;

    FlushTask(JogServerCommunicationService service) {
        this.service = service;
    }

	@Override
	public void run() {
        if (SyncFactoryProvider.getFactory().getClient(service.getApplicationContext()) != null)
        {
        	SyncFactoryProvider.getFactory().getClient(service.getApplicationContext()).startSession();
        }
	}
}
