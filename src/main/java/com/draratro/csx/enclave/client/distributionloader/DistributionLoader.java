/*
 * Exposes a native distribution loader to Java. Each method forwards its key and arguments, with
 * the native pointer and this wrapper, to a native call and returns that call's int status. String
 * results come back through one-slot arrays, and the two meta-info methods turn the returned text
 * into a JSONObject. loadAsync wraps a plain progress listener in a native-capable proxy so that
 * native callbacks reach it. delete releases the native loader once if it is owned, and finalize
 * calls delete.
 */
package com.draratro.csx.enclave.client.distributionloader;

import org.json.JSONException;
import org.json.JSONObject;

/**
  * <p>IDistributionLoader Implementation.
  */
public class DistributionLoader implements IDistributionLoader {
    private long swigCPtr;
    protected boolean swigCMemOwn;

    public DistributionLoader(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Yields 0 for a null loader and otherwise the raw pointer, without changing ownership.
     */
    public static long getCPtr(DistributionLoader obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
      * @see IDistributionLoader#load(String)
      */
    public int load(String key) {
        return IDistributionLoaderModuleJNI.DistributionLoader_load(swigCPtr, this, key);
    }

    /**
      * @see IDistributionLoader#loadAsync(String, com.draratro.csx.enclave.client.distributionloader.ILoadProgressListener)
      */
    public int loadAsync(String key, ILoadProgressListener listener) {
        // A listener that is already native-capable is used as is, and any other is wrapped.
        // Because instanceof is false for null, a null listener also ends up wrapped, in a proxy
        // with a null delegate.
        ILoadProgressNativeListener n = makeNative(listener);
        // Both the native listener's pointer and its Java object go to native code, so progress
        // can be reported back through it.
        return IDistributionLoaderModuleJNI.DistributionLoader_loadAsync(swigCPtr, this, key, ILoadProgressNativeListener.getCPtr(n), n);
    }

    private static ILoadProgressNativeListener makeNative(ILoadProgressListener l) {
        if (l instanceof ILoadProgressNativeListener) {
            return (ILoadProgressNativeListener)l;
        } else {
            return new ILoadProgressNativeListenerProxy(l);
        }
    }

    /**
      * @see IDistributionLoader#cancelLoad(String)
      */
    public int cancelLoad(String key) {
        return IDistributionLoaderModuleJNI.DistributionLoader_cancelLoad(swigCPtr, this, key);
    }

    /**
      * @see IDistributionLoader#unload(String)
      */
    public int unload(String key) {
        return IDistributionLoaderModuleJNI.DistributionLoader_unload(swigCPtr, this, key);
    }

    /**
      * @see IDistributionLoader#releaseObject(String)
      */
    public int releaseObject(String key) {
        return IDistributionLoaderModuleJNI.DistributionLoader_releaseObject(swigCPtr, this, key);
    }

    /**
      * @see IDistributionLoader#getText(String, String, String[])
      */
    public int getText(String key, String extension, String[] output) {
        return IDistributionLoaderModuleJNI.DistributionLoader_getText(swigCPtr, this, key, extension, output);
    }

    /**
      * @see IDistributionLoader#getFilePath(String, String, String[])
      */
    public int getFilePath(String key, String extension, String[] output) {
        return IDistributionLoaderModuleJNI.DistributionLoader_getFilePath(swigCPtr, this, key, extension, output);
    }

    /**
      * @see IDistributionLoader#getAbsoluteFilePath(String, String, String[])
      */
    public int getAbsoluteFilePath(String key, String extension, String[] output) {
        return IDistributionLoaderModuleJNI.DistributionLoader_getAbsoluteFilePath(swigCPtr, this, key, extension, output);
    }

    /**
      * @see IDistributionLoader#getMetaInfo(String, String, JSONObject[])
      */
    public int getMetaInfo(String key, String metaKey, org.json.JSONObject[] output) {
	// The native call writes raw JSON text into this one-slot array. output[0] is written only
	// when that text is non-null, so after a null result the caller's slot keeps its previous
	// value; output needs at least one slot.
	String[] output2 = new String[1];
	// The finally block parses after the native status is computed, so it runs on success codes,
	// on error codes and even if the native call throws.
	try {
            return IDistributionLoaderModuleJNI.DistributionLoader_getMetaInfo(swigCPtr, this, key, metaKey, output2);
	} finally {
	    // The native side returns JSON text; parse it into the caller's slot.
	    if (output2[0] != null) {
		try {
		    output[0] = new JSONObject(output2[0]);
		} catch (JSONException e) {
		    // Example: native returns 0 with text {"size":3}, so output[0] holds a JSONObject with
		    // size 3 and 0 is returned. With text that is not JSON, output[0] becomes null and 0
		    // is still returned.
		    output[0] = null;
		}
	    }
	}
    }

    /**
      * @see IDistributionLoader#getLatestMetaInfo(String, String, JSONObject[])
      */
    public int getLatestMetaInfo(String key, String metaKey, org.json.JSONObject[] output) {
	// Same call-then-parse handling as getMetaInfo, applied to the latest meta info.
	String[] output2 = new String[1];
	try {
            return IDistributionLoaderModuleJNI.DistributionLoader_getLatestMetaInfo(swigCPtr, this, key, metaKey, output2);
	} finally {
	    if (output2[0] != null) {
		try {
		    output[0] = new JSONObject(output2[0]);
		} catch (JSONException e) {
		    output[0] = null;
		}
	    }
	}
    }

    protected void finalize() {
	delete();
    }

    /**
     * Synchronized so that delete and finalize free the native loader at most once. Ownership is
     * dropped before the free, and the pointer is zeroed afterwards.
     */
    public synchronized void delete() { 
	if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                IDistributionLoaderModuleJNI.delete_DistributionLoader(swigCPtr);
            }
	    swigCPtr = 0;
        }
    }

    /**
      * Forwards native listener callbacks to a plain ILoadProgressListener.
      */
    @SuppressWarnings("ALL")
    static class ILoadProgressNativeListenerProxy extends ILoadProgressNativeListener {
        private ILoadProgressListener delegate;

        /**
         * The implicit base no-arg constructor creates and connects a native listener, so native
         * events land in the overrides below.
         */
        public ILoadProgressNativeListenerProxy(ILoadProgressListener listener) {
            delegate = listener;
        }

        @Override
        public void onProgress(String groupKey, long current, long max) {
            // Values pass through unchanged; current and max correspond to the base class's
            // bytesRead and totalBytes.
            delegate.onProgress(groupKey, current, max);
        }

        @Override
        public void onFinished(String groupKey, int errorCode) {
            delegate.onFinished(groupKey, errorCode);
        }
    }
}
