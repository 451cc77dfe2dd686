package jp.co.draratro.smarttrainer.btrainer.running.data;

import jp.co.draratro.smarttrainer.platform.database.DefaultEntity;

/**
 * Summary with a user id, an end time, distance and name.
 */
public class BaseSummary extends DefaultEntity {
    private long userId;
    private long endTime;
    private double distance;
    private String name;

    /**
     * @param userId the userId to set
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * @return the userId
     */
    public long getUserId() {
        return userId;
    }

    /**
     * @param distance the distance to set
     */
    protected void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the endTime
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * @return the distance
     */
    protected double getDistance() {
        return distance;
    }
}
