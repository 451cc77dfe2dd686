/*
 * Fans out communication events to every registered listener: each notify method checks the shared
 * list, then holds its lock while calling the matching callback on each entry in order, so
 * subclasses only decide when to notify.
 */
package jp.co.draratro.smarttrainer.platform.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.base.service.BaseService;

public abstract class ServerCommunicationService<T> extends BaseService {

	/**
	 * Iterating this list must hold its lock, as the notify methods do, or a concurrent change
	 * could throw ConcurrentModificationException.
	 */
	List<ServerCommunicationListener<T>> listeners = Collections.synchronizedList(new ArrayList<ServerCommunicationListener<T>>());

	/**
	 * 通信完了を通知
	 * @param data
	 */
	public void notifyComplete(T data) {
		// Emptiness is checked before the lock is taken, so a listener added at that moment can
		// miss this event.
		if (listeners != null && !listeners.isEmpty()) {
			synchronized (listeners) {
				for (ServerCommunicationListener<T> listener : listeners) {
					listener.onComplete(data);
				}
			}
		}
	}
	
	/**
	 * 通信進捗を通知
	 * @param data
	 * @param sendTotal
	 * @param sendTotalMax
	 * @param received
	 * @param receivedMax
	 */
	public void notifyProgress(T data, int sendTotal, int sendTotalMax, 
			long received, long receivedMax) {
		if (listeners != null && !listeners.isEmpty()) {
			synchronized (listeners) {
				for (ServerCommunicationListener<T> listener : listeners) {
					listener.onProgress(data, sendTotal, sendTotalMax, received, receivedMax);
				}
			}
		}
	}

	/**
	 * 通信失敗を通知
	 * @param data
	 */
	public void notifyError(T data) {
		if (listeners != null && !listeners.isEmpty()) {
			synchronized (listeners) {
				for (ServerCommunicationListener<T> listener : listeners) {
					listener.onError(data);
				}
			}
		}
	}

}
