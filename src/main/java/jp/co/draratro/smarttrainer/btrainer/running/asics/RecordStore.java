/*
 * Lists, deletes and saves run logs; saving takes a raw byte array and a backup key.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.runlog.RunLog;

public interface RecordStore {

	public List<RunLog> getRunLogs();

	/**
	 * 指定したRunLogの削除。
	 */
	public boolean deleteRunLog(RunLog log);

	/**
	 * runLogを保存する。
	 * 保存時にファイル一つに対して、100件のログを保持する。
	 */
	public boolean saveRunLogs(final byte[] result, final String backupKey);

}
