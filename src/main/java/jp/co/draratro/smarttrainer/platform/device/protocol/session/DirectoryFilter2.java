/*
 * File filter that accepts a path only when it names an existing directory; the device it holds
 * plays no part in the decision.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter2 implements FileFilter {
    final StubDevice device;

    DirectoryFilter2(StubDevice device) {
        super();
        this.device = device;
    }

    @Override
    public boolean accept(File pathName) {
        return pathName.isDirectory();
    }
}
