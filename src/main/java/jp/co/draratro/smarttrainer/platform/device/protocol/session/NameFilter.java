/*
 * Accepts only regular files whose whole name matches the regex; directories are left to
 * DirectoryFilter for recursion in listMatchingFiles.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import java.io.File;
import java.io.FileFilter;

class NameFilter
implements FileFilter {
    final StubDevice owner;
    final String pattern;

    NameFilter(StubDevice owner, String pattern) {
        this.owner = owner;
        this.pattern = pattern;
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().matches(this.pattern);
    }
}
