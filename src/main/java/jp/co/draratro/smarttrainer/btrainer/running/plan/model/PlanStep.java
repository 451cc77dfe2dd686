package jp.co.draratro.smarttrainer.btrainer.running.plan.model;

import java.util.List;

/**
 * A WorkoutPlan plus its done date, status and per-workout results; status and items stay null
 * until set.
 */
public class PlanStep extends WorkoutPlan {
    private long doneDate;
    private ProgressState status;
    private List<StepResult> items;

    public ProgressState getStatus() {
        return status;
    }

    public void setDoneDate(long doneDate) {
        this.doneDate = doneDate;
    }

    public void setItems(List<StepResult> items) {
        this.items = items;
    }

    public void setStatus(ProgressState status) {
        this.status = status;
    }

    public List<StepResult> getItems() {
        return items;
    }

    public long getDoneDate() {
        return doneDate;
    }
}
