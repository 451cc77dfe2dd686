/*
 * A plan package extended with a schedule's start and end times and its list of plan steps. The
 * end time has a setter but no getter here, and the steps stay null until set.
 */
package jp.co.draratro.smarttrainer.btrainer.running.plan.model;

import java.util.List;

public class WorkoutSchedule extends WorkoutPlanPackage {
    private long startTime;
    private List<PlanStep> steps;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSteps(List<PlanStep> steps) {
        this.steps = steps;
    }

    public List<PlanStep> getSteps() {
        return steps;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
