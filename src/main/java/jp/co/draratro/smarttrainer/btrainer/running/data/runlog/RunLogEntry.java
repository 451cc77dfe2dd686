/*
 * Parses run log entries from 7-byte binary records or from "time,label,code" text, and prints
 * them back in that text form. fromBytes slices a buffer into fixed records, and each record
 * decodes a big-endian time, a one-byte label and a big-endian code. Input of the wrong shape
 * falls back to time 0, label "Unknown" and an empty code.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.runlog;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class RunLogEntry {

    private long time;
    private String label;
    private String code;

    // Binary layout: 4 bytes time, 1 byte label, 2 bytes code.
    RunLogEntry(byte[] bytes) {
        // Any length other than 7 resets the entry to the defaults instead of failing.
        if (bytes.length == 7) {
            byte[] timeBytes = new byte[4];
            System.arraycopy(bytes, 0, timeBytes, 0, timeBytes.length);
            decodeTime(timeBytes);
            byte[] labelBytes = new byte[1];
            System.arraycopy(bytes, 4, labelBytes, 0, labelBytes.length);
            decodeLabel(labelBytes);
            byte[] codeBytes = new byte[2];
            System.arraycopy(bytes, 5, codeBytes, 0, codeBytes.length);
            decodeCode(codeBytes);
        } else {
            reset();
        }
    }

    /**
     * Reads the form that toString writes and resets on anything other than three fields. "5,a,"
     * gives only two fields, because split drops trailing empty strings, so it resets.
     */
    public RunLogEntry(String entryString) {
        String[] elements = entryString.split(",");
        if (elements.length == 3) {
            setTime(elements[0]);
            setLabel(elements[1]);
            setCode(elements[2]);
        } else {
            reset();
        }
    }

    private void reset() {
        time = 0;
        label = "Unknown";
        code = "";
    }

    /**
     * Null or empty input returns null. Otherwise consecutive 7-byte records are read and leftover
     * bytes that don't fill a record are dropped, so 16 bytes give two entries. The scratch array
     * can be reused because each constructor copies its bytes into fields at once.
     */
    public static List<RunLogEntry> fromBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        List<RunLogEntry> entryList = new ArrayList<RunLogEntry>();
        byte[] entryBytes = new byte[7];
        for (int i = 0; i + entryBytes.length <= bytes.length; i += entryBytes.length) {
            System.arraycopy(bytes, i, entryBytes, 0, entryBytes.length);
            RunLogEntry entry = new RunLogEntry(entryBytes);
            entryList.add(entry);
        }
        return entryList;
    }

    private void setCode(String code) {
        this.code = code;
    }

    /**
     * Unparsable text becomes time 0 instead of throwing.
     */
    private void setTime(String millis) {
        try {
            this.time = Long.parseLong(millis);
        } catch (NumberFormatException e) {
            this.time = 0;
        }
    }

    private void setLabel(String label) {
        this.label = label;
    }

    /**
     * The single byte is decoded as UTF-8, so a byte above 0x7F becomes the replacement character.
     */
    private void decodeLabel(byte[] bytes) {
        label = new String(bytes, Charset.forName("UTF-8"));
    }

    /**
     * Left-pads the bytes with zeros to 4 and reads a big-endian int, so 0x01 0x02 gives "258" and
     * a 2-byte code is never negative.
     */
    private void decodeCode(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            code = "";
            return;
        }
        ByteBuffer buffer;
        if (bytes.length < 4) {
            byte[] newBytes = new byte[4];
            System.arraycopy(bytes, 0, newBytes, (4 - bytes.length), bytes.length);
            buffer = ByteBuffer.wrap(newBytes);
        } else {
            buffer = ByteBuffer.wrap(bytes);
        }
        code = String.valueOf(buffer.getInt());
    }

    /**
     * Left-pads with zeros to 8 bytes and reads a big-endian long, so the 4-byte field 00 00 01 00
     * gives 256 and the time is never negative.
     */
    private void decodeTime(byte[] bytes) {
        if (bytes == null && bytes.length == 0) {
            time = 0;
            return;
        }
        ByteBuffer buffer;
        if (bytes.length < 8) {
            byte[] newBytes = new byte[8];
            System.arraycopy(bytes, 0, newBytes, (8 - bytes.length), bytes.length);
            buffer = ByteBuffer.wrap(newBytes);
        } else {
            buffer = ByteBuffer.wrap(bytes);
        }
        time = buffer.getLong();
    }

    /**
     * Returns the time as decimal text, the form used by toString and RunLogExporter.
     */
    public String getTime() {
        return String.valueOf(time);
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return getTime() + "," + getLabel() + "," + getCode();
    }
}
