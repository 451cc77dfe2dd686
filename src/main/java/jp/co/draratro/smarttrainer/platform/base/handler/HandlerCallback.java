/*
 * Handler.Callback base that holds its owner only through a weak reference, which WeakHandler's
 * callback constructors set. getReference returns null before that setup or once the owner is
 * collected.
 */
package jp.co.draratro.smarttrainer.platform.base.handler;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * メモリリークの考慮がされたHandlerCallbackクラス<br>
 *
 * HandlerのCallbackとしてこのクラスを使用することで<br>参照元（Activity | Fragment | 等）に対する強参照を持たずに済み<br>弱参照を保持させることができます
 *
 */
public abstract class HandlerCallback <T> implements Handler.Callback {

    private WeakReference<T> reference;

    protected final void setReference(T reference){
        this.reference = new WeakReference<T>(reference);
    }

    protected final T getReference(){
        return reference == null ? null : reference.get();
    }
}
