/*
 * Command handler for the communication service's looper: messages with what 200 carry a Task,
 * which is handed to a TaskPool created with a size argument of 1. Every message, including 200,
 * is then passed on to the base handler.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import jp.co.draratro.smarttrainer.platform.server.ServerServiceHandler;
import jp.co.draratro.smarttrainer.platform.task.Task;
import jp.co.draratro.smarttrainer.platform.task.TaskPool;

public class JogServerHandler2 extends
		ServerServiceHandler<JogServerCommunicationService> {

	/**
	 * One pool per handler; tasks from every 200 message go into it.
	 */
	private final TaskPool commandQueue = new TaskPool(1);

	public JogServerHandler2(JogServerCommunicationService service,
			Looper looper) {
		super(service, looper);
	}

	@Override
	public void postCommand(Intent intent, int flags, int i) {
        super.postCommand(intent, flags, i);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 200:
			// message.obj must be a Task; any other object throws ClassCastException.
			commandQueue.submit((Task) message.obj);
			break;
		default:
			break;
		}
		// Runs for every message, so a 200 message is also processed by the base class after its
		// task is submitted.
		super.handleMessage(message);
	}

}
