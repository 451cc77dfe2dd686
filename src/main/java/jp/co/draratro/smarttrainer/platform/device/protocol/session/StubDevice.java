/*
 * Simulates a device on its own HandlerThread: sendCommand maps each command code either to an
 * immediate status or to a Runnable posted on that thread, which later calls the host set through
 * setCallback. Transfers run on shared state that the start and send methods set up:
 * files/fileIndex, voiceFiles/voiceIndex, toneFiles/toneIndex and the open input streams. Each
 * transfer begins with a header event, and header, result and finished events then move it to the
 * next chunk, the next name or the next file. setCallback must be called before any command.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol.session;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapCallback;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParam;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParamAppCommand;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParamAppData;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParamAppDataFinished;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParamAppDataHeader;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParamConnect;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParamDeviceDataResult;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandResultAppCommand;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParam;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParamDeviceDataFinished;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParamDeviceDataHeader;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

// Simulated device that answers Atcap commands from files on external storage
public class StubDevice
extends AtcapRx {
    /**
     * Read once when the class loads; every directory path below is built from it and ends with a
     * slash.
     */
    private static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String logDir = StubDevice.storageRoot + "/smash/log_dev/";
    private static final String voiceDir = StubDevice.storageRoot + "/smash/voice_dev/";
    static final String toneDir = StubDevice.storageRoot + "/smash/12tone_dev/";
    static final String profileDir = StubDevice.storageRoot + "/smash/profile_dev/";
    static final String workoutDir = StubDevice.storageRoot + "/smash/workout_dev/";
    static final String agpsDir = StubDevice.storageRoot + "/smash/agps_dev/";
    /**
     * Set by setCallback and read on the handler thread by the posted tasks.
     */
    AtcapCallback host;
    /**
     * The current single-list transfer: sendLogFile and sendVoiceFile set a one-element list, and
     * startLogTransfer sets the matching log files. handleDeviceDataHeader opens files[fileIndex],
     * and handleDeviceDataFinished steps fileIndex forward.
     */
    private File[] files;
    private int fileIndex;
    /**
     * Filled by startVoiceTransfer and never null after that; FileListTask reads one name per run
     * as voiceIndex advances.
     */
    File[] voiceFiles;
    int voiceIndex;
    /**
     * Set by startToneTransfer, and null when no tone file matches; toneIndex is stepped by
     * handleDeviceDataFinished.
     */
    File[] toneFiles;
    int toneIndex;
    /**
     * Opened for files[fileIndex] by handleDeviceDataHeader, then closed and set to null by
     * handleDeviceDataFinished.
     */
    BufferedInputStream input;
    FileInputStream fileStream;
    /**
     * Reset to 0, together with names, when a type-64 header arrives.
     */
    int readOffset;
    FileOutputStream output;
    BufferedOutputStream bufferedOutput;
    /**
     * These are the values handleAppCommand reports back: code 43 adds to sequence, code 58
     * replaces limit, and codes 26 and 11 replace volume and mode.
     */
    private int sequence = 5;
    private int limit = 10;
    private int volume = 0;
    private int mode = 1;
    String[] names = null;
    /**
     * Holds the handler's looper; the handler runs every posted task on that one thread, one at a
     * time, in posting order.
     */
    private volatile Looper looper;
    private Handler handler;

    public StubDevice() {
        HandlerThread thread = new HandlerThread("Atcap Rx Stub");
        thread.start();
        // getLooper waits until the started thread has created its looper, so the handler is bound
        // to a live looper.
        this.looper = thread.getLooper();
        this.handler = new Handler(this.looper);
    }

    /**
     * Counts the entries in path that NameFilter2 accepts with pattern and, when recursive, adds
     * the count of each subdirectory; a path that is not a directory counts as 0. For example, 2
     * matches at the top and 3 in one subfolder give 5.
     */
    private int countFiles(String path, boolean isRecursive, String pattern) {
        int count = 0;
        File dir = new File(path);
        if (dir.isDirectory()) {
            count = dir.listFiles(new NameFilter2(this, pattern)).length + 0;
            if (isRecursive) {
                for (File subDir : dir.listFiles(new DirectoryFilter2(this))) {
                    count += this.countFiles(subDir.getAbsolutePath(), isRecursive, pattern);
                }
            }
        }
        return count;
    }

    // Builds a canned reply for the app command; unsupported codes yield 61441
    private int handleAppCommand(CommandParamAppCommand command) {
        // This is the immediate return value for sendCommand; the reply itself is posted only at
        // the end, and only when a case has filled resultMessage.param.
        int result = 0;
        CommandResultAppCommand resultMessage = new CommandResultAppCommand();
        resultMessage.param = null;
        // Byte 1 selects the case and is compared as a signed byte. Byte 2 is echoed at index 2 of
        // each reply, and for several codes it separates a store request (1) from a read (2).
        byte commandCode = command.param[1];
        switch (commandCode) {
            // No reply is built, so nothing is posted for these codes.
            default:
                result = 61441;
                break;
            // Five-byte replies carry only the echoed bytes 1 and 2; nine-byte replies also set
            // byte 3 to 1 and hold a 4-byte big-endian value at bytes 5-8.
            case 0:
            case 65:
                resultMessage.param = new byte[5];
                resultMessage.param[1] = command.param[1];
                resultMessage.param[2] = command.param[2];
                break;
            // The negative labels match bytes 0xAE and 0xAF, which read as -82 and -81 when
            // signed.
            case -82:
                resultMessage.param = new byte[5];
                resultMessage.param[1] = command.param[1];
                resultMessage.param[2] = command.param[2];
                break;
            case -81:
                resultMessage.param = new byte[5];
                resultMessage.param[1] = command.param[1];
                resultMessage.param[2] = command.param[2];
                break;
            // Only byte 2 values 16 and 17 get a reply; any other value leaves param null, so
            // nothing is posted and 0 is returned.
            case 0x10: {
                switch (command.param[2]) {
                    case 16: {
                        resultMessage.param = new byte[5];
                        resultMessage.param[1] = command.param[1];
                        resultMessage.param[2] = command.param[2];
                        break;
                    }
                    case 17: {
                        resultMessage.param = new byte[9];
                        resultMessage.param[1] = command.param[1];
                        resultMessage.param[2] = command.param[2];
                        resultMessage.param[3] = 1;
                        // Reports a fixed value of 1.
                        System.arraycopy(this.intToBytes(1), 0, resultMessage.param, 5, 4);
                    }
                }
                break;
            }
            case 57: {
                resultMessage.param = new byte[9];
                resultMessage.param[1] = command.param[1];
                resultMessage.param[2] = command.param[2];
                resultMessage.param[3] = 1;
                // Counts voiceDir entries at the top level only, passing null as the pattern.
                System.arraycopy(this.intToBytes(this.countFiles(voiceDir, false, null)), 0, resultMessage.param, 5, 4);
                break;
            }
            case 26: {
                resultMessage.param = new byte[9];
                if (command.param[2] == 1) {
                    // Only a store request takes byte 7 as the new volume; every reply carries the
                    // volume as it now stands.
                    this.volume = command.param[7];
                }
                resultMessage.param[1] = command.param[1];
                resultMessage.param[2] = command.param[2];
                resultMessage.param[3] = 1;
                System.arraycopy(this.intToBytes(this.volume), 0, resultMessage.param, 5, 4);
                break;
            }
            case 73: {
                resultMessage.param = new byte[9];
                resultMessage.param[1] = command.param[1];
                resultMessage.param[2] = command.param[2];
                resultMessage.param[3] = 1;
                // Codes 73 and 64 both count names ending in txt anywhere under toneDir,
                // subfolders included.
                System.arraycopy(this.intToBytes(this.countFiles(toneDir, true, ".*txt")), 0, resultMessage.param, 5, 4);
                break;
            }
            case 64: {
                resultMessage.param = new byte[9];
                resultMessage.param[1] = command.param[1];
                resultMessage.param[2] = command.param[2];
                resultMessage.param[3] = 1;
                System.arraycopy(this.intToBytes(this.countFiles(toneDir, true, ".*txt")), 0, resultMessage.param, 5, 4);
                break;
            }
            case 11: {
                resultMessage.param = new byte[9];
                if (command.param[2] == 1) {
                    // Follows the same store-then-report rule as volume, applied to mode, which
                    // starts at 1.
                    this.mode = command.param[7];
                }
                resultMessage.param[1] = command.param[1];
                resultMessage.param[2] = command.param[2];
                resultMessage.param[3] = 1;
                System.arraycopy(this.intToBytes(this.mode), 0, resultMessage.param, 5, 4);
                break;
            }
            case 43: {
                resultMessage.param = new byte[9];
                resultMessage.param[1] = command.param[1];
                resultMessage.param[2] = command.param[2];
                resultMessage.param[3] = 1;
                byte[] sqData = new byte[4];
                // A store request reads bytes 4-7 as a big-endian int, adds them to sequence and
                // echoes those four bytes; for example, sequence 5 plus 3 becomes 8, but the reply
                // shows 3. A read request returns the current sequence, and any other byte 2
                // leaves bytes 5-8 zero. The sum wraps on int overflow.
                if (command.param[2] == 1) {
                    System.arraycopy(command.param, 4, sqData, 0, sqData.length);
                    this.sequence += this.bytesToInt(sqData);
                } else if (command.param[2] == 2) {
                    System.arraycopy(this.intToBytes(this.sequence), 0, sqData, 0, sqData.length);
                }
                System.arraycopy(sqData, 0, resultMessage.param, 5, sqData.length);
                break;
            }
            case 41: {
                resultMessage.param = new byte[9];
                resultMessage.param[1] = command.param[1];
                resultMessage.param[2] = command.param[2];
                resultMessage.param[3] = 1;
                // Counts log files whose names contain -s, at the top level only.
                System.arraycopy(this.intToBytes(this.countFiles(logDir, false, ".*-s.*")), 0, resultMessage.param, 5, 4);
                break;
            }
            case 35: {
                // Byte 2 == 3 gets a five-byte reply; any other value gets a nine-byte reply with
                // byte 8 set to 1. Case 49 below has the same shape.
                if (command.param[2] == 3) {
                    resultMessage.param = new byte[5];
                    resultMessage.param[1] = command.param[1];
                    resultMessage.param[2] = command.param[2];
                    resultMessage.param[3] = 0;
                    resultMessage.param[4] = 0;
                    break;
                }
                resultMessage.param = new byte[9];
                resultMessage.param[1] = command.param[1];
                resultMessage.param[2] = command.param[2];
                resultMessage.param[3] = 1;
                resultMessage.param[8] = 1;
                break;
            }
            case 49: {
                if (command.param[2] == 3) {
                    resultMessage.param = new byte[5];
                    resultMessage.param[1] = command.param[1];
                    resultMessage.param[2] = command.param[2];
                    resultMessage.param[3] = 0;
                    resultMessage.param[4] = 0;
                    break;
                }
                resultMessage.param = new byte[9];
                resultMessage.param[1] = command.param[1];
                resultMessage.param[2] = command.param[2];
                resultMessage.param[3] = 1;
                resultMessage.param[8] = 1;
                break;
            }
            case 34: {
                resultMessage.param = new byte[9];
                resultMessage.param[1] = command.param[1];
                resultMessage.param[2] = command.param[2];
                resultMessage.param[3] = 1;
                // A missing log directory reports 0; DataFileFilter decides which entries count.
                File dir = new File(logDir);
                int totalLog = 0;
                if (dir.exists()) {
                    totalLog = dir.listFiles(new DataFileFilter(this)).length;
                }
                System.arraycopy(this.intToBytes(totalLog), 0, resultMessage.param, 5, 4);
                break;
            }
            case 48: {
                resultMessage.param = new byte[9];
                resultMessage.param[1] = command.param[1];
                resultMessage.param[2] = command.param[2];
                resultMessage.param[3] = 1;
                resultMessage.param[8] = 1;
                break;
            }
            case 33: {
                resultMessage.param = new byte[5];
                resultMessage.param[1] = command.param[1];
                resultMessage.param[2] = command.param[2];
                break;
            }
            case 42: {
                resultMessage.param = new byte[5];
                resultMessage.param[1] = command.param[1];
                resultMessage.param[2] = command.param[2];
                break;
            }
            case 58: {
                resultMessage.param = new byte[9];
                resultMessage.param[1] = command.param[1];
                resultMessage.param[2] = command.param[2];
                resultMessage.param[3] = 1;
                byte[] sqData = new byte[4];
                // Unlike sequence, limit is replaced rather than added to, so storing 20 makes
                // later reads report 20.
                if (command.param[2] == 1) {
                    System.arraycopy(command.param, 4, sqData, 0, sqData.length);
                    this.limit = this.bytesToInt(sqData);
                } else if (command.param[2] == 2) {
                    System.arraycopy(this.intToBytes(this.limit), 0, sqData, 0, sqData.length);
                }
                System.arraycopy(sqData, 0, resultMessage.param, 5, sqData.length);
                break;
            }
        }
        // Posting delivers the reply on the handler thread after sendCommand has returned, in
        // order with the other posted tasks.
        if (resultMessage.param != null) {
            this.handler.post(new CommandDispatchTask(this, resultMessage, commandCode, command));
        }
        return result;
    }

    private void postDeviceCommand(byte commandCode, int dataType) {
        this.handler.post(new StreamChunkSender(this, commandCode, dataType));
    }

    /**
     * Every file transfer starts here; FileHeaderTask tells the host the type, position, size and
     * name.
     */
    private void postFileCommand(File file, byte direction, int index) {
        this.handler.post(new FileHeaderTask(this, file, direction, index));
    }

    /**
     * Replaces the file list with this one log file so that header and finished handling act on
     * it; logType becomes the header's position byte.
     */
    void sendLogFile(String logFile, int logType) {
        this.files = new File[1];
        this.files[0] = new File(logDir + logFile);
        this.fileIndex = 0;
        this.postFileCommand(this.files[this.fileIndex], (byte)35, logType);
    }

    /**
     * Like the other post helpers, this only queues a task; no work is done on the caller's
     * thread.
     */
    private void postAppData(CommandParamAppData data) {
        this.handler.post(new DataWriteTask(this, data));
    }

    private void postAppDataFinished(CommandParamAppDataFinished params) {
        this.handler.post(new OutputFileCloser(this));
    }

    private void postAppDataHeader(CommandParamAppDataHeader data) {
        this.handler.post(new OutputFileOpener(this, data));
    }

    private void postConnect(CommandParamConnect params) {
        this.handler.post(new CompletionTask(this));
    }

    /**
     * Routes a command-22 result by its type byte: 48 posts FileListTask for the next voice name,
     * 64 posts FileChunkSender, and any other type posts a StreamChunkSender with the type and
     * byte 2.
     */
    private void handleDeviceDataResult(CommandParamDeviceDataResult result) {
        if (result.param[1] == 48) {
            this.postDeviceDataEnd();
        } else if (result.param[1] == 64) {
            this.postDeviceDataNext();
        } else {
            this.postDeviceCommand(result.param[1], result.param[2]);
        }
    }

    /**
     * Handles a finished event for a file. Types other than 48 close the open streams and move to
     * the next file of the same list (toneFiles for 64, files otherwise), announcing it with its
     * 1-based position.
     */
    private void handleDeviceDataFinished(EventParamDeviceDataFinished event) {
        if (event.param[1] != 48) {
            // Closing comes first so the next header opens a fresh stream; a close failure is only
            // logged, and the move to the next file still happens.
            try {
                if (this.input != null) {
                    this.input.close();
                    this.input = null;
                }
                if (this.fileStream != null) {
                    this.fileStream.close();
                    this.fileStream = null;
                }
            }
            catch (IOException e) {
                Logger2.logException(e);
            }
            if (event.param[1] == 64) {
                // Byte 2 is compared with the list length, not with the index. For example, with 3
                // tone files and byte 2 = 1, toneIndex goes from 0 to 1 and the second file is
                // announced as position 2.
                if (this.toneFiles != null && event.param[2] < this.toneFiles.length) {
                    ++this.toneIndex;
                    this.postFileCommand(this.toneFiles[this.toneIndex], event.param[1], this.toneIndex + 1);
                }
            } else if (this.files != null && event.param[2] < this.files.length) {
                ++this.fileIndex;
                this.postFileCommand(this.files[this.fileIndex], event.param[1], this.fileIndex + 1);
            }
        }
    }

    /**
     * Handles a header event: 48 posts FileListTask, 64 clears names and readOffset before posting
     * FileChunkSender, and any other type opens files[fileIndex] and posts its first
     * StreamChunkSender.
     */
    private void handleDeviceDataHeader(EventParamDeviceDataHeader header) {
        if (header.param[1] == 48) {
            this.postDeviceDataEnd();
        } else if (header.param[1] == 64) {
            this.names = null;
            this.readOffset = 0;
            this.postDeviceDataNext();
        } else {
            try {
                // The stream stays open across chunk tasks until handleDeviceDataFinished closes
                // it; a missing file is only logged, and no chunk is posted.
                this.fileStream = new FileInputStream(this.files[this.fileIndex]);
                this.input = new BufferedInputStream(this.fileStream);
                this.postDeviceCommand(header.param[1], header.param[2]);
            }
            catch (FileNotFoundException fnfe) {
                Logger2.logException(fnfe);
            }
        }
    }

    /**
     * Big-endian, which is ByteBuffer's default order: 300 becomes 00 00 01 2C.
     */
    byte[] intToBytes(int value) {
        return this.intToBytesOfWidth(value, 4);
    }

    /**
     * Width 2 writes the low 16 bits as a short; any other width writes a 4-byte int. So widths 0,
     * 1 and 3 throw BufferOverflowException, and width 8 leaves four trailing zero bytes.
     */
    byte[] intToBytesOfWidth(int value, int width) {
        ByteBuffer buffer = ByteBuffer.allocate(width);
        if (width == 2) {
            buffer.putShort((short)value);
        } else {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    /**
     * Collects the matching regular files in dir, then, when recursive, those of each
     * subdirectory, depth-first. A dir whose listing fails adds nothing at its own level, and the
     * result is never null.
     */
    private File[] listMatchingFiles(File dir, boolean isRecursive, String pattern) {
        ArrayList<File> fileList = new ArrayList<>();
        File[] regularFiles = dir.listFiles(new NameFilter(this, pattern));
        if (regularFiles != null && regularFiles.length > 0) {
            for (File file : regularFiles) {
                fileList.add(file);
            }
        }
        if (isRecursive) {
            for (File subDir : dir.listFiles(new DirectoryFilter(this))) {
                File[] subFiles = this.listMatchingFiles(subDir, isRecursive, pattern);
                if (subFiles == null) continue;
                for (File file2 : subFiles) {
                    fileList.add(file2);
                }
            }
        }
        return fileList.toArray(new File[0]);
    }

    /**
     * Reads the first four bytes big-endian; a shorter array throws BufferUnderflowException.
     */
    private int bytesToInt(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getInt();
    }

    /**
     * Returns null rather than an empty list when rootPath is not a directory or nothing matches,
     * which startToneTransfer checks for. Files found under toneDir are rewrapped as MappedFile by
     * their absolute path.
     */
    private List<File> listTargetFiles(String rootPath, boolean isRecursive, String pattern) {
        List<File> fileList = null;
        File rootDir = new File(rootPath);
        if (rootDir.isDirectory()) {
            File[] files = this.listMatchingFiles(rootDir, isRecursive, pattern);
            if (files != null && files.length > 0) {
                // This is an exact string match, so the same folder given without the trailing
                // slash is not treated as toneDir.
                boolean isToneDir = rootPath.equals(toneDir);
                fileList = new ArrayList();
                for (File file : files) {
                    if (isToneDir) {
                        fileList.add(new MappedFile(file.getAbsolutePath()));
                        continue;
                    }
                    fileList.add(file);
                }
            }
        }
        return fileList;
    }

    /**
     * Works like sendLogFile, but for voiceDir with type 49; voiceType becomes the position byte.
     */
    final void sendVoiceFile(String voiceFile, int voiceType) {
        this.files = new File[1];
        this.files[0] = new File(voiceDir + voiceFile);
        this.fileIndex = 0;
        this.postFileCommand(this.files[this.fileIndex], (byte)49, voiceType);
    }

    private void postVersion() {
        this.handler.post(new VersionTask(this));
    }

    private void postDeviceStatus() {
        this.handler.post(new DeviceInfoTask(this));
    }

    private void postPowerState() {
        this.handler.post(new DeviceStatusTask(this));
    }

    /**
     * Lists log entries containing -s in listFiles order, which is unspecified, and announces the
     * first as position 1; if there are none, nothing is posted.
     */
    final void startLogTransfer() {
        this.files = new File(logDir).listFiles(new DashNameFilter(this));
        this.fileIndex = 0;
        if (this.files == null || this.files.length == 0) {
            return;
        }
        this.postFileCommand(this.files[this.fileIndex], (byte)34, this.fileIndex + 1);
    }

    /**
     * Unlike the log and tone starts, this lists every entry of voiceDir, folders included, and
     * first reports only the count; the names then follow one per FileListTask run. A missing
     * directory gives an empty list and a count of 0.
     */
    final void startVoiceTransfer() {
        this.voiceFiles = new File(voiceDir).listFiles();
        if (this.voiceFiles == null) {
            this.voiceFiles = new File[0];
        }
        this.voiceIndex = 0;
        this.postDeviceDataCount();
    }

    /**
     * Uses the recursive listing with pattern .*txt; when nothing matches, toneFiles is null or
     * empty and nothing is posted.
     */
    final void startToneTransfer() {
        List<File> toneList = this.listTargetFiles(toneDir, true, ".*txt");
        this.toneFiles = toneList == null ? null : toneList.toArray(new File[0]);
        this.toneIndex = 0;
        if (this.toneFiles == null || this.toneFiles.length == 0) {
            return;
        }
        this.postFileCommand(this.toneFiles[this.toneIndex], (byte)64, this.toneIndex + 1);
    }

    private void postDeviceDataCount() {
        this.handler.post(new DeviceCountTask(this));
    }

    private void postDeviceDataEnd() {
        this.handler.post(new FileListTask(this));
    }

    private void postDeviceDataNext() {
        this.handler.post(new FileChunkSender(this));
    }

    /**
     * Returns the immediate status: 0 for codes handled here, except that code 17 may return
     * 61441, and AtcapRx's own result for other codes. Any reply reaches the host later through
     * the handler thread.
     */
    @Override
    public int sendCommand(int command_code, CommandParam param) {
        int result = 0;
        switch (command_code) {
            case 0: {
                this.postVersion();
                break;
            }
            case 1: {
                this.postDeviceStatus();
                break;
            }
            case 2: {
                this.postPowerState();
                break;
            }
            case 5: {
                this.postConnect((CommandParamConnect)param);
                break;
            }
            case 17: {
                result = this.handleAppCommand((CommandParamAppCommand)param);
                break;
            }
            case 18: {
                this.postAppDataHeader((CommandParamAppDataHeader)param);
                break;
            }
            case 19: {
                this.postAppData((CommandParamAppData)param);
                break;
            }
            case 20: {
                this.postAppDataFinished((CommandParamAppDataFinished)param);
                break;
            }
            case 22: {
                this.handleDeviceDataResult((CommandParamDeviceDataResult)param);
                break;
            }
            default: {
                result = super.sendCommand(command_code, param);
            }
        }
        return result;
    }

    /**
     * Feeds device-data events into the transfer state: 10 is a header and 12 is a finished
     * notice, and other codes are ignored. The event must be the matching subtype, or the cast
     * throws ClassCastException.
     */
    public void dispatchEvent(int code, EventParam event) {
        switch (code) {
            case 10: {
                this.handleDeviceDataHeader((EventParamDeviceDataHeader)event);
                break;
            }
            case 12: {
                this.handleDeviceDataFinished((EventParamDeviceDataFinished)event);
            }
        }
    }

    /**
     * The stub keeps its own reference because the posted tasks call owner.host directly; set it
     * before sending commands, since a task that runs with a null host throws
     * NullPointerException.
     */
    @Override
    public void setCallback(AtcapCallback callback) {
        this.host = callback;
        super.setCallback(callback);
    }

    /**
     * Posts an IdentifyTask, which, like the other requests, runs later on the handler thread.
     */
    public void postReset() {
        this.handler.post(new IdentifyTask(this));
    }
}
