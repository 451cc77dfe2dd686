package jp.co.draratro.smarttrainer.btrainer.running.asics;

/**
 * Tracks the current user by a single long id, with a check and a clear.
 */
public interface ActivePlanStore {

    public boolean setActiveUserId(long userId);

    public long getUserId();

    boolean isRegistered();

    boolean clear();
}
