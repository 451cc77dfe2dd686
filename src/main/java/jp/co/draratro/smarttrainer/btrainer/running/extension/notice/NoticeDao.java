/*
 * Reads and writes the notice tables notice_header, notice_body, notice_file and read_state
 * through the query, count, insert, update and delete helpers inherited from DatabaseWrapper.
 * Saving is an upsert: each save method counts rows for the record's key, then updates or inserts,
 * and saveBody and saveFile first stamp the current time as the update date. getNotices joins
 * header and body to pick, for notices whose period covers a timestamp, the body in the requested
 * language or else the default body. Read states are kept per user and notice, and copyReadStates
 * merges one user's read marks into another user's. Every query method closes its cursor in a
 * finally block.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.notice;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.database.DatabaseWrapper;

/**
 * お知らせテーブルアクセス用DAO.
 */
public class NoticeDao extends DatabaseWrapper {
    /**
     * コンストラクタ.
     * 
     * @param db データベースインスタンス
     */
    public NoticeDao(SQLiteDatabase db) {
        super(db);
    }
    
    /**
     * キーの指定を行う際に必要なプレースホルダーを取得する.
     * 
     * @param placeholderNum プレースホルダーの数
     * @return プレースホルダーの数だけ表記を繰り返した文字列
     */
    private String buildPlaceholders(int placeholderNum){
    	
    	StringBuilder strBuilder = new StringBuilder();
    	for (int i = 0; i < placeholderNum - 1; i++) {
    		strBuilder.append("?, ");
    	}
    	strBuilder.append("?");
    	return strBuilder.toString();
    }
    
    /**
     * 指定IDのファイル情報が保存されているかチェックする。
     * 
     * @param noticeId お知らせID
     * @return true：存在する。 　false：存在しない。
     */
    private boolean hasFile(String noticeId){
    	final String selection = "notice_id =?";
        final String[] selectionArgs = {noticeId};
        
    	return countRows("notice_file", selection, selectionArgs) > 0;
    }
    
    /**
     * 指定IDの本文情報が保存されているかチェックする。
     * @param noticeId お知らせID
     * @param language 言語
     * @return true：存在する。 　false：存在しない。
     */
    private boolean hasBody(String noticeId, String language) {
        final String selection = "notice_id =? AND lang =?";
        final String[] selectionArgs = {noticeId, language};

        return countRows("notice_body", selection, selectionArgs) > 0;
    }
    /**
     * 自分の既読情報のうち、相手のユーザIDの既読情報が存在しないものを取得する.
     * @param userId 自分のユーザID
     * @param partnerId 相手のユーザID
     * @return 既読情報リスト
     */
    private List<ReadState> getStatesMissingForPartner(long userId, long partnerId){
    	Cursor c = null;

    	List<ReadState> readList;

    	try {
    		readList = new ArrayList<ReadState>();

    		// The first argument fills the outer user_id and the second fills t1.user_id; swapping
    		// them reverses the direction of the check.
    		c = queryRows("read_state", null,
    				"user_id" + " =? "
    				+ " and " + "notice_id"
    				+ " not in ("
    				+ "  select " + "t1." + "notice_id"
    				+ " from " + "read_state" + " as t1 "
    				+ " where t1." + "user_id" + " ==?"
    				+ ")",
    				new String[] { String.valueOf(userId),String.valueOf(partnerId) });

    		while (c.moveToNext()) {
    			readList.add(new ReadState(c));
    		}
    	} finally {
    		if (c != null) {
    			c.close();
    		}
    	}

    	return readList;
    }
    	
    /**
     * 指定した条件のお知らせIDリストを取得する.
     * 
     * @param selection 検索条件
     * @param selectionArgs 検索条件に含まれる「？」の置き換え文字
     * @return お知らせIDリスト
     */
    private List<String> queryNoticeIds(String selection, String[] selectionArgs) {
        Cursor c = null;

        List<String> noticeidList = new ArrayList<String>();

        try {
            c = queryRows("notice_header", new String[] {
                "notice_id"
            }, selection, selectionArgs);

            while(c.moveToNext()) {
                noticeidList.add(c.getString(c.getColumnIndex("notice_id")));
            }
        } finally {
            if(c != null) {
                c.close();
            }
        }

        return noticeidList;
    }
     
