package jp.co.draratro.smarttrainer.btrainer.running.ui.notice;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.notification.NotificationItem;

/**
 * Content of NoticeView.
 */
public class NoticeViewContent {
    /** HTML of content. */
    String mContentHtml;

    /** URL of content. */
    String mContentUrl;

    /** Message. */
    String mMessage;

    /** Notice ID. */
    String mNoticeId;

    /** The flag of unread. */
    boolean mIsUnread = false;

    /** Title. */
    String mTextTitle;

    /** UNIX time. */
    long mUnixTime;

    /**
     * コンストラクタ.
     * 
     * @param noticeId ID of notice.
     * @param textTitle Title of text.
     * @param message Message.
     * @param contentHtml HTML of content.
     * @param contentUrl URL of content.
     */
    public NoticeViewContent(String noticeId, String textTitle, String message,
            String contentHtml, String contentUrl) {
        super();

        // Set values.
        mNoticeId = noticeId;
        // Built this way, the content has time 0 and is not unread, since those fields keep their
        // defaults.
        mTextTitle = textTitle;
        mMessage = message;
        mContentHtml = contentHtml;
        mContentUrl = contentUrl;
    }

    /**
     * コンストラクタ.
     * 
     * @param content NotificationItem.
     */
    public NoticeViewContent(NotificationItem content) {
        super();

        // The same field mapping as NoticeDialogFragment.setNotice: ID from getNoticeId(), HTML
        // from getHtml(), URL from getUrl().
        mNoticeId = content.getNoticeId();
        mTextTitle = content.getTitle();
        mMessage = content.getBody();
        mUnixTime = content.getStartTime();
        mContentHtml = content.getHtml();
        mContentUrl = content.getUrl();
        // Stores the inverse of isRead(), so a read item gives isUnread() false.
        mIsUnread = !content.isRead();
    }

    /**
     * Change value from NotificationItem list to NoticeViewContent list.
     * 
     * @param notices List of NotificationItem.
     * @return List of NoticeViewContent.
     */
    public static List<NoticeViewContent> convert(List<NotificationItem> notices) {
        // A null input gives an empty list, never null. The input order is kept, one entry per
        // item.
        List<NoticeViewContent> ret = new ArrayList<NoticeViewContent>();

        if (notices != null) {
            for (NotificationItem item : notices) {
                ret.add(new NoticeViewContent(item));
            }
        }

        return ret;
    }

    /**
     * Get HTML of content.
     * 
     * @return String HTML of content.
     */
    public String getContentHtml() {
        return mContentHtml;
    }

    /**
     * Get URL of content.
     * 
     * @return String URL of content.
     */
    public String getContentUrl() {
        return mContentUrl;
    }

    /**
     * Get message.
     * 
     * @return String The message.
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * Get notice ID.
     * 
     * @return String The notice ID.
     */
    public String getNoticeId() {
        return mNoticeId;
    }

    /**
     * Get title of text.
     * 
     * @return String The title of text.
     */
    public String getTextTitle() {
        return mTextTitle;
    }

    /**
     * Get UNIX time.
     * 
     * @return long UNIX time.
     */
    public long getTime() {
        return mUnixTime;
    }

    /**
     * This notice has HTML or not.
     * 
     * @return boolean True: This notice has HTML.
     */
    public boolean hasHtml() {
        // Both null and "" count as no HTML, so NoticeView.load() falls back to the URL.
        return (mContentHtml != null) && !mContentHtml.isEmpty();
    }

    /**
     * Is unread or not?
     * 
     * @return boolean True: Unread.
     */
    public boolean isUnread() {
        return mIsUnread;
    }
}
