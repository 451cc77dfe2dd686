/*
 * Keeps run logs as text files in an AL folder under the storage root. Saving splits the decoded
 * entries into files, each holding a date line and then at most 100 entries. Reading parses each
 * file back into a RunLog named after its file, and deletion removes that file by the same name.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import jp.co.draratro.smarttrainer.btrainer.running.data.runlog.RunLog;
import jp.co.draratro.smarttrainer.btrainer.running.data.runlog.RunLogEntry;
import jp.co.draratro.smarttrainer.btrainer.running.util.FileUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class WorkoutFinishCallback extends BaseManager implements RecordStore {
    private final String basePath;

    public WorkoutFinishCallback(Context ctx) {
        super(ctx);
        basePath = StorageManager.initialize(ctx).getRootPath() + "AL";
    }

    @Override
    public List<RunLog> getRunLogs() {
        File dir = new File(basePath);
        File[] files = dir.listFiles();
        ArrayList<RunLog> logs = null;
        if (files != null && files.length != 0) {
            logs = new ArrayList<RunLog>();
            int len = files.length;
            for (int i = 0; i < len; i++) {
                File f = files[i];
                // Subfolders are skipped; a file that fails to read adds a null element.
                if (f.isFile())
                    logs.add(readRunLog(f));
            }
        }
        return logs;
    }

    private RunLog readRunLog(File file) {
        RunLog runLog = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file), Charset.forName("UTF-8")));
            runLog = new RunLog();
            // The first line is the date header that writeChunk writes; it is null for an empty
            // file.
            String date = reader.readLine();
            runLog.setDate(date);
            // The file name doubles as the device id, which deleteRunLog joins back onto basePath.
            runLog.setDeviceId(file.getName());
            String eventData;
            while ((eventData = reader.readLine()) != null) {
                runLog.add(new RunLogEntry(eventData));
            }
        } catch (IOException e) {
            e.printStackTrace();
            runLog = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger2.logException(e);
                }
            }
        }
        return runLog;
    }

    /**
     * Writes the date line, then entries from the shared iterator until the iterator runs out or
     * 100 entries are written. The iterator is left just after the last entry taken, so the next
     * call continues from there. Returns false on a write error.
     */
    private boolean writeChunk(ListIterator<RunLogEntry> it, File dest, String date) {
        boolean result = true;
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(dest));
            writer.write(date);
            writer.newLine();
            int i = 0;
            while (it.hasNext()) {
                RunLogEntry entry = it.next();
                writer.write(entry.toString());
                writer.newLine();
                if (++i == 100) {
                    break;
                }
            }
            writer.flush();
        } catch (IOException e) {
            Logger2.logException(e);
            result = false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Logger2.logException(e);
                }
            }
        }
        return result;
    }

    @Override
    public boolean deleteRunLog(RunLog runLog) {
        return FileUtils.deleteRecursively(basePath + File.separator + runLog.getDeviceId());
    }

    @Override
    public boolean saveRunLogs(byte[] bytes, String date) {
        // Null or empty input writes nothing and reports failure.
        if (bytes == null || bytes.length == 0) {
            return false;
        }
        // If decoding yields no entries, the loop never runs and true is returned with no file
        // written.
        ListIterator<RunLogEntry> it = RunLogEntry.fromBytes(bytes).listIterator();
        File dir = new File(basePath);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return false;
            }
        }
        // Each pass writes one chunk, so 250 entries give three files of 100, 100 and 50 entries,
        // and each file starts with the same date line.
        while (it.hasNext()) {
            long time = System.currentTimeMillis();
            File dest = new File(dir, Long.toString(time));
            // chunks written within the same millisecond must not overwrite each other
            while (dest.exists()) {
                dest = new File(dir, Long.toString(++time));
            }
            // Stops at the first failed chunk; files already written stay on disk.
            if (!writeChunk(it, dest, date)) {
                return false;
            }
        }
        return true;
    }
}
