/*
 * Operations on distribution content addressed by key: synchronous and asynchronous loading,
 * cancelling, unloading and releasing, plus lookups that return an int status and deliver their
 * result through output[0].
 */
package com.draratro.csx.enclave.client.distributionloader;

@SuppressWarnings("ALL")
public 
interface IDistributionLoader extends com.draratro.csx.enclave.client.Api { 

    int load(String key);

    int loadAsync(String key,
			ILoadProgressListener listener);

    int cancelLoad(String key);

    int unload(String key);

    int releaseObject(String key);

    /**
     * The implementation names this parameter extension; the value is passed by position.
     */
    int getText(String key,
			String metaKey,
			String[] output);

    int getFilePath(String key,
			String metaKey,
			String[] output);

    int getAbsoluteFilePath(String key,
			String metaKey,
			String[] output);

    int getMetaInfo(String key,
			String metaKey,
			org.json.JSONObject[] output);

    int getLatestMetaInfo(String key,
			String metaKey,
			org.json.JSONObject[] output);

}
