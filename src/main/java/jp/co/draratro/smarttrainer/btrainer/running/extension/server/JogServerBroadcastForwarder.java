/*
 * Receives communication broadcasts and, while the manager's background thread is running, posts
 * each intent to that thread's handler as a CommunicationEventTask.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.content.Context;
import android.content.Intent;

import jp.co.draratro.smarttrainer.btrainer.running.receiver.JogServerBroadcastReceiver;

class JogServerBroadcastForwarder extends JogServerBroadcastReceiver {

	final JogServerCommunicationManager manager;

	JogServerBroadcastForwarder(JogServerCommunicationManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
		// The handler is null before the first request and after unbind, so broadcasts then only
		// get the base receiver's handling.
		if (manager.handler != null) {
			manager.handler.post(new CommunicationEventTask(this, intent));
		}
	}
}
