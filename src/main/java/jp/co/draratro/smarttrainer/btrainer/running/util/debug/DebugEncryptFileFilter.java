/*
 * Accepts a path only when it names an existing regular file, so directories drop out of any
 * listing this filter is applied to.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import java.io.File;
import java.io.FileFilter;

class DebugEncryptFileFilter implements FileFilter  {

    final DebugEncryptActivity activity;

    /**
     * コンストラクタ
     * @param activity
     */
    DebugEncryptFileFilter(final DebugEncryptActivity activity) {
        this.activity = activity;
    }

    /* ***************************************************
     * func FileFilter
     *************************************************** */
    @Override
    public boolean accept(final File file) {
        // File.isFile also returns false for a path that does not exist.
        return file.isFile();
    }
}
