/*
 * Base record for all four notice tables, adding the notice id to UpdateTrackedRecord. A record is
 * built either from an id or from a cursor, which sets notice_id only if that column is present.
 * toContentValues adds notice_id to the parent's values for subclasses to extend.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.notice;

import android.content.ContentValues;
import android.database.Cursor;

import jp.co.draratro.smarttrainer.btrainer.running.extension.database.UpdateTrackedRecord;

/**
 * お知らせIDを持つレコードの基底クラス.
 */
public class NoticeRecord extends UpdateTrackedRecord {
    private String noticeId;

    public NoticeRecord(String noticeId) {
        setNoticeId(noticeId);
    }

    public NoticeRecord(Cursor cursor) {
        super(cursor);

        final int noticeIdIndex = cursor.getColumnIndex("notice_id");

        if(noticeIdIndex != -1) {
            setNoticeId(cursor.getString(noticeIdIndex));
        }
    }

    private void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }
    
    public String getNoticeId() {
        return noticeId;
    }

    @Override
    protected ContentValues toContentValues() {
        ContentValues contentValues = super.toContentValues();

        contentValues.put("notice_id", getNoticeId());

        return contentValues;
    }
}