     /**
      * 指定IDのヘッダ情報が保存されているかチェックする。
      * 
      * @param noticeId お知らせID
      * @return true：存在する。 　false：存在しない。
      */
     private boolean hasHeader(String noticeId){
     	final String selection = "notice_id =?";
         final String[] selectionArgs = {noticeId};
         
     	return countRows("notice_header", selection, selectionArgs) > 0;
     }

    /**
     * 指定された時間に対して、有効なお知らせの情報(本文の一部含む)を取得します.
     * 
     * @param timestamp 現在時刻のタイムスタンプ
     * @param language 取得したい本文の言語
     * @return 条件に合うお知らせ情報リスト
     */
    public List<NoticeSummary> getNotices(long timestamp, String language) {
        Cursor c = null;

        List<NoticeSummary> notices;
        if(language == null) {
            language = "";
        }

        try {
            String current = String.valueOf(timestamp);

            // A row is kept when begin <= timestamp <= end and either the body is in the requested
            // language, or the notice has no body in that language and this body has default_flag
            // 1. For a notice with bodies ja and en (default): asking for ja returns only the ja
            // row, and asking for fr returns only the en row. A notice with neither a matching nor
            // a default body yields no row.
            StringBuilder selection = new StringBuilder();
            selection.append("select ");
            selection.append("notice_header");
            selection.append(".");
            selection.append("notice_id");
            selection.append(", ");
            selection.append("notice_header");
            selection.append(".");
            selection.append("type");
            selection.append(", ");
            selection.append("notice_header");
            selection.append(".");
            selection.append("begin");
            selection.append(", ");
            selection.append("notice_header");
            selection.append(".");
            selection.append("end");
            selection.append(", ");
            selection.append("notice_body");
            selection.append(".");
            selection.append("lang");
            selection.append(", ");
            selection.append("notice_body");
            selection.append(".");
            selection.append("default_flag");
            selection.append(", ");
            selection.append("notice_body");
            selection.append(".");
            selection.append("url");
            selection.append(", ");
            selection.append("notice_body");
            selection.append(".");
            selection.append("html");
            selection.append(", ");
            selection.append("notice_body");
            selection.append(".");
            selection.append("title");
            selection.append(", ");
            selection.append("notice_body");
            selection.append(".");
            selection.append("message");
            selection.append(" from ");
            selection.append("notice_header");
            selection.append(", ");
            selection.append("notice_body");
            selection.append(" on ");
            selection.append("notice_header");
            selection.append(".");
            selection.append("notice_id");
            selection.append(" = ");
            selection.append("notice_body");
            selection.append(".");
            selection.append("notice_id");
            selection.append(" where ");
            selection.append("notice_header");
            selection.append(".");
            selection.append("begin");
            selection.append(" <= ? and ");
            selection.append("notice_header");
            selection.append(".");
            selection.append("end");
            selection.append(" >= ? and ");
            selection.append("( ");
            selection.append("notice_body");
            selection.append(".");
            selection.append("lang");
            selection.append(" =? or ");
            selection.append("( ");
            selection.append("notice_body");
            selection.append(".");
            selection.append("notice_id");
            selection.append(" not in ");
            selection.append("( ");
            selection.append("select ");
            selection.append("NoticeLang");
            selection.append(".");
            selection.append("notice_id");
            selection.append(" from ");
            selection.append("notice_body");
            selection.append(" as ");
            selection.append("NoticeLang");
            selection.append("  where ");
            selection.append("NoticeLang");
            selection.append(".");
            selection.append("lang");
            selection.append(" =? ) and ");
            selection.append("notice_body");
            selection.append(".");
            selection.append("default_flag");
            selection.append(" = 1 ))");

            // The order must follow the four ? marks: timestamp for begin, timestamp for end, then
            // the language for the direct match and again for the subquery.
            final String[] selectionArgs = {
                    current, current, language, language
            };
            
            c = queryRaw(selection.toString(), selectionArgs);

            notices = new ArrayList<NoticeSummary>();

            while(c.moveToNext()) {
                notices.add(new NoticeSummary(c));
            }
        } finally {
            if(c != null) {
                c.close();
            }
        }

        return notices;
    }
    
