/*
 * Declares a loader for objects named by object name and namespace, with some calls also taking a
 * version. Each method returns an int status, and paths, text and meta info come back through
 * caller-supplied arrays.
 */
package com.draratro.csx.enclave.client.distributionloader;

import com.draratro.csx.enclave.client.Api;

import org.json.JSONObject;

public interface IDistributionLoaderNg extends Api {
    public int cancelLoad(String objectName, String namespace);

    public int getAbsoluteFilePath(String objectName, String namespace, String version,String[] path);

    public int getFilePath(String objectName, String namespace, String version,String[] path);

    public int getLatestMetaInfo(String objectName, String namespace, String version,JSONObject[] info);

    public int getMetaInfo(String objectName, String namespace, String version,JSONObject[] info);

    public int getText(String objectName, String namespace, String version, String text[]);

    public int load(String objectName, String namespace);

    /**
     * Starts a load that reports progress, retries and completion to the listener.
     */
    public int loadAsync(String objectName,String nameSpace, ILoadProgressListenerNg listener);

    public int releaseObject(String objectName, String namespace);

    public int unload(String objectName, String namespace);
}
