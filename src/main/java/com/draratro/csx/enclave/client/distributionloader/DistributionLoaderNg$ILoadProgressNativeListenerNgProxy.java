package com.draratro.csx.enclave.client.distributionloader;

// Forwards native listener callbacks to an ILoadProgressListenerNg delegate
class DistributionLoaderNg$ILoadProgressNativeListenerNgProxy extends ILoadProgressNativeListenerNg {
    /**
     * Every callback forwards unchanged to delegate. A null delegate, as built from a null
     * listener, makes each callback throw NullPointerException.
     */
    private ILoadProgressListenerNg delegate;

    public DistributionLoaderNg$ILoadProgressNativeListenerNgProxy(ILoadProgressListenerNg delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public void onFinished(String objectName, String namespace, int status) {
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
