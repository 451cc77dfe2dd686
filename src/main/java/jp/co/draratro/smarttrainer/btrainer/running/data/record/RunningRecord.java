/*
 * A mutable record of one run: validity state, title, timestamp, summary, duration, note and an
 * enabled flag. Values are stored through plain setters with no checks, and fields that are never
 * set keep Java defaults (null for objects, 0 for longs, false for the flag).
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.record;

public class RunningRecord {
    /**
     * Stays null until setValidity is called, because NOT_SET is not assigned by default.
     */
    private ValidityState validity;
    private String title;
    private long timestamp;
    private String summary;
    private long duration;
    private String note;
    private boolean enabled;

    public ValidityState getValidity() {
        return this.validity;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValidity(ValidityState validity) {
        this.validity = validity;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getSummary() {
        return this.summary;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getNote() {
        return this.note;
    }
}
