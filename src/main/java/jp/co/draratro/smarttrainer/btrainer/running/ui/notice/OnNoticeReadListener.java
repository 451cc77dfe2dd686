package jp.co.draratro.smarttrainer.btrainer.running.ui.notice;

/**
 * Listener of notice read.
 */
public interface OnNoticeReadListener {

    /**
     * Called when notice is not found.
     * 
     * @param noticeId The unique ID of notice.
     */
    void onNoticeNotFound(String noticeId);

    /**
     * Called when a notice is read.
     * 
     * @param noticeId The unique ID of notice.
     */
    void onNoticeRead(String noticeId);

    /**
     * Called when a notice is read failed.
     * 
     * @param noticeId The unique ID of notice.
     */
    void onNoticeReadFailed(String noticeId);
}
