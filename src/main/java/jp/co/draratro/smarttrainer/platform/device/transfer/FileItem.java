/*
 * DataItem for a file on disk. When the file exists, its name, absolute path and length are taken
 * at construction; otherwise the path is null, the size is 0 and the name stays unset.
 */
package jp.co.draratro.smarttrainer.platform.device.transfer;

import java.io.File;

/**
 * File item.
 */
public class FileItem extends DataItem {
    private final String path;

    public FileItem(File file, byte type, int level, int offset, byte flags) {
        super(type, level, offset, flags);

        if (file.exists()) {
            setName(file.getName());
            path = file.getAbsolutePath();
            setSize((int) file.length());
        } else {
            path = null;
            setSize(0);
        }
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }
}
