/*
 * Callback for reporting an exception raised by a Facebook session.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.share.fb;

public interface OnFbSessionStateChangedListener {
    void onFbSessionException(Exception ex);
}
