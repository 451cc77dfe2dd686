/*
 * Wraps a native distribution loader held by a raw handle and forwards each call to a static
 * native method that returns an int status. Outputs come back through one-element arrays, and the
 * two meta-info calls parse the returned text into a JSONObject. loadAsync turns any progress
 * listener into a native-backed one through an inner proxy that relays native callbacks to the
 * caller's listener. delete and finalize free the native loader only while this wrapper owns it.
 */
package com.draratro.csx.enclave.client.distributionloader;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributionLoaderNg implements IDistributionLoaderNg {

    private long   swigCPtr;
    protected boolean swigCMemOwn;

    public DistributionLoaderNg(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Gives 0 for a null loader rather than dereferencing it.
     */
    public static long getCPtr(DistributionLoaderNg listener) {
        return (listener == null) ? 0 : listener.swigCPtr;
    }

    /**
     * A listener that is already native-backed is used as is; any other is wrapped in a proxy,
     * whose constructor builds and connects its own native listener.
     */
    private static ILoadProgressNativeListenerNg makeNative(ILoadProgressListenerNg      listener) {
        if (listener instanceof ILoadProgressNativeListenerNg) {
            return (ILoadProgressNativeListenerNg)listener;
        } else {
            return new ILoadProgressNativeListenerNgProxy(listener);
        }
    }

    @Override
    public int loadAsync(String  objectName,
                         String namespace,
                         ILoadProgressListenerNg listener) {
        ILoadProgressNativeListenerNg nativeListener = DistributionLoaderNg.makeNative(listener);
        // Both the native listener's handle and its Java object are passed along with the object
        // name and namespace.
        return IDistributionLoaderNgModuleJNI.DistributionLoaderNg_loadAsync(swigCPtr,
                                                                             this,
                                                                             objectName,
                                                                             namespace,
                                                                             ILoadProgressNativeListenerNg.getCPtr(nativeListener),
                                                                             nativeListener);
    }

    @Override
    public int  cancelLoad(String objectName, String namespace)
    {
        return IDistributionLoaderNgModuleJNI.DistributionLoaderNg_cancelLoad(swigCPtr, this, objectName,namespace);
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            // Ownership is cleared before freeing, so a repeat call from finalize skips the native
            // delete; the handle is zeroed either way, so later calls pass 0.
            if (swigCMemOwn) {
                swigCMemOwn = false;
                IDistributionLoaderNgModuleJNI.delete_DistributionLoaderNg(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    protected void finalize() {
        delete();
    }

    @Override
    public int getAbsoluteFilePath(String objectName, String namespace, String version,String[] path) {
        return IDistributionLoaderNgModuleJNI.DistributionLoaderNg_getAbsoluteFilePath(swigCPtr, this, objectName, namespace, version,path);
    }

    @Override
    public int getFilePath(String objectName, String namespace, String version,String[] path) {
        return IDistributionLoaderNgModuleJNI.DistributionLoaderNg_getFilePath(swigCPtr, this, objectName, namespace, version,path);
    }

    @Override
    public int getLatestMetaInfo(String objectName, String namespace, String version, JSONObject[] info) {
        // One-element out array that the native call may fill with meta-info text.
        String[] metainfo = new String[1];
        try {
            return IDistributionLoaderNgModuleJNI.DistributionLoaderNg_getLatestMetaInfo(swigCPtr, this, objectName, namespace, version,metainfo);
        }
        finally {
            // Runs whether the native call returns or throws; info[0] changes only if text came
            // back, and otherwise keeps whatever the caller put there.
            if (metainfo[0] != null) {
                try {
                    // For example, the text {"size":10} becomes a JSONObject with key size; text
                    // that is not valid JSON sets info[0] to null but leaves the returned status
                    // as it is.
                    info[0] = new JSONObject(metainfo[0]);
                } catch (JSONException e) {
                    info[0] = null;
                }
            }
        }
    }

    @Override
    public int getMetaInfo(String objectName, String namespace, String version, JSONObject[] info) {
        // Same out-array and parsing steps as getLatestMetaInfo, but through the getMetaInfo
        // native entry.
        String[] metainfo = new String[1];
        try {
            return IDistributionLoaderNgModuleJNI.DistributionLoaderNg_getMetaInfo(swigCPtr, this, objectName, namespace, version,metainfo);
        }
        finally {
            if (metainfo[0] != null) {
                try {
                    info[0] = new JSONObject(metainfo[0]);
                } catch (JSONException e) {
                    info[0] = null;
                }
            }
        }
    }

    @Override
    public int getText(String objectName, String namespace, String version, String[] text) {
        // Unlike the meta-info calls, the caller's array goes to native code with no conversion.
        return IDistributionLoaderNgModuleJNI.DistributionLoaderNg_getText(swigCPtr, this, objectName, namespace, version, text);
    }

    @Override
    public int load(String objectName, String namespace) {
        return IDistributionLoaderNgModuleJNI.DistributionLoaderNg_load(swigCPtr, this, objectName, namespace);
    }

    @Override
    public int releaseObject(String objectName, String namespace) {
        return IDistributionLoaderNgModuleJNI.DistributionLoaderNg_releaseObject(swigCPtr, this, objectName, namespace);
    }

    @Override
    public int unload(String objectName, String namespace) {
        return IDistributionLoaderNgModuleJNI.DistributionLoaderNg_unload(swigCPtr, this, objectName, namespace);
    }

    // Forwards native listener callbacks to an ILoadProgressListenerNg delegate
    static class ILoadProgressNativeListenerNgProxy extends ILoadProgressNativeListenerNg {
        /**
         * The caller's listener, which receives each callback delivered to this proxy.
         */
        private ILoadProgressListenerNg delegate;

        public ILoadProgressNativeListenerNgProxy(ILoadProgressListenerNg delegate) {
            // The parent constructor creates the native listener and connects it to this object,
            // so native events reach the overrides below.
            super();
            this.delegate = delegate;
        }

        @Override
        public void onFinished(String objectName, String namespace, int status) {
            // Forwards to the delegate instead of calling the parent, which would send the event
            // back into native code.
            this.delegate.onFinished(objectName, namespace, status);
        }

        @Override
        public void onProgress(String objectName, String namespace, long current, long total) {
            this.delegate.onProgress(objectName, namespace, current, total);
        }

        @Override
        public void onRetry(String objectName, String namespace, int retryCount) {
            this.delegate.onRetry(objectName, namespace, retryCount);
        }

    }
}
