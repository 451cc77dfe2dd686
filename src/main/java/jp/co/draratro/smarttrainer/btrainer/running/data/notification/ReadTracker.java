/*
 * Tracks a notification's read status, starting at TO_BE_READ; isRead is true only for READ, so
 * DETAIL_NOT_READ counts as unread.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

public class ReadTracker {
    private ReadStatus status;

    public ReadTracker() {
        this(ReadStatus.TO_BE_READ);
    }

    public ReadTracker(ReadStatus status) {
        setStatus(status);
    }

    public void setStatus(ReadStatus status) {
        this.status = status;
    }

    public boolean isRead() {
        return status == ReadStatus.READ;
    }
}
