/*
 * Binds an Android context to a BaseService subclass and reports binding changes to an optional
 * listener. bind asks for the binding with BIND_AUTO_CREATE, or, if already bound, only repeats
 * the bound notification. unbind releases the binding and clears the stored service and bound flag
 * through notifyUnbound. getService returns whatever is held in the package-private service field,
 * and the BoundConnection is given this connector.
 */
package jp.co.draratro.smarttrainer.platform.base.connection;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import jp.co.draratro.smarttrainer.platform.base.service.BaseService;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceBinder;

public abstract class ServiceConnector<T extends BaseService> extends ConnectionBase {
	public ServiceConnector() {
	}

	public void setListener(ServiceConnectionListener listener) {
		this.listener = listener;
	}

	public void bind(Context context) {
		if (bound) {
			notifyBound();
		} else {
			// bound records only whether bindService accepted the request, not that the service is
			// connected yet; a false result leaves the connector unbound so the next bind tries
			// again.
			bound = context.bindService(new Intent(context, getServiceClass()), connection, Context.BIND_AUTO_CREATE);
		}
	}

	public void unbind(Context context) {
		if (bound) {
			// Calling unbind while not bound does nothing, which keeps unbindService from
			// rejecting a connection that was never registered.
			context.unbindService(connection);
			notifyUnbound();
		}
	}

	@SuppressWarnings("unchecked")
	protected T getService() {
		return service;
	}

	protected abstract Class<?> getServiceClass();
	protected abstract T createService(ServiceBinder<?> binder);

	protected void notifyBound() {
		if (listener != null) {
			listener.onBound();
		}
	}

	protected void notifyUnbound() {
		// Both are reset before the listener runs, so the listener sees the connector already
		// unbound and a later bind starts a new binding.
		service = null;
		bound = false;

		if (listener != null) {
			listener.onUnbound();
		}
	}

	private ServiceConnection connection = new BoundConnection(this);
	private ServiceConnectionListener listener;
	private boolean bound;

	T service;
}
