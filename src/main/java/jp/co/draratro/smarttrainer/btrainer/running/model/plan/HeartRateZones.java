package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

/**
 * A target zone: the lower and upper bound of a pace, heart rate or ratio that a workout segment
 * should stay between.
 */
public class HeartRateZones {

    private double lowerBound;
    private double upperBound;

    public double getLowerBound() {
        return lowerBound;
    }

    public void setLowerBound(double lowerBound) {
        this.lowerBound = lowerBound;
    }

    public double getUpperBound() {
        return upperBound;
    }

    public void setUpperBound(double upperBound) {
        this.upperBound = upperBound;
    }
}
