package jp.co.draratro.smarttrainer.btrainer.running.plan.builder;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.HeartRateZones;

public abstract class TargetedWorkoutBuilder extends BaseWorkoutBuilder {

    private int lowerBound = 0;
    private int upperBound = 0;
    private HeartRateZones zones;
    private int stepIndex;

    /**
     * This class keeps its own stepIndex field, so calls through this override do not change the
     * one in BaseWorkoutBuilder.
     */
    @Override
    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    public void setRange(int lowerBound, int upperBound, HeartRateZones zones) {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.zones = zones;
    }
}
