package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.content.Intent;

/**
 * Relays communication broadcasts to the manager's communicationListener, except messages whose
 * request type is SYNC.
 */
class CommunicationEventTask implements Runnable {
    final JogServerBroadcastForwarder owner;
    final Intent intent;

    CommunicationEventTask(JogServerBroadcastForwarder owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Only this action carries the EXTRA_EVENT message read below, so other actions are
        // ignored.
        if (intent.getAction().equals("jp.co.draratro.smarttrainer.platform.server.COMMUNICATION_ACTION") == false) {
            return;
        }
	    ServerMessage message = (ServerMessage)intent.getSerializableExtra("jp.co.draratro.smarttrainer.platform.server.EXTRA_EVENT");
        // SYNC-type messages are dropped here; when communicationListener is unset nothing is
        // dispatched.
        if (owner.manager.communicationListener == null || message.requestType == ServerRequestType.SYNC) {
            return;
        }

	    switch (message.getJobStatus()) {
        case PROGRESS:
        	// Progress and total size are narrowed to int before being passed on.
        	owner.manager.communicationListener.onProgress(message, (int)message.getProgress(), (int)message.getTotalSize(), message.getCompletedBytes(), message.getTotalBytes());
            break;
        case COMPLETE:
        	owner.manager.communicationListener.onComplete(message);
            break;
        case FAIL:
        	owner.manager.communicationListener.onError(message);
            break;
        }
    }
}
