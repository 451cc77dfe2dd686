/*
 * Java peer of a native load-progress listener. The public constructor creates the native object,
 * owns it and connects it back to this Java object. The base onProgress and onFinished forward to
 * native code. Ownership can be handed to native code or taken back, and delete frees the native
 * object only while this wrapper owns it.
 */
package com.draratro.csx.enclave.client.distributionloader;

import com.draratro.csx.enclave.proguard.Keep;

@SuppressWarnings("ALL")
@Keep
public 
class ILoadProgressNativeListener implements ILoadProgressListener {
    private long swigCPtr;
    protected boolean swigCMemOwn;

    protected ILoadProgressNativeListener(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public ILoadProgressNativeListener() {
        this(ILoadProgressListenerModuleJNI.new_ILoadProgressNativeListener(), true);
        // Runs after this(...), so swigCPtr and swigCMemOwn already describe the new native object
        // when it is connected.
        ILoadProgressListenerModuleJNI.ILoadProgressNativeListener_director_connect(this, swigCPtr, swigCMemOwn, true);
    }

    protected static long getCPtr(ILoadProgressNativeListener obj) {
	return (obj == null) ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() { 
	if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                ILoadProgressListenerModuleJNI.delete_ILoadProgressNativeListener(swigCPtr);
            }
	    swigCPtr = 0;
        }
    }

    protected void finalize() {
	delete();
    }

    public void onProgress(String groupKey, long bytesRead, long totalBytes) {
        ILoadProgressListenerModuleJNI.ILoadProgressNativeListener_onProgress(swigCPtr, this, groupKey, bytesRead, totalBytes);
    }

    public void onFinished(String groupKey, int errorCode) {
        ILoadProgressListenerModuleJNI.ILoadProgressNativeListener_onFinished(swigCPtr, this, groupKey, errorCode);
    }

    /**
     * Dropping ownership first means the following delete only zeroes the pointer and does not
     * free native memory.
     */
    protected void swigDirectorDisconnect() {
	swigCMemOwn = false;
	delete();
    }

    /**
     * The Java flag and the native side are updated together, so after a release delete no longer
     * frees the object.
     */
    public void swigReleaseOwnership() {
	swigCMemOwn = false;
	ILoadProgressListenerModuleJNI.ILoadProgressNativeListener_change_ownership(this, swigCPtr, false);
    }

    public void swigTakeOwnership() {
	swigCMemOwn = true;
	ILoadProgressListenerModuleJNI.ILoadProgressNativeListener_change_ownership(this, swigCPtr, true);
    }

}
