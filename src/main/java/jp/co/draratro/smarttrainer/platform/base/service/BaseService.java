/*
 * Base Android service that runs its work on its own HandlerThread. onCreate starts the thread and
 * has the subclass build a ServiceHandler on that thread's looper. Each start command is forwarded
 * to the handler, which calls onHandleCommand on the service thread, and onDestroy quits the
 * looper. Binding returns the subclass's binder from createBinder.
 */
package jp.co.draratro.smarttrainer.platform.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

public abstract class BaseService extends Service {
	public BaseService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return createBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		HandlerThread thread = new HandlerThread("ServiceThread[" + getServiceName() + "]");
		thread.start();

		looper = thread.getLooper();
		connector = createConnector(looper);
	}

	@Override
	public void onDestroy() {
		// Quitting the looper ends the HandlerThread, and messages still queued are dropped.
		looper.quit();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		connector.postCommand(intent, flags, startId);
		return super.onStartCommand(intent, flags, startId);
	}

	public ServiceHandler<?> getConnector() {
		return connector;
	}

	protected void onReady() {
	}

	protected void onRelease() {
	}

	protected void onHandleCommand(Intent command, int flags, int startId) {
	}

	protected abstract String getServiceName();
	protected abstract ServiceBinder<?> createBinder();
	protected abstract ServiceHandler<?> createConnector(Looper looper);

	private ServiceHandler<?> connector;
	private volatile Looper looper;
}
