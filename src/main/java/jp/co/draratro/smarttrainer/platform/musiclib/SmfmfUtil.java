package jp.co.draratro.smarttrainer.platform.musiclib;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads SMFMF data: a Standard MIDI File that carries a track's analysis. Its first Set Tempo
 * event gives the BPM, its first sounding note the start of the beat, and the marker events
 * "sabi_start" and "sabi_end" the chorus. Bars are of four beats and counted from 1.
 */
public class SmfmfUtil {

    /**
     * Returns the SMFMF data kept beside a track, in the file of the same name with the extension
     * smf ("a/b.mp3" has "a/b.smf"), or null when there is none.
     */
    public static byte[] extractSmfmf(String path) {
        if (path == null || path.lastIndexOf('.') < 0) {
            return null;
        }
        final File file = new File(path.substring(0, path.lastIndexOf('.')) + ".smf");
        if (!file.isFile()) {
            return null;
        }
        try {
            final RandomAccessFile in = new RandomAccessFile(file, "r");
            final byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            in.close();
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads the analysis from the first length bytes of data. Data that is no SMF, or has no
     * tempo, gives a BPM of 0.
     */
    public static SmfmfResult extractMetaData(byte[] data, int length) {
        final SmfmfResult result = new SmfmfResult();
        if (length < 14 || !"MThd".equals(new String(data, 0, 4)) || (data[12] & 0x80) != 0) {
            return result;
        }
        final int division = readInt(data, 12, 2);
        long tempo = 0;
        long firstNote = -1;
        long sabiStart = -1;
        long sabiEnd = -1;
        int pos = 8 + readInt(data, 4, 4);
        try {
            while (pos + 8 <= length) {
                final int end = Math.min(length, pos + 8 + readInt(data, pos + 4, 4));
                final boolean isTrack = "MTrk".equals(new String(data, pos, 4));
                pos += 8;
                long tick = 0;
                int status = 0;
                while (isTrack && pos < end) {
                    int value = 0;
                    int b;
                    do {
                        b = data[pos++] & 0xff;
                        value = (value << 7) | (b & 0x7f);
                    } while ((b & 0x80) != 0 && pos < end);
                    tick += value;
                    if (pos >= end) {
                        break;
                    }
                    if ((data[pos] & 0x80) != 0) {
                        status = data[pos++] & 0xff;
                    }
                    if (status == 0xff || status == 0xf0 || status == 0xf7) {
                        final int type = status == 0xff ? data[pos++] & 0xff : -1;
                        int size = 0;
                        do {
                            b = data[pos++] & 0xff;
                            size = (size << 7) | (b & 0x7f);
                        } while ((b & 0x80) != 0 && pos < end);
                        if (type == 0x51 && size == 3 && tempo == 0) {
                            tempo = readInt(data, pos, 3);
                        } else if (type == 0x06 && pos + size <= end) {
                            final String marker = new String(data, pos, size);
                            if (marker.equals("sabi_start") && sabiStart < 0) {
                                sabiStart = tick;
                            } else if (marker.equals("sabi_end") && sabiEnd < 0) {
                                sabiEnd = tick;
                            }
                        }
                        pos += size;
                        status = 0;
                    } else {
                        final int kind = status & 0xf0;
                        if (kind == 0x90 && pos + 1 < end && data[pos + 1] != 0
                                && (firstNote < 0 || tick < firstNote)) {
                            firstNote = tick;
                        }
                        pos += (kind == 0xc0 || kind == 0xd0) ? 1 : 2;
                    }
                }
                pos = end;
            }
        } catch (IndexOutOfBoundsException e) {
            // a track chunk that is cut short
            return result;
        }
        if (tempo <= 0 || division <= 0) {
            return result;
        }
        result.bpm = 60000000.0 / tempo;
        result.startPos = toMillis(Math.max(0, firstNote), tempo, division);
        if (sabiStart >= 0 && sabiEnd > sabiStart) {
            result.sabiStartBar = (int) (sabiStart / (division * 4)) + 1;
            result.sabiEndBar = (int) (sabiEnd / (division * 4)) + 1;
            result.sabiStartPos = toMillis(sabiStart, tempo, division);
            result.sabiEndPos = toMillis(sabiEnd, tempo, division);
        }
        return result;
    }

    private static int toMillis(long tick, long tempo, int division) {
        return (int) (tick * tempo / division / 1000);
    }

    private static int readInt(byte[] data, int offset, int size) {
        int value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | (data[offset + i] & 0xff);
        }
        return value;
    }
}
