/*
 * Serves a FileItem's file as a buffered stream for StreamSource. openStream opens the file once
 * and reuses that stream on later calls. It returns null when the item or its path is null or the
 * file can't be opened. closeStream closes the file stream and then the buffered wrapper, clearing
 * both fields so a later open reads the file from the start.
 */
package jp.co.draratro.smarttrainer.platform.device.transfer;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * Stream source whose input stream is backed by a file.
 */
public class FileStreamSource extends StreamSource {
    private FileInputStream fileStream;
    private BufferedInputStream bufferedStream;

    public FileStreamSource(FileItem fileItem, int bufferSize) {
        super(fileItem, bufferSize);
    }

    @Override
    protected InputStream openStream(DataItem item) {
        FileItem fileItem = item != null ? (FileItem) item : null;
        // A FileItem built from a missing file has a null path, so it yields null here and open()
        // returns false.
        if (fileItem != null && fileItem.getPath() != null) {
            try {
                if (bufferedStream == null) {
                    fileStream = new FileInputStream(fileItem.getPath());
                    bufferedStream = new BufferedInputStream(fileStream);
                }

                return bufferedStream;
            } catch (FileNotFoundException e) {
                Logger2.logException(e);
            }
        }

        return null;
    }

    @Override
    protected void closeStream() {
        // Each stream is closed in its own try block, so a failure on one is logged and does not
        // stop the other from being closed and cleared.
        if (fileStream != null) {
            try {
                fileStream.close();
            } catch (IOException e) {
                Logger2.logException(e);
            }

            fileStream = null;
        }

        if (bufferedStream != null) {
            try {
                bufferedStream.close();
            } catch (IOException e) {
                Logger2.logException(e);
            }

            bufferedStream = null;
        }
    }
}
