package com.draratro.csx.enclave.client.distributionloader;

/**
  * Forwards native listener callbacks to a plain ILoadProgressListener.
  */
@SuppressWarnings("ALL")
class DistributionLoader$ILoadProgressNativeListenerProxy extends ILoadProgressNativeListener {
    private ILoadProgressListener delegate;

    /**
     * Wraps a plain listener so native progress and completion callbacks reach it. Every argument
     * passes through unchanged.
     */
    public DistributionLoader$ILoadProgressNativeListenerProxy(ILoadProgressListener listener) {
        delegate = listener;
    }

    @Override
    public void onProgress(String groupKey, long current, long max) {
        delegate.onProgress(groupKey, current, max);
    }

    @Override
    public void onFinished(String groupKey, int errorCode) {
        delegate.onFinished(groupKey, errorCode);
    }
}
