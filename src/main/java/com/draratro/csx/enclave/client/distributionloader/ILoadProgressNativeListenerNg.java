/*
 * Progress listener backed by a native object. The public constructor creates that object, takes
 * ownership and connects it to this Java instance, so subclasses that override the callbacks
 * receive events from native code. The base callbacks instead call the native implementation.
 * Ownership can be handed back and forth, and delete frees the native object only while it is
 * owned.
 */
package com.draratro.csx.enclave.client.distributionloader;

import com.draratro.csx.enclave.proguard.Keep;

@Keep
public class ILoadProgressNativeListenerNg implements ILoadProgressListenerNg {

	/**
	 * Constructor
	 */
    public ILoadProgressNativeListenerNg() {
        // Sets the handle and ownership first, because the connect call on the next line reads
        // both fields.
        this(ILoadProgressListenerNgModuleJNI.new_ILoadProgressNativeListenerNg(), true);
        ILoadProgressListenerNgModuleJNI.ILoadProgressNativeListenerNg_director_connect(this, swigCPtr, swigCMemOwn, true);
    }

    protected boolean swigCMemOwn;
    private long swigCPtr;

    protected ILoadProgressNativeListenerNg(long cPtr, boolean cMemoryOwn)
    {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Returns 0 for a null listener rather than dereferencing it.
     */
    protected static long getCPtr(ILoadProgressNativeListenerNg listener) {
       return (listener == null) ? 0 : listener.swigCPtr;
    }

      public synchronized void delete() {
        if( swigCPtr != 0) {
           if( swigCMemOwn ) {
              swigCMemOwn = false;
              ILoadProgressListenerNgModuleJNI.delete_ILoadProgressNativeListenerNg(swigCPtr);
           }
              swigCPtr = 0;
        }
    }

    @Override
    protected void finalize() {
       delete();
    }

    @Override
    public void onFinished(String objectName, String namespace, int status)
    {
       ILoadProgressListenerNgModuleJNI.ILoadProgressNativeListenerNg_onFinished(swigCPtr, this, objectName, namespace, status);
    }

    @Override
    public void onProgress(String objectName, String namespace, long current, long total)
    {
       ILoadProgressListenerNgModuleJNI.ILoadProgressNativeListenerNg_onProgress(swigCPtr, this, objectName, namespace, current, total);
    }

    @Override
    public void onRetry(String objectName, String namespace, int retryCount)
    {
       ILoadProgressListenerNgModuleJNI.ILoadProgressNativeListenerNg_onRetry(swigCPtr, this, objectName, namespace, retryCount);
    }

    protected void swigDirectorDisconnect() {
        // Ownership is cleared first, so delete only zeroes the handle and leaves the native
        // object unfreed.
        swigCMemOwn = false;
        delete();
    }

    public void swigReleaseOwnership() {
        // After this, delete no longer frees the native object, and the native side is told of the
        // change too.
        swigCMemOwn = false;
        ILoadProgressListenerNgModuleJNI.ILoadProgressNativeListenerNg_change_ownership(this, swigCPtr, false);
    }

    public void swigTakeOwnership() {
        swigCMemOwn = true;
        ILoadProgressListenerNgModuleJNI.ILoadProgressNativeListenerNg_change_ownership(this, swigCPtr, true);
    }
}
