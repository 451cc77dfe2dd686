/*
 * Handler that holds its owner through a weak reference, so queued messages do not keep the owner
 * in memory. The constructors that take a HandlerCallback give the callback the same owner.
 * getReference returns null after the owner is collected.
 */
package jp.co.draratro.smarttrainer.platform.base.handler;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class WeakHandler<T> extends Handler{
    private final WeakReference<T> mReference;

    public WeakHandler(T reference) {
        // With no Looper argument this binds to the calling thread's Looper, so it must be built
        // on a thread that has one.
        super();
        mReference = new WeakReference<T>(reference);
    }

    public WeakHandler(T reference, Looper looper) {
        super(looper);
        mReference = new WeakReference<T>(reference);
    }

    public WeakHandler(T reference, Looper looper, HandlerCallback<T> callback) {
        super(looper, callback);
        callback.setReference(reference);
        mReference = new WeakReference<T>(reference);
    }

    public WeakHandler(T reference, HandlerCallback<T> callback) {
        super(callback);
        callback.setReference(reference);
        mReference = new WeakReference<T>(reference);
    }

    protected final T getReference() {
        return mReference.get();
    }
}
