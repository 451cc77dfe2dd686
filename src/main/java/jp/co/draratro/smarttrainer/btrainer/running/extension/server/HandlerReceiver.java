/*
 * Broadcast receiver that lets its superclass handle each intent first, then posts a SyncEventTask
 * for the same intent to the manager's handler, so listener dispatch runs there.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.content.Context;
import android.content.Intent;

import jp.co.draratro.smarttrainer.btrainer.running.receiver.JogServerBroadcastReceiver;

class HandlerReceiver extends JogServerBroadcastReceiver {
	final JogServerCommunicationManager owner;

    HandlerReceiver(JogServerCommunicationManager owner) {
    	this.owner = owner;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	super.onReceive(context, intent);
    	owner.handler.post(new SyncEventTask(this, intent));
    }
}
