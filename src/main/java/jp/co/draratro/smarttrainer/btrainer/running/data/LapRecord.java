package jp.co.draratro.smarttrainer.btrainer.running.data;

/**
 * Lap times and length as longs. Duration is stored separately and never computed from startTime
 * and endTime, so callers must keep the three consistent.
 */
public class LapRecord extends SyncedEntity {

    private long startTime;
    private long endTime;
    private long duration;
    private long distance;
    private String title;
    private String note;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getDuration() {
        return duration;
    }

    public long getDistance() {
        return distance;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getNote() {
        return note;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }
}
