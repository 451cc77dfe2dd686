/*
 * Runnable that forwards its message string to the sync client's logScreenShown call, using the
 * client for the service's application context, and does nothing when the factory returns no
 * client.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

class SendMessageTask implements Runnable {
    final JogServerCommunicationService service;
    final String message;

    SendMessageTask(JogServerCommunicationService service, String message) {
        this.service = service;
        this.message = message;
    }

	@Override
	public void run() {
        if (SyncFactoryProvider.getFactory().getClient(service.getApplicationContext()) != null)
        {
            SyncFactoryProvider.getFactory().getClient(service.getApplicationContext()).logScreenShown(message);
        }
	}
}
