/*
 * Writes a string as UTF-8 to a named file in the app's external files directory, on the thread
 * started by JogSensorService.writeLogAsync. If that directory is unavailable, nothing is written.
 * I/O errors are logged rather than thrown. A file with the same name is overwritten, because the
 * stream is opened without append.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.sensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import jp.co.draratro.smarttrainer.btrainer.running.model.LocaleConstants;
import jp.co.draratro.smarttrainer.platform.util.storage.AppStorage;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

class LogFileWriter implements Runnable {
    final JogSensorService service;

    final String fileName;

    final String content;

    LogFileWriter(final JogSensorService service, final String fileName, final String content) {
        this.service = service;
        this.fileName = fileName;
        this.content = content;
    }

    public void run() {
        File logFile = null;
        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        // A null directory skips the whole write silently.
        File extDir = AppStorage.getExternalFilesDirectory(service.getApplicationContext());
        if (extDir != null) {
            logFile = new File(extDir, fileName);
            try {
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                fileOutputStream = new FileOutputStream(logFile);
                outputStreamWriter = new OutputStreamWriter(fileOutputStream,
                        LocaleConstants.utf8Charset);
                outputStreamWriter.write(content);
                outputStreamWriter.flush();
            } catch (IOException e) {
                // Failures are only logged; run returns nothing, so the service never learns
                // whether the write succeeded.
                Logger2.logException(e);
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        Logger2.logException(e);
                    }
                }
                if (outputStreamWriter != null) {
                    try {
                        outputStreamWriter.close();
                    } catch (IOException e) {
                        Logger2.logException(e);
                    }
                }
            }
        }
    }
}
