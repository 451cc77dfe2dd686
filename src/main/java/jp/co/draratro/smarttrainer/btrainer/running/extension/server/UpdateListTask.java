/*
 * Runnable that hands its raw ArrayList to the sync client's sendKeyValues when the factory
 * returns a client for the service's application context, and otherwise does nothing; element
 * types are unchecked here.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import java.util.ArrayList;

import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

class UpdateListTask implements Runnable {
	final JogServerCommunicationService service;
    final ArrayList list;

    UpdateListTask(JogServerCommunicationService service, ArrayList list) {
        this.service = service;
        this.list = list;
    }

	@Override
	public void run() {
        if (SyncFactoryProvider.getFactory().getClient(service.getApplicationContext()) != null)
        {
            SyncFactoryProvider.getFactory().getClient(service.getApplicationContext()).sendKeyValues(list);
        }
	}
}
