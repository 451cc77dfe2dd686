/*
 * Keeps only directories, which lets StubDevice.listMatchingFiles recurse into each subfolder.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter
implements FileFilter {
    final StubDevice owner;

    DirectoryFilter(StubDevice owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
