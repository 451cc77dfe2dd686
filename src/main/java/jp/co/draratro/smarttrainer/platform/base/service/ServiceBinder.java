/*
 * Binder returning its service through a weak reference, so getService can return null after the
 * service is collected.
 */
package jp.co.draratro.smarttrainer.platform.base.service;

import android.os.Binder;

import java.lang.ref.WeakReference;

public class ServiceBinder<T extends BaseService> extends Binder {
	public ServiceBinder(T service) {
		this.serviceRef = new WeakReference<T>(service);
	}

	public T getService() {
		return serviceRef.get();
	}

	private WeakReference<T> serviceRef;
}
