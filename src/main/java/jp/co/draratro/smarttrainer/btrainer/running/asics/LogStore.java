/*
 * Gives each user a log directory under the external cache path, named by the user id. The
 * pre-1300 migration moves a shared "log" file and every "mm"-prefixed file from the cache root
 * into that user's directory. It stops at the first failed move and reports false.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;

import java.io.File;

import jp.co.draratro.smarttrainer.platform.common.file.FileUtil;
import jp.co.draratro.smarttrainer.platform.util.storage.AppStorage;

public class LogStore extends UserPreferenceStore implements BackupDataAccessor {

    private String basePath;

    public LogStore(Context context) {
        super(context);
        // The root is computed once at construction through an overridable method, and every
        // getLogDirectory call builds on it.
        basePath = getLogRootDirectory(context);
    }

    @Override
    public String getLogDirectory() {
        // E.g. basePath "/cache" and user 7 gives "/cache/7/" with a trailing separator; null is
        // returned when the directory neither exists nor can be created.
        File logDir = new File(basePath + File.separator + String.valueOf(getUserId()));
        boolean exists = logDir.exists() || logDir.mkdirs();
        if (exists) {
            return logDir.getAbsolutePath() + File.separator;
        } else {
            return null;
        }
    }

    protected String getLogRootDirectory(Context context) {
        return AppStorage.getExternalCachePath(context);
    }

    @Override
    public boolean migrateLogFiles(Context context, int lastVersionCode, int currentVersionCode) {
        if (lastVersionCode < 1300) {
            File userDir = AppStorage.getExternalCacheFile(context,
                    String.valueOf(getUserId()));
            boolean exists = userDir != null && (userDir.exists() || userDir.mkdirs());
            if (exists) {
                File oldLog = AppStorage.getExternalCacheFile(context, "log");
                if (oldLog != null && oldLog.exists()) {
                    File newLog = new File(userDir, "log");
                    // Any file already at the destination is deleted first, so the old file
                    // replaces it.
                    newLog.delete();
                    if (!FileUtil.moveFile(oldLog, newLog)) {
                        // Returns false on the first failed move; files moved before that stay in
                        // the user directory.
                        return false;
                    }
                }
                File dir = AppStorage.getExternalCacheDir(context);
                File[] files = (dir != null) ? dir.listFiles(new MmFileFilter(this)) : null;
                if (files != null && files.length > 0) {
                    for (File oldFile : files) {
                        File newFile = new File(userDir, oldFile.getName());
                        newFile.delete();
                        if (!FileUtil.moveFile(oldFile, newFile)) {
                            return false;
                        }
                    }
                }
            }
        }
        // Also returns true when there was nothing to migrate or when the user directory could not
        // be created.
        return true;
    }
}
