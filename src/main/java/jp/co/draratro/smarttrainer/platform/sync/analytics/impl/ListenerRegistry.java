/*
 * Keeps a list of response listeners and passes each progress, success or failure event to all of
 * them in the order they were added. The list is a CopyOnWriteArrayList, so a listener may be
 * added or removed during a dispatch without breaking the loop, and that dispatch keeps iterating
 * the snapshot it started with. An exception thrown by one listener ends the loop, so later
 * listeners miss that event.
 */
package jp.co.draratro.smarttrainer.platform.sync.analytics.impl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.draratro.smarttrainer.platform.analytics.ResponseListener;

public class ListenerRegistry<T> {

    private List<ResponseListener<T>> listeners = new CopyOnWriteArrayList<ResponseListener<T>>();

    public void dispatchProgress(T request, int current, int count, long completed, long total) {
        for (ResponseListener<T> listener : listeners) {
            listener.onProgress(request, current, count, completed, total);
        }
    }
    
    public void dispatchFailure(T request, Object info) {
        for (ResponseListener<T> listener : listeners) {
            listener.onFailure(request, info);
        }
    }
    
    public void addListener(ResponseListener<T> listener) {
        // Null listeners and listeners already registered are ignored, so each listener is called
        // once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    
    public void dispatchSuccess(T request, Object info) {
        for (ResponseListener<T> listener : listeners) {
            listener.onSuccess(request, info);
        }
    }
    
    public void removeListener(ResponseListener<T> listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

}
