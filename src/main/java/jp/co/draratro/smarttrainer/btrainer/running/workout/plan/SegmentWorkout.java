/*
 * A workout with a single pace range, kept as a HeartRateZones, and its own start offset.
 */
package jp.co.draratro.smarttrainer.btrainer.running.workout.plan;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.HeartRateZones;

public abstract class SegmentWorkout extends WorkoutBase {
    private HeartRateZones segment;
    /**
     * Separate from WorkoutBase.startOffset. Both accessors are overridden, so calls through them
     * never reach the base field.
     */
    private int offset;

    public void setSegment(HeartRateZones seg){
        this.segment = seg;
    }

    @Override
    public void setStartOffset(int offset){
        this.offset = offset;
    }

    public HeartRateZones getSegment(){
        return segment;
    }

    @Override
    public int getStartOffset(){
        return offset;
    }
}
