/*
 * Each callback names the object by objectName and namespace, so one listener can tell apart
 * several loads running at once.
 */
package com.draratro.csx.enclave.client.distributionloader;

/**
 * Progress of one load started by IDistributionLoaderNg.loadAsync.
 */
public interface ILoadProgressListenerNg {
    void onFinished(String objectName, String namespace, int status);

    void onProgress(String objectName, String namespace, long current, long total);

    void onRetry(String objectName, String namespace, int retryCount);
}
