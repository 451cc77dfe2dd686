/*
 * Records measurement data into two tab-separated text files, one of byte sizes and one of
 * millisecond timestamps, while FeatureFlag.isEnabled() is true. The two streams live in static
 * fields shared by every caller: openLogs creates them, the write methods append one row each, and
 * closeLogs flushes and releases them. Writes made before openLogs or after closeLogs are skipped
 * silently because the stream is null. Every IOException is caught and passed to
 * Logger2.logException instead of reaching the caller.
 */
package jp.co.draratro.smarttrainer.platform.log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jp.co.draratro.smarttrainer.platform.common.config.FeatureFlag;

public class MeasurementLogWriter {


    /**
     * Buffered, so rows may stay in memory until the buffer fills or closeLogs runs; closeLogs
     * sets the field back to null.
     */
    private static OutputStream sizeLogStream = null;
    private static OutputStream timeStampLogStream = null;


    /**
     * For root "/data", category "Run", time 1000 and fileName "SizeLog" this yields
     * "/data/MesurementLog/Run_1000_SizeLog.txt" on Android, where File.separator is "/".
     */
    private static String buildLogPath(String root, String categoryName, long time, String fileName) {
        return root + File.separator + "MesurementLog" + File.separator + categoryName + "_" + time + "_" + fileName + ".txt";
    }

    public static void closeLogs(){
        if(FeatureFlag.isEnabled()) {
            if (sizeLogStream != null) {
                try {
                    sizeLogStream.close();
                } catch (IOException e) {
                    Logger2.logException(e);
                } finally {
                    // Cleared in finally so that a failed close still lets a later openLogs create
                    // a new stream.
                    sizeLogStream = null;
                }
            }

            if (timeStampLogStream != null) {
                try {
                    timeStampLogStream.close();
                } catch (IOException e) {
                    Logger2.logException(e);
                } finally {
                    timeStampLogStream = null;
                }
            }
        }
    }

    public static void openLogs(String root, String categoryName){
        if(FeatureFlag.isEnabled()) {
            // Both files take this one time value, so a size log and its timestamp log share the
            // same name part and can be paired.
            final long time = System.currentTimeMillis();

            // An already open stream is kept, so calling openLogs twice without closeLogs does not
            // start new files.
            if (sizeLogStream == null) {
                File sizeFile = new File(buildLogPath(root, categoryName, time, "SizeLog"));
                try {
                    // Creates the MesurementLog directory under root when it is missing, since
                    // FileOutputStream cannot create parent directories.
                    sizeFile.getParentFile().mkdirs();
                    sizeFile.createNewFile();
                    sizeLogStream = new BufferedOutputStream(new FileOutputStream(sizeFile));
                    StringBuffer headerStr = new StringBuffer();
                    headerStr.append("ID")
                            .append("\t")
                            .append("TAG")
                            .append("\t")
                            .append("SIZE")
                            .append("\n");
                    // The header row names the three columns, and every later row follows the same
                    // ID, TAG, value order.
                    sizeLogStream.write(headerStr.toString().getBytes("UTF-8"));
                } catch (FileNotFoundException e) {
                    Logger2.logException(e);
                } catch (IOException e) {
                    Logger2.logException(e);
                }
            }

            if (timeStampLogStream == null) {
                File timeLogFile = new File(buildLogPath(root, categoryName, time, "TimeStampLog"));
                try {
                    timeLogFile.getParentFile().mkdirs();
                    timeLogFile.createNewFile();
                    timeStampLogStream = new BufferedOutputStream(new FileOutputStream(timeLogFile));
                    StringBuffer headerStr = new StringBuffer();
                    headerStr.append("ID")
                            .append("\t")
                            .append("TAG")
                            .append("\t")
                            .append("TIMESTAMP")
                            .append("\n");
                    timeStampLogStream.write(headerStr.toString().getBytes("UTF-8"));
                } catch (FileNotFoundException e) {
                    Logger2.logException(e);
                } catch (IOException e) {
                    Logger2.logException(e);
                }
            }
        }
    }

    public static void writeSizeEntry(String id , String tag , long size){
        if(FeatureFlag.isEnabled()){
            if(sizeLogStream != null){
                try {
                    StringBuffer bodyStr = new StringBuffer();
                    bodyStr.append(id)
                            .append("\t")
                            .append(tag)
                            .append("\t")
                            .append(size)
                            .append("\n");
                    // Only the row is written and nothing is flushed, so the file on disk lags
                    // until the buffer is full or the stream is closed.
                    sizeLogStream.write(bodyStr.toString().getBytes("UTF-8"));
                } catch (FileNotFoundException e) {
                    Logger2.logException(e);
                } catch (IOException e) {
                    Logger2.logException(e);
                }
            }
        }
    }

    public static void writeStringSizeEntry(String id , String tag , String value){
        if(FeatureFlag.isEnabled()){
            if(sizeLogStream != null){
                try {
                    // The logged size is the UTF-8 byte count, not the character count: "abc"
                    // gives 3, a single kana character also gives 3, and null gives 0.
                    long size = 0l;
                    if(value != null){
                        size = value.getBytes("UTF-8").length;
                    }

                    StringBuffer bodyStr = new StringBuffer();
                    bodyStr.append(id)
                            .append("\t")
                            .append(tag)
                            .append("\t")
                            .append(size)
                            .append("\n");
                    sizeLogStream.write(bodyStr.toString().getBytes("UTF-8"));
                } catch (FileNotFoundException e) {
                    Logger2.logException(e);
                } catch (IOException e) {
                    Logger2.logException(e);
                }
            }
        }
    }


    public static void writeTimeStampEntry(String id , String tag){
        if(FeatureFlag.isEnabled()) {
            if (timeStampLogStream != null) {
                try {
                    // Taken at write time, in milliseconds since the epoch, so the row records
                    // when this call ran.
                    long timeStamp = System.currentTimeMillis();

                    StringBuffer bodyStr = new StringBuffer();
                    bodyStr.append(id)
                            .append("\t")
                            .append(tag)
                            .append("\t")
                            .append(timeStamp)
                            .append("\n");
                    timeStampLogStream.write(bodyStr.toString().getBytes("UTF-8"));
                } catch (FileNotFoundException e) {
                    Logger2.logException(e);
                } catch (IOException e) {
                    Logger2.logException(e);
                }
            }
        }
    }
}
