/*
 * Runs on the handler that HandlerReceiver posts to, unpacking the ServerMessage from the
 * SyncService intent and calling the manager's listener by job status.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.content.Intent;

/**
 * Relays SyncService events to communicationListener; unlike CommunicationEventTask, every status,
 * SYNC included, is forwarded.
 */
class SyncEventTask implements Runnable {
    final HandlerReceiver receiver;
    final Intent intent;

    SyncEventTask(HandlerReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Only the SyncService action is handled; the platform COMMUNICATION_ACTION is left to
        // CommunicationEventTask.
        if (intent.getAction().equals("jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService.SYNC_COMMUNICATION") == false) {
            return;
        }
        
    	ServerMessage message = (ServerMessage)intent.getSerializableExtra("jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService.SYNC_COMMUNICATION_EVENT");
        // The listener is read from the manager on each run, so clearing it drops later events
        // without unregistering the receiver.
        if (receiver.owner.communicationListener == null) {
        	return;
        }

    	// Statuses other than the three listed pass through the switch with no call.
    	switch (message.getJobStatus()) {
        case PROGRESS:
        	receiver.owner.communicationListener.onProgress(message, (int)message.getProgress(), (int)message.getTotalSize(), message.getCompletedBytes(), message.getTotalBytes());
            break;
        case COMPLETE:
        	receiver.owner.communicationListener.onComplete(message);
            break;
        case FAIL:
        	receiver.owner.communicationListener.onError(message);
            break;
        }
    }
}
