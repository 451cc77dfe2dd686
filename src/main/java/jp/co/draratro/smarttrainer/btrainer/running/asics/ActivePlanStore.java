package jp.co.draratro.smarttrainer.btrainer.running.asics;

/**
 * Tracks the active plan by a single long id, with a check and a clear.
 */
public interface ActivePlanStore {

    public boolean activatePlan(long workoutInfoId);

    public long getActivePlanId();

    boolean hasActivePlan();

    boolean clearActivePlan();
}
