/*
 * Accepts an event sink, requests for the tone count, tones and BPM list, and tone data to load.
 */
package jp.co.draratro.smarttrainer.platform.device.tempo;

import jp.co.draratro.smarttrainer.platform.music.TwelveToneData;

public interface TempoSink {
    void attach(TempoEventSink tempoEventSink);

    void requestToneCount();

    void requestTones();

    void requestBpmList();

    void loadTones(TwelveToneData[] tones);
}
