/*
 * Represents one row of read_state, recording whether a user has read a notice, where detail 1
 * means read. A state built from a notice id and a user id is always marked read. One built from a
 * cursor takes user_id and detail only when those columns are present. NoticeDao inserts these
 * rows, and copyReadStates also sets detail to 1 directly in SQL.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.notice;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * お知らせ既読状態テーブルに対応するレコード.
 *
 */
public class ReadState  extends NoticeRecord {
    /**
     * Starts at 1, so a cursor without a detail column yields a read state.
     */
    private int detail = 1;
    private long userId;

    /**
     * コンストラクタ.
     * @param noticeId お知らせID
     * @param userId ユーザID
     */
    public ReadState(String noticeId, long userId) {
    	super(noticeId);
        setUserId(userId);
        setDetail(1);
    }
    
    private void setUserId(long userId){
    	this.userId = userId; 
    }
    
    public static String createTableSql() {
        StringBuilder details = new StringBuilder(255);

        details.append("CREATE TABLE read_state (");
        details.append("_id");
        details.append(" INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT NULL, notice_id TEXT NOT NULL, ");
        details.append("detail INTEGER NOT NULL, ");
        details.append("update_date");
        details.append(" INTEGER NOT NULL)");

        return details.toString();
    }

    public ReadState(Cursor cursor) {
        super(cursor);

        int userIdIndex = cursor.getColumnIndex("user_id");

        if(userIdIndex != -1) {
        	setUserId(cursor.getLong(userIdIndex));
        }
        
        int detailIndex = cursor.getColumnIndex("detail");

        if(detailIndex != -1) {
            setDetail(cursor.getInt(detailIndex));
        }
    }
    
    /**
     * Adds user_id and detail to the notice id and update data written by the parent classes.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = super.toContentValues();

        contentValues.put("user_id", getUserId());
        contentValues.put("detail", getDetail());

        return contentValues;
    }
    
    protected void setDetail(int detail) {
        
    	// 既読フラグを設定する。
    	this.detail = detail;
    	
    }
    
    public long getUserId(){
    	return userId;
    }
    protected int getDetail() {
        return detail;
    }
    
    /**
     * Only the exact value 1 counts as read; 0 or any other stored number counts as unread.
     */
    public boolean isRead() {
        return getDetail() == 1;
    }
}
