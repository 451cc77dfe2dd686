/*
 * State shared by the workout classes: a description, a progress target, a pace target, a start
 * offset and a finished flag. The subclasses fill these through the setters during parsing.
 */
package jp.co.draratro.smarttrainer.btrainer.running.workout.plan;

public abstract class WorkoutBase {

    private String description;
    /**
     * The progress step, as opposed to paceTarget, which holds the goal of the whole workout.
     */
    private DistanceTarget distanceTarget;
    private PaceTarget paceTarget;
    /**
     * Defaults to 0. A subclass that overrides getStartOffset reports its own value instead of
     * this field.
     */
    private int startOffset = 0;
    private boolean finished = false;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistanceTarget(DistanceTarget target) {
        this.distanceTarget = target;
    }

    public void setPaceTarget(PaceTarget target) {
        this.paceTarget = target;
    }

    public void setStartOffset(int offset) {
        this.startOffset = offset;
    }

    public int getStartOffset() {
        return this.startOffset;
    }

    public String getDescription() {
        return this.description;
    }

    public PaceTarget getPaceTarget() {
        return this.paceTarget;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public DistanceTarget getDistanceTarget(){
        return this.distanceTarget;
    }
}
