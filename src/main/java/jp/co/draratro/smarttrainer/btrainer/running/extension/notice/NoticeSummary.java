/*
 * Holds one row of the header-body join from NoticeDao.getNotices and converts it into a
 * NotificationItem for the rest of the app. The cursor constructor reads each column by name and
 * sets a field only when that column exists, so a missing column leaves its field at the default:
 * null, 0 or false. All setters are private, so values come only from the cursor.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.notice;

import android.database.Cursor;

import jp.co.draratro.smarttrainer.btrainer.running.data.notification.NotificationItem;

/**
 * お知らせ情報の取得時に必要な項目を担うレコード.
 */
public class NoticeSummary extends NoticeRecord {
    private String type;
    private long begin;
    private long end;
    private String lang;
    private boolean defaultFlag;
    private String url;
    private String html;
    private String title;
    private String message;

    public NoticeSummary(Cursor cursor) {
        super(cursor);

        int typeIndex = cursor.getColumnIndex("type");
        if(typeIndex != -1) {
            setType(cursor.getString(typeIndex));
        }

        // begin and end are read as long, although NoticeHeader stores them clamped to the int
        // range.
        int beginIndex = cursor.getColumnIndex("begin");
        if(beginIndex != -1) {
            setBegin(cursor.getLong(beginIndex));
        }

        int endIndex = cursor.getColumnIndex("end");
        if(endIndex != -1) {
            setEnd(cursor.getLong(endIndex));
        }

        int langIndex = cursor.getColumnIndex("lang");
        if(langIndex != -1) {
            setLang(cursor.getString(langIndex));
        }
        
        // default_flag is true only for the stored value 1; 0 or any other number reads as false.
        int defaultFlagIndex = cursor.getColumnIndex("default_flag");
        if(defaultFlagIndex != -1) {
        	boolean defaultFlag = false;
			int flag = cursor.getInt(defaultFlagIndex);
        	if( flag == 1 ){
        		defaultFlag = true;
        	}
            setDefaultFlag(defaultFlag);
        }
        
        int urlIndex = cursor.getColumnIndex("url");
        if(urlIndex != -1) {
            setUrl(cursor.getString(urlIndex));
        }

        int htmlIndex = cursor.getColumnIndex("html");
        if(htmlIndex != -1) {
            setHtml(cursor.getString(htmlIndex));
        }

        int titleIndex = cursor.getColumnIndex("title");
        if(titleIndex != -1) {
            setTitle(cursor.getString(titleIndex));
        }

        int messageIndex = cursor.getColumnIndex("message");
        if(messageIndex != -1) {
            setMessage(cursor.getString(messageIndex));
        }
    }

    private void setBegin(long begin) {
        this.begin = begin;
    }

    private void setType(String type) {
        this.type = type;
    }
    
    private void setDefaultFlag(boolean defaultFlag)
    {
        this.defaultFlag = defaultFlag;
    }

    private void setEnd(long end) {
        this.end = end;
    }

    private void setLang(String lang) {
        this.lang = lang;
    }
    
    private void setUrl(String url) {
        this.url = url;
    }

    private void setHtml(String html) {
        this.html = html;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private void setMessage(String message) {
        this.message = message;
    }

    /**
     * Copies the fields into a new NotificationItem: the message becomes the body and the body's
     * language becomes the subtitle. The default flag is not carried over.
     */
    public NotificationItem toModel() {
        NotificationItem n = new NotificationItem();

        n.setTitle(getTitle());
        n.setNoticeId(getNoticeId());
        n.setBody(getMessage());
        n.setSubtitle(getLang());
        n.setType(getType());
        n.setStartTime(getBegin());
        n.setEndTime(getEnd());
        n.setUrl(getUrl());
        n.setHtml(getHtml());

        return n;
    }

    public String getType() {
        return type;
    }
    
    public long getBegin() {
        return begin;
    }
    
    public long getEnd() {
        return end;
    }
    
    public String getLang() {
        return lang;
    }

    public String getUrl() {
        return url;
    }
    
    public String getHtml() {
        return html;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getMessage() {
        return message;
    }
}
