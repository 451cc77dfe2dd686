/*
 * Declares the native functions that the DistributionLoaderNg wrapper calls. None has a Java body,
 * so each binds to a symbol in a loaded native library the first time it is called, and throws
 * UnsatisfiedLinkError if no library supplies it.
 */
package com.draratro.csx.enclave.client.distributionloader;

/**
 * Native entry points behind DistributionLoaderNg. Each takes the native pointer and its wrapper;
 * results come back in slot 0 of the array arguments.
 */
public class IDistributionLoaderNgModuleJNI {
    /**
     * Unlike every other entry here, this one takes only the native pointer, with no wrapper
     * object, and returns nothing.
     */
    public final static native void delete_DistributionLoaderNg(long cPtr);
    /**
     * The listener is passed twice: listenerPtr is the native side made by
     * new_ILoadProgressNativeListenerNg, and listener is the Java object tied to it by
     * director_connect.
     */
    public final static native int DistributionLoaderNg_loadAsync(long cPtr, DistributionLoaderNg self, String objectName, String namespace, long listenerPtr, ILoadProgressNativeListenerNg listener);
    public final static native int DistributionLoaderNg_cancelLoad(long cPtr, DistributionLoaderNg self, String objectName, String namespace);
    /**
     * The four entries that take a version share one shape: objectName, namespace and version name
     * the object, the single string result lands in slot 0 of the array, and the int return is
     * separate from that string.
     */
    public final static native int DistributionLoaderNg_getAbsoluteFilePath(long cPtr, DistributionLoaderNg self, String objectName, String namespace, String version, String[] path);
    public final static native int DistributionLoaderNg_getFilePath(long cPtr, DistributionLoaderNg self, String objectName, String namespace, String version, String[] path);
    public final static native int DistributionLoaderNg_getLatestMetaInfo(long cPtr, DistributionLoaderNg self, String objectName, String namespace, String version, String[] info);
    public final static native int DistributionLoaderNg_getMetaInfo(long cPtr, DistributionLoaderNg self, String objectName, String namespace, String version, String[] info);
    public final static native int DistributionLoaderNg_getText(long cPtr, DistributionLoaderNg self, String objectName, String namespace, String version, String[] text);
    /**
     * load, releaseObject and unload, like cancelLoad, name an object only by objectName and
     * namespace, with no version and no output array.
     */
    public final static native int DistributionLoaderNg_load(long cPtr, DistributionLoaderNg self, String objectName, String namespace);
    public final static native int DistributionLoaderNg_releaseObject(long cPtr, DistributionLoaderNg self, String objectName, String namespace);
    public final static native int DistributionLoaderNg_unload(long cPtr, DistributionLoaderNg self, String objectName, String namespace);
}
