/*
 * Accepts regular files only. When a pattern is given, the whole name must match it as a regular
 * expression; a null pattern accepts every file, and directories are always rejected.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import java.io.File;
import java.io.FileFilter;

class NameFilter2 implements FileFilter {
    final String pattern;
    final StubDevice device;

    NameFilter2(StubDevice device, String pattern) {
        super();
        this.device = device;
        this.pattern = pattern;
    }

    @Override
    public boolean accept(File file) {
        if(this.pattern != null) {
            if(file.isFile() && file.getName().matches(this.pattern)) {
                return true;
            }

            return false;
        }

        return file.isFile();
    }
}
