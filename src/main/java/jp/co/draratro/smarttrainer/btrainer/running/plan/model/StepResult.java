package jp.co.draratro.smarttrainer.btrainer.running.plan.model;

/**
 * A Workout plus the duration and status recorded for it; status is null until set.
 */
public class StepResult extends Workout {
    private long duration;
    private ProgressState status;

    public ProgressState getStatus() {
        return status;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStatus(ProgressState status) {
        this.status = status;
    }

    public long getDuration() {
        return duration;
    }

}
