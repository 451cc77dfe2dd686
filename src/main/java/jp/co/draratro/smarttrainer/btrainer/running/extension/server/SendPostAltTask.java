/*
 * Runnable that, only when a sync client exists, builds an UploadRecordsTask reporting to a POST
 * ServiceCallback and runs it synchronously on the calling thread; the client itself is not
 * called.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import jp.co.draratro.smarttrainer.btrainer.running.extension.server.sync.UploadRecordsTask;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

class SendPostAltTask implements Runnable {
    final JogServerCommunicationService service;

    SendPostAltTask(JogServerCommunicationService service) {
        this.service = service;
    }

	@Override
	public void run() {
		if (SyncFactoryProvider.getFactory().getClient(service.getApplicationContext()) != null) {
			UploadRecordsTask task = new UploadRecordsTask(service.getApplicationContext(), new ServiceCallback(this.service, RequestMethod.POST));
			task.run();
		}
	}
}