    /**
     * 指定したお知らせIDのファイル情報を取得します.
     * 
     * @param noticeIds お知らせIDリスト
     * @return ファイル情報リスト。お知らせIDが指定されていない場合はnull
     */
	public List<NoticeFile> getFiles(final List<String> noticeIds) {

		List<NoticeFile> result = null;

		if (noticeIds == null || noticeIds.isEmpty()) {
			// nullチェック
		} else {
			// お知らせIDから取得する。
			Cursor c = null;

			String selection = "notice_id" + " IN ("
					+ buildPlaceholders(noticeIds.size());
			selection = selection + ")";
			String[] selectionArgs = noticeIds
					.toArray(new String[noticeIds.size()]);
			try {
				result = new ArrayList<NoticeFile>();

				c = queryRows("notice_file", null, selection,
						selectionArgs);

				while (c.moveToNext()) {
					result.add(new NoticeFile(c));
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return result;
	}

    /**
     * ユーザ毎のお知らせ既読情報を取得します.
     * 
     * @return お知らせ既読情報
     */
	public ReadState getReadState(String noticeId, long userId) {
		Cursor c = null;

		ReadState readstate = null;

		try {
			c = queryRows("read_state",
				new String[]{ "detail" }, 
				"notice_id =? AND user_id =?",
				new String[]{ noticeId, Long.toString(userId) });

			if (c == null) {
				return readstate;
			} else if (c.moveToFirst() == false) {
				return readstate;
			}

			readstate =  new ReadState(c);

		} finally {
			if (c != null) {
				c.close();
			}
		}

		return readstate;
	}
	
	/**
	 * ヘッダ情報をすべて削除し、データベースが利用可能か確認する。
	 * @return true：成功。 false：失敗。
	 */
	public boolean deleteAllHeaders(){
		// A null where clause deletes every header row. Only a result of -1 counts as failure, so
		// an already empty table still returns true. Bodies, files and read states are left as
		// they are.
		return deleteRows("notice_header", null, null) != -1;
	}
	
	/**
	 * 自分の既読情報を相手のユーザIDへ反映する。
	 * @return true：成功。 false：失敗。
	 */
	public boolean copyReadStates(long userId,long partnerId) {
		boolean ret = true;
		final String userIdStr = Long.toString(userId);	// 自分のユーザID
		final String partnerIdStr = Long.toString(partnerId);
		
		// The update's arguments fill the marks in order: the partner for the rows to update, the
		// user for t2, then the user and the partner for t1.
		ContentValues cv = new ContentValues();
		cv.put("detail", 1);
		// 自分が既読にしたお知らせについて、相手の既読情報も既読にする。
		
		if (updateRows("read_state", cv,
				"user_id" + " =? "
				+ " and " + "notice_id"
				+ " in ("
				+ "select " + "t2." + "notice_id"
				+ " from " + "read_state" + " as t2"
				+ " where t2." + "user_id" + " =? "
				+ " and t2." + "detail" +  " = " + "1" + " " 
				
				+ " and t2." + "notice_id"
				+ " in ("
				+ " select " + "t1." + "notice_id"
				+ " from " + "read_state" + " as t1 "
				+ " where t1." + "user_id" + " =? "
				+ " or t1." + "user_id" + " =? "
				+" group by " + "t1." + "notice_id"
				+ " having count(*) == 2"
				
				+ ")" + ")",
				
				new String[] { partnerIdStr, userIdStr, userIdStr, partnerIdStr }) < 0) {
			// A negative count from the update counts as failure, and the insert step is then
			// skipped.
			ret = false;
		} else {
			// 相手の既読情報が無いお知らせについて、既読情報を追加する
			List<ReadState> missingStates = getStatesMissingForPartner(userId, partnerId); 
			if (missingStates != null) {
				for (ReadState readState : missingStates) {
					// Stops at the first failed insert and returns false; the earlier update and
					// rows already inserted stay in place, since these steps run in no transaction
					// here.
					if (!saveReadState(new ReadState(readState.getNoticeId(), partnerId))) {
						ret = false;
						break;
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * 本文情報の保存を行う。
	 * @param body　本文情報
	 * @return　true：保存完了。 false：失敗
	 */
	public boolean saveBody(NoticeBody body){
		boolean result = true;
		if(body != null){
			body.setUpdateDate(System.currentTimeMillis());
			
			if(hasBody(body.getNoticeId(), body.getLang())){
				// DBに登録されている
				final String selection = "notice_id =? AND lang =?";
		        final String[] selectionArgs = {body.getNoticeId(), body.getLang()};
				
				// notice_idとlangをキーに更新処理を行う
				// 一致するデータは1つのはず
				if(updateRows("notice_body", body.toContentValues(), selection, selectionArgs) != 1){
					result = false;
				}
				
			}else{
				// DBに登録されていない
				if(insertRow("notice_body", body.toContentValues()) <= 0){
					result = false;
				}
			}
			
		}else{
			result = false;
		}
		
		return result;
		
	}
	
	/**
	 * ファイル情報の保存を行う。
	 * @param file ファイル情報
	 * @return true：保存完了。 false：失敗
	 */
	public boolean saveFile(NoticeFile file){
		
		boolean result = true;
		if(file != null){
			file.setUpdateDate(System.currentTimeMillis());
			
			if(hasFile(file.getNoticeId())){
				// DBに登録されている
				final String selection = "notice_id =?";
		        final String[] selectionArgs = {file.getNoticeId()};
				
				// notice_idをキーに更新処理を行う
				// 一致するデータは1つのはず
				if(updateRows("notice_file", file.toContentValues(), selection, selectionArgs) != 1){
					result = false;
				}
				
			}else{
				// DBに登録されていない
				if(insertRow("notice_file", file.toContentValues()) <= 0){
					result = false;
				}
			}
			
		}else{
			result = false;
		}
		
		return result;
	}
	
	/**
	 * ヘッダ情報の保存を行う。
	 * @param header ヘッダ情報
	 * @return true：保存完了。 false：失敗
	 */
	public boolean saveHeader(NoticeHeader header){
		boolean result = true;
		if(header != null){
			
			if(hasHeader(header.getNoticeId())){
				// DBに登録されている
				final String selection = "notice_id =?";
		        final String[] selectionArgs = {header.getNoticeId()};
				
				// notice_idをキーに更新処理を行う
				if(updateRows("notice_header", header.toContentValues(), selection, selectionArgs) <= 0){
					result = false;
				}
				
			}else{
				// DBに登録されていない
				if(insertRow("notice_header", header.toContentValues()) <= 0){
					result = false;
				}
			}
			
		}else{
			result = false;
		}
		
		return result;
	}
	
	
    /**
     * お知らせ既読情報を登録します.
     * @param readState Read State
     * @return 成否
     */
	public boolean saveReadState(ReadState readState) {
		readState.setUpdateDate(System.currentTimeMillis());

		return insertRow("read_state", readState.toContentValues()) > 0;
	}

	/**
	 * すべてのお知らせIDリストを取得する
	 * @return お知らせIDリスト
	 */
	public List<String> getAllNoticeIds() {
		return queryNoticeIds(null, null);
	}
	
	/**
	 * 指定以外のお知らせIDリストを取得する　
	 * @param noticeIds お知らせIDリスト
	 * @return お知らせIDリスト
	 */
	public List<String> getNoticeIdsExcluding(List<String> noticeIds){
		if (noticeIds == null || noticeIds.isEmpty()) {
			return queryNoticeIds(null, null);
		} else {
			
			String selection = "notice_id" +" NOT IN ("+buildPlaceholders(noticeIds.size());
			selection = selection + ")";
			String[] selectionArgs = noticeIds.toArray(new String[noticeIds.size()]);
			return queryNoticeIds(selection, selectionArgs);
		}
	}
	
	/**
	 * 指定のお知らせIDのお知らせ情報を削除する。
	 * @param noticeIds お知らせID
	 * @return true：成功
	 */
	public boolean deleteNotices(List<String> noticeIds){
		if (!(noticeIds == null || noticeIds.isEmpty())) {
	        
	        // 削除条件
			String selection = "notice_id" +" IN ("+buildPlaceholders(noticeIds.size()) + ")";
			String[] selectionArgs = noticeIds.toArray(new String[noticeIds.size()]);
			
			deleteRows("notice_header", selection, selectionArgs);
			deleteRows("notice_body", selection, selectionArgs);
			deleteRows("notice_file", selection, selectionArgs);
		}
		
		return true;
	}
}
