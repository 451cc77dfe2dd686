/*
 * Declares access to a log directory path and a migration of log files from an export version to
 * an import version.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;

public interface BackupDataAccessor {

	public String getLogDirectory();

	public boolean migrateLogFiles(Context context, int exportVersion,
			int importVersion);

}
