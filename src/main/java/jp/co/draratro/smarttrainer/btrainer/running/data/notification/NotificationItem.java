/*
 * Holds one notification as shown to the user: its text, links, display times, type string and
 * read state. The read state is delegated to a ReadTracker.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

public class NotificationItem {

    public NotificationItem() {
        // A fresh tracker starts as TO_BE_READ, so a new item reports unread.
        tracker = new ReadTracker();
    }

    public NotificationType getType() {
        // The stored string is parsed on each call; null or an unknown name yields Information.
        return NotificationType.parse(type);
    }

    private String title;
    private String body;
    private String noticeId;
    private String subtitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    /**
     * Replaced through setTracker; isRead reads whatever tracker is set.
     */
    private ReadTracker tracker;

    private long startTime;
    private long endTime;
    private String url;
    private String html;
    /**
     * Kept as the raw string; getType converts it.
     */
    private String type;

    public void setHtml(String html) {
        this.html = html;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTracker(ReadTracker tracker) {
        this.tracker = tracker;
    }

    public String getUrl() {
        return url;
    }

    public String getHtml() {
        return html;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isRead() {
        // Only the READ status counts; DETAIL_NOT_READ still reports false.
        return tracker.isRead();
    }

}
