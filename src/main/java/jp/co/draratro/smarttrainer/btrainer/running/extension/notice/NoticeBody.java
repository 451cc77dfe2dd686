/*
 * Holds one language version of a notice's text for the notice_body table, copied field by field
 * from a NotificationBody. The notice id comes through NoticeRecord, whose toContentValues this
 * class extends with the body columns before NoticeDao.saveBody writes them. createTableSql gives
 * the matching table definition, which NoticeDatabase registers. All setters are private, so after
 * construction the fields can only be read.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.notice;

import android.content.ContentValues;

import jp.co.draratro.smarttrainer.btrainer.running.data.notification.NotificationBody;

/**
 * お知らせ情報本文テーブルに対応するレコード.
 */
public class NoticeBody extends NoticeRecord {
    private String lang;
    private boolean defaultFlag = false;
    private String url;
    private String html;
    private String title;
    private String message = null;

    /**
     * コンストラクタ.
     */
    public NoticeBody(NotificationBody raw) {
        super(raw.getNotificationId());
        setLang(raw.getLanguage());
        // The body the source marks as first becomes the default body; NoticeDao.getNotices falls
        // back to it for a notice that has no body in the requested language.
        setDefaultFlag(raw.isFirst());
        setHtml(raw.getHtml());
        setUrl(raw.getUrl());
        setTitle(raw.getTitle());
        setMessage(raw.getMessage());
    }

    private void setLang(String lang) {
        this.lang = lang;
    }
    
    private void setDefaultFlag(boolean defaultLang)
    {
        this.defaultFlag = defaultLang;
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
     * Column names here must match the keys written in toContentValues and read by NoticeSummary.
     * NoticeDao treats notice_id with lang as the key, though the table declares no unique
     * constraint on them.
     */
    public static String createTableSql() {
        StringBuilder details = new StringBuilder(255);

        details.append("CREATE TABLE notice_body (");
        details.append("_id");
        details.append(" INTEGER PRIMARY KEY AUTOINCREMENT, notice_id TEXT NOT NULL, ");
        details.append("lang TEXT NOT NULL, ");
        details.append("default_flag INTEGER DEFAULT 0, ");
        details.append("url TEXT, ");
        details.append("html TEXT, ");
        details.append("title TEXT NOT NULL, ");
        details.append("message TEXT,");
        details.append("update_date");
        details.append(" INTEGER NOT NULL)");

        return details.toString();
    }
    
    public String getLang() {
        return lang;
    }
    
    public boolean isDefaultFlag() {
        return defaultFlag;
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

    @Override
    protected ContentValues toContentValues() {
        ContentValues contentValues = super.toContentValues();

        contentValues.put("lang", getLang());
        // SQLite has no boolean type, so the flag is stored as 1 or 0; NoticeSummary reads only
        // the value 1 as true.
        contentValues.put("default_flag", isDefaultFlag() ? 1 : 0);

        // url, html and message are left out when null rather than put as null. On insert those
        // columns then become NULL, but on an update from NoticeDao.saveBody the values already
        // stored stay unchanged.
        String url = getUrl();

        if(url != null) {
            contentValues.put("url", url);
        }

        if(getHtml() != null) {
            contentValues.put("html", getHtml());
        }

        // lang (above) and title are put even when null, and both columns are declared NOT NULL.
        contentValues.put("title", getTitle());

        if(getMessage() != null) {
            contentValues.put("message", getMessage());
        }

        return contentValues;
    }
}
