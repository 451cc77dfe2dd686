/*
 * Handler on a service's looper that turns start commands and the ready and release actions into
 * calls on the service, made on that looper's thread. The service comes from the reference held by
 * WeakHandler. Messages that arrive when getService returns null are dropped without being
 * processed. Subclasses queue their own actions through the post overloads.
 */
package jp.co.draratro.smarttrainer.platform.base.service;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import jp.co.draratro.smarttrainer.platform.base.handler.WeakHandler;

public class ServiceHandler<T extends BaseService> extends WeakHandler<T> {
	public ServiceHandler(T service, Looper looper) {
		super(service, looper);
	}

	public void postCommand(Intent command, int flags, int startId) {
		// flags and startId travel in arg1 and arg2 and the intent travels in obj, which is how
		// handleMessage unpacks them for onHandleCommand.
		obtainMessage(ServiceHandler.COMMAND, flags, startId, command).sendToTarget();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		T service = getService();
		if (service != null) {
			switch (msg.what) {
			case ServiceHandler.COMMAND:
				service.onHandleCommand((Intent)msg.obj, msg.arg1, msg.arg2);
				break;
			case ServiceHandler.READY:
				service.onReady();
				break;
			case ServiceHandler.RELEASE:
				service.onRelease();
				break;
			}
			// The superclass handler sees every message, including the three codes handled here,
			// but only while the service is still non-null.
			super.handleMessage(msg);
		}
	}

	@SuppressWarnings("unchecked")
	protected final T getService() {
		return super.getReference();
	}

	protected void post(int action) {
		obtainMessage(action).sendToTarget();
	}

	protected void post(int action, int arg) {
		// The second argument defaults to zero.
		post(action, arg, 0);
	}

	protected void post(int action, int arg1, int arg2) {
		obtainMessage(action, arg1, arg2).sendToTarget();
	}

	protected void post(int action, Object value) {
		obtainMessage(action, value).sendToTarget();
	}

	protected void post(int action, Object value, int arg1, int arg2) {
		obtainMessage(action, arg1, arg2, value).sendToTarget();
	}

	/**
	 * The codes start at 0x64, so subclass action values must avoid 100 to 102, which
	 * handleMessage routes to the service.
	 */
	private static final int COMMAND = 0x64;
	private static final int READY = COMMAND + 1;
	private static final int RELEASE = COMMAND + 2;
}
