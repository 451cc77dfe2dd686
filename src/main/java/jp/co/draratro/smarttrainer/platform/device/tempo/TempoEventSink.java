/*
 * Receives tempo-analysis results: notes with values, ranges or timestamps, twelve-tone data by
 * index, a BPM table, status codes and errors.
 */
package jp.co.draratro.smarttrainer.platform.device.tempo;

import jp.co.draratro.smarttrainer.platform.music.TwelveToneData;

public interface TempoEventSink {
    void onNote(String note, int value);

    void onTone(TwelveToneData tone, int index);

    void onError(int errorType);

    void setBpmTable(BpmTable bpmTable);

    void onStatus(int status);

    void onNoteRange(String note, int start,int end);

    void onNoteTimed(String note, int timeStamp,long count);
}
