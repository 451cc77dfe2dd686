/*
 * Mutable holder for one lap row: distance, total time, lap time, difference, average time and a
 * forecast flag. The flag starts false and changes only through setForecasted. The views divide
 * lap, total and average times by 1000 before display, and the accessors do no conversion or
 * checking.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.laptime;

/**
 * リストアイテム
 *
 */
public class LapTimeDataListItem {
    private double mLapDistance;

    /**
     * The adaptor divides this value by 1000 before formatting it, as it does with the lap time.
     */
    private int mTotalSec;

    private int mLapTime;

    private int mDiffTime;

    private int mAvgTime;

    private boolean mIsForecasted = false;

    /**
     * The forecast flag is not a constructor argument, so call setForecasted after construction
     * when it is needed.
     */
    public LapTimeDataListItem(double lapDistance, int totalSec, int lapTime, int diffTime, int avgTime) {
        mLapDistance = lapDistance;
        mTotalSec = totalSec;
        mLapTime = lapTime;
        mDiffTime = diffTime;
        mAvgTime = avgTime;
    }

    public int getAvgTime() {
        return mAvgTime;
    }

    public int getDiffTime() {
        return mDiffTime;
    }

    public double getLapDistance() {
        return mLapDistance;
    }

    public int getLapTime() {
        return mLapTime;
    }

    public int getTotalTime() {
        return mTotalSec;
    }

    public boolean isForecasted() {
        return mIsForecasted;
    }

    public void setAvgTime(int avgTime) {
        mAvgTime = avgTime;
    }

    public void setDiffTime(int diffTime) {
        mDiffTime = diffTime;
    }

    public void setForecasted(boolean f) {
        mIsForecasted = f;
    }

    public void setLapDistance(double lapDistance) {
        mLapDistance = lapDistance;
    }

    public void setLapTime(int lapTime) {
        mLapTime = lapTime;
    }

    public void setTotalTime(int totalSec) {
        mTotalSec = totalSec;
    }
}
