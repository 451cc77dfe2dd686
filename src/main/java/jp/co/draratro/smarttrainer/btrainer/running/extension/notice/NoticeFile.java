/*
 * Represents one notice_file row that links a notice to a downloaded file. In memory it keeps the
 * full path, while the table stores the path relative to StorageManager's download folder. Both
 * conversions use that folder plus a separator as the base. NoticeDao.saveFile writes it, and
 * getFiles reads it back through the cursor constructor.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.notice;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.File;

import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;

/**
 * お知らせ情報ファイルテーブルに対応するレコード.
 */
public class NoticeFile extends NoticeRecord {
    private String fullPath;

    /**
     * コンストラクタ.
     * 
     * @param noticeId
     *            お知らせID
     * @param fullPath
     *            ファイルのフルパス
     */
    public NoticeFile(String noticeId, String fullPath) {
        super(noticeId);
        setFullPath(fullPath);
    }

    private void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public static String createTableSql() {
        StringBuilder details = new StringBuilder(255);

        details.append("CREATE TABLE notice_file (");
        details.append("_id");
        details.append(" INTEGER PRIMARY KEY AUTOINCREMENT, notice_id TEXT NOT NULL, ");
        details.append("file_path TEXT NOT NULL, ");
        details.append("update_date");
        details.append(" INTEGER NOT NULL)");

        return details.toString();
    }

    /**
     * If the cursor has no file_path column, fullPath stays null.
     */
    public NoticeFile(Cursor cursor) {
        super(cursor);

        final int filePathIndex = cursor.getColumnIndex("file_path");

        if (filePathIndex != -1) {
        	setFilePath(cursor.getString(filePathIndex));
        }
    }

    /**
     * Rebuilds the full path by prefixing the download folder and a separator, so a stored
     * "img/a.png" becomes that folder, a separator, then "img/a.png".
     */
    private void setFilePath(String relativePath) {
        fullPath = StorageManager.getDownloadPath() + File.separator
                + relativePath;
    }

    @Override
    protected ContentValues toContentValues() {
        ContentValues contentValues = super.toContentValues();

        contentValues.put("file_path", getRelativePath());

        return contentValues;
    }

    /**
     * ダウンロードフォルダからの相対パスに変換する.
     * 
     * @param filePath フルパス
     * @return 相対パス。ダウンロードフォルダ配下でない場合は空文字
     */
    protected String toRelativePath(String filePath) {
        final String base = StorageManager.getDownloadPath() + File.separator;

        if (filePath.startsWith(base)) {
            return filePath.substring(base.length());
        } else {
            return "";
        }
    }

    public String getFullPath() {
        return fullPath;
    }

    public String getRelativePath() {
        return toRelativePath(fullPath);
    }

}
