package jp.co.draratro.smarttrainer.btrainer.running.data;

import jp.co.draratro.smarttrainer.platform.database.DefaultEntity;

/**
 * Summary with a user id, a measure date, a measured value and its stored encrypted text.
 */
public class BaseSummary extends DefaultEntity {
    private long userId;
    private long measureDate;
    private double measuredValue;
    private String encryptedText;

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
     * @param measuredValue the measuredValue to set
     */
    protected void setMeasuredValue(double measuredValue) {
        this.measuredValue = measuredValue;
    }

    /**
     * @param measureDate the measureDate to set
     */
    public void setMeasureDate(long measureDate) {
        this.measureDate = measureDate;
    }

    /**
     * @param encryptedText the encryptedText to set
     */
    public void setEncryptedText(String encryptedText) {
        this.encryptedText = encryptedText;
    }

    /**
     * @return the measureDate
     */
    public long getMeasureDate() {
        return measureDate;
    }

    /**
     * @return the measuredValue
     */
    protected double getMeasuredValue() {
        return measuredValue;
    }
}
