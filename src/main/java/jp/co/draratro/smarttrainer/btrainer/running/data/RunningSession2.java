package jp.co.draratro.smarttrainer.btrainer.running.data;

import jp.co.draratro.smarttrainer.platform.database.DefaultEntity;

/**
 * Persisted session record carrying a title, a start time and a duration; storage behaviour comes
 * from DefaultEntity.
 */
public class RunningSession2 extends DefaultEntity {

    private String title;

    private long startTime;

    private long duration;

    public String getTitle() {
        return title;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
