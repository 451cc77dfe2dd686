/*
 * Runnable that, when a sync client exists, runs a SyncSessionTask inline on the calling thread
 * and reports through a POST ServiceCallback; the client is only checked, not called.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import jp.co.draratro.smarttrainer.btrainer.running.extension.server.sync.SyncSessionTask;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

class SendPostTask implements Runnable {
    final JogServerCommunicationService service;

    SendPostTask(JogServerCommunicationService service) {
        this.service = service;
    }

	@Override
	public void run() {
		if (SyncFactoryProvider.getFactory().getClient(service.getApplicationContext()) != null) {
			SyncSessionTask task = new SyncSessionTask(service.getApplicationContext(), new ServiceCallback(this.service, RequestMethod.POST));
			task.run();
		}
	}
}
