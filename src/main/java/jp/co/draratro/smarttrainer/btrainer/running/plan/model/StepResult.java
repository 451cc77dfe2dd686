package jp.co.draratro.smarttrainer.btrainer.running.plan.model;

/**
 * A Workout plus the result id and status recorded for it; status is null until set.
 */
public class StepResult extends Workout {
    private long resultId;
    private ProgressState status;

    public ProgressState getStatus() {
        return status;
    }

    public void setResultId(long resultId) {
        this.resultId = resultId;
    }

    public void setStatus(ProgressState status) {
        this.status = status;
    }

    public long getResultId() {
        return resultId;
    }

}
