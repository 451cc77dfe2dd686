/*
 * Opens the file that an app data upload will be written into and reports command result code 18
 * to the host. The header's second byte picks the target directory, and the bytes after a 10-byte
 * header give the file name. The opened streams are stored on the device for DataWriteTask to
 * write to and OutputFileCloser to close. The result is reported whether or not a file was opened.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParamAppDataHeader;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandResult;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.util.CharsetCodec;

class OutputFileOpener implements Runnable {
    final StubDevice device;
    final CommandParamAppDataHeader header;

    OutputFileOpener(StubDevice device, CommandParamAppDataHeader header) {
        super();
        this.device = device;
        this.header = header;
    }

    @Override
    public void run() {
        String direcotryPath = null;
        // Only types 0, 16, 33 and 65 map to a directory; any other type leaves the path null, so
        // no file is opened.
        switch(this.header.param[1]) {
            case 0: {
                direcotryPath = StubDevice.agpsDir;
                break;
            }
            case 16: {
                direcotryPath = StubDevice.profileDir;
                break;
            }
            case 33: {
                direcotryPath = StubDevice.workoutDir;
                break;
            }
            case 65: {
                direcotryPath = StubDevice.toneDir;
                break;
            }
        }

        if(direcotryPath != null) {
            byte dataType = this.header.param[1];
            // the file name follows a 10 byte header
            byte[] nameBytes = new byte[this.header.param.length - 10];
            System.arraycopy(this.header.param, 10, nameBytes, 0, nameBytes.length);

            String fileName = CharsetCodec.bytesToString(nameBytes);
            if(dataType == 65) {
                // For type 65 the "A:/" prefix is stripped, matching MappedFile's naming; for
                // example "A:/MUSIC/x.mp3" becomes "MUSIC/x.mp3".
                fileName = fileName.replace("A:/", "");
            }

            try {
                File target = new File(direcotryPath + fileName);
                // The file is opened only when its canonical path lies within the chosen
                // directory, so a name like "../x" that resolves outside it opens nothing. A
                // failure to resolve either path is logged.
                if(isInsideDirectory(new File(direcotryPath), target)) {
                    this.device.output = new FileOutputStream(target);
                    this.device.bufferedOutput = new BufferedOutputStream(this.device.output);
                }
            }
            catch(FileNotFoundException e) {
                Logger2.logException(e);
            }
            catch(IOException e) {
                Logger2.logException(e);
            }
        }

        this.device.host.onCommandResult(18, (CommandResult) null);
    }

    /**
     * Canonicalises both paths and adds a separator to the base, so a sibling such as
     * /data/tone2/x does not count as inside /data/tone. The directory itself also fails, because
     * its canonical path lacks the trailing separator.
     */
    private static boolean isInsideDirectory(File directory, File target) throws IOException {
        String basePath = directory.getCanonicalPath();
        if(!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }
}
