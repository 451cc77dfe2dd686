/*
 * Progress, success and failure callbacks; ListenerRegistry calls each one on every registered
 * listener.
 */
package jp.co.draratro.smarttrainer.platform.analytics;

public interface ResponseListener<T> {
    void onProgress(T request, int current, int count, long completed, long total);
    void onSuccess(T request, Object info);
    void onFailure(T request, Object info);
}
