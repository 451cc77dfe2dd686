/*
 * Declares the native functions behind the progress listener's native side. The long returned on
 * creation is the cPtr that the other entries take, and its three callbacks mirror those of
 * ILoadProgressListenerNg.
 */
package com.draratro.csx.enclave.client.distributionloader;

/**
 * Native entry points behind ILoadProgressNativeListenerNg. director_connect ties the native
 * listener to its Java object so that native progress reaches the Java methods.
 */
public class ILoadProgressListenerNgModuleJNI {
    public final static native long new_ILoadProgressNativeListenerNg();
    public final static native void delete_ILoadProgressNativeListenerNg(long cPtr);
    /**
     * memOwn and weakGlobal are handed to native code unchanged when the native listener is tied
     * to self.
     */
    public final static native void ILoadProgressNativeListenerNg_director_connect(ILoadProgressNativeListenerNg self, long cPtr, boolean memOwn, boolean weakGlobal);
    public final static native void ILoadProgressNativeListenerNg_change_ownership(ILoadProgressNativeListenerNg self, long cPtr, boolean takeOrRelease);
    /**
     * The callback entries take cPtr first and the Java object second, the same order the
     * DistributionLoaderNg entries use.
     */
    public final static native void ILoadProgressNativeListenerNg_onFinished(long cPtr, ILoadProgressNativeListenerNg self, String objectName, String namespace, int status);
    public final static native void ILoadProgressNativeListenerNg_onProgress(long cPtr, ILoadProgressNativeListenerNg self, String objectName, String namespace, long current, long total);
    public final static native void ILoadProgressNativeListenerNg_onRetry(long cPtr, ILoadProgressNativeListenerNg self, String objectName, String namespace, int retryCount);
}
