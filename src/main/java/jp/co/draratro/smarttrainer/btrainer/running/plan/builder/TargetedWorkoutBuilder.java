package jp.co.draratro.smarttrainer.btrainer.running.plan.builder;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.HeartRateZones;

public abstract class TargetedWorkoutBuilder extends BaseWorkoutBuilder {

    private int maxHeartRate = 0;
    private int restHeartRate = 0;
    private HeartRateZones zones;
    private int stepIndex;

    /**
     * This class keeps its own stepIndex field, and calls through this override also set the
     * one in BaseWorkoutBuilder.
     */
    @Override
    public void setStepIndex(int stepIndex) {
        super.setStepIndex(stepIndex);
        this.stepIndex = stepIndex;
    }

    public void setRange(int maxHeartRate, int restHeartRate, HeartRateZones zones) {
        this.maxHeartRate = maxHeartRate;
        this.restHeartRate = restHeartRate;
        this.zones = zones;
    }
}
