/*
 * Accepts any directory entry, file or folder, whose name contains "-s";
 * StubDevice.startLogTransfer uses it to choose which log files to send.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import java.io.File;
import java.io.FilenameFilter;

class DashNameFilter
implements FilenameFilter {
    final StubDevice owner;

    DashNameFilter(StubDevice owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File file, String fileName) {
        return fileName.matches(".*-s.*");
    }
}
