/*
 * A synced record of a training session's title and its start and end times, as plain fields with
 * getters and setters. The title starts null and the times start at 0.
 */
package jp.co.draratro.smarttrainer.btrainer.running.plan.model;

import jp.co.draratro.smarttrainer.btrainer.running.data.SyncedEntity;

public class TrainingLog extends SyncedEntity {

    private String title = null;
    private long startTime;
    private long endTime;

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

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
