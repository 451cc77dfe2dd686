/*
 * Reads a UTF-8 text file line by line and hands each line, without its line terminator, to the
 * subclass's processLine. A path that does not exist, is not a regular file or cannot be read is
 * skipped without any log entry. An I/O error is logged and ends the loop, and lines already
 * handed over stay processed. The finally block closes the reader whenever it was opened, even if
 * processLine throws.
 */
package jp.co.draratro.smarttrainer.platform.device.comm.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

public abstract class FileLineReader {
    protected abstract void processLine(String line);

    protected void readFile(File file) {
        if (file.exists() && file.isFile() && file.canRead()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8")));
                while (true) {
                    String buffer;
                    buffer = reader.readLine();
                    // readLine returns null only at end of file, which is the normal way out of
                    // the loop.
                    if (buffer==null){
                        break;
                    }
                    processLine(buffer);
                }
            } catch (FileNotFoundException e2) {
                Logger2.logException(e2);
            } catch (IOException e3) {
                Logger2.logException(e3);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e4) {
                        Logger2.logException(e4);
                    }
                }
            }
        }
    }
}
