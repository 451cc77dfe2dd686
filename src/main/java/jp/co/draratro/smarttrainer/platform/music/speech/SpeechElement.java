/*
 * One clip entry with a file path and a duration. The path is null when built from a duration
 * alone, and the duration is zero when built from a path alone; addInterval increases the duration
 * in place.
 */
package jp.co.draratro.smarttrainer.platform.music.speech;

public class SpeechElement {
    String filePath = null;
    int duration;

    public SpeechElement(int duration) {
        filePath = null;
        this.duration = duration;
    }

    public SpeechElement(String filePath, int duration) {
        this.filePath = filePath;
        this.duration = duration;
    }

    public SpeechElement(String filePath) {
        this.filePath = filePath;
        this.duration = 0;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getDuration() {
        return duration;
    }

    public void addInterval(int interval) {
        duration += interval;
    }
}
