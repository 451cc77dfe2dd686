/*
 * Accumulates totals across runs and holds best-record values. Distance, time, calories and steps
 * have no setters; they start at zero and change only through add methods that sum into them. The
 * best values are set directly. Best series getters never return null: an unset one yields a fresh
 * empty object, but edits to that default are not kept.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

public class RunningTotals {
	private long bestMaxHeartRate;
	private long totalCalories;
	private long totalSteps;
	private long totalDistance;
	private long totalTime;
	private TimedValue bestAvgPace;
	private double bestAvgHeartRate;
	private TimedLong bestPaceInMeter;
	private TimedLong bestPaceInMile;
	private TimedLong bestTime;
	private TimedLong bestCalorie;
	private TimedLong bestDistance;
	private TimedLong bestSteps;

	public long getTotalDistance() {
		return this.totalDistance;
	}

	public void setBestAvgHeartRate(double bestAvgHeartRate) {
		this.bestAvgHeartRate = bestAvgHeartRate;
	}

	/**
	 * Sums into the running total; e.g. adding 300 then 250 leaves 550. Long addition wraps
	 * silently past Long.MAX_VALUE.
	 */
	public void addTotalCalories(long calories) {
		this.totalCalories += calories;
	}
	
	public void setBestAvgPace(TimedValue value) {
	    this.bestAvgPace = value;
	}

	public void setBestDistance(TimedLong value) {
		this.bestDistance = value;
	}
	
	public long getTotalTime() {
        return totalTime;
    }

	public void addTotalDistance(long distance) {
		this.totalDistance += distance;
	}

	public void setBestTime(TimedLong bestTime) {
		this.bestTime = bestTime;
	}

	/**
	 * Returns the sum built by addTotalCalories.
	 */
	public long getCalories() {
		return this.totalCalories;
	}
	
	public void addTotalSteps(long value) {
        this.totalSteps += value;
    }

	public void setBestCalorie(TimedLong bestCalorie) {
		this.bestCalorie = bestCalorie;
	}

	public long getBestMaxHeartRate() {
		return bestMaxHeartRate;
	}

	public void addTotalTime(long value) {
        this.totalTime += value;
    }

	public void setBestPaceInMeter(TimedLong value) {
		this.bestPaceInMeter = value;
	}

	public double getBestAvgHeartRate() {
		return this.bestAvgHeartRate;
	}

	public void setBestMaxHeartRate(long bestMaxHeartRate) {
		this.bestMaxHeartRate = bestMaxHeartRate;
	}

	public void setBestPaceInMile(TimedLong bestPaceInMile) {
        this.bestPaceInMile = bestPaceInMile;
	}

	/**
	 * Returns the sum built up by addTotalSteps.
	 */
	public long getTotalSteps() {
	    return totalSteps;
	}
	
	public void setBestSteps(TimedLong value) {
	    this.bestSteps = value;
	}
	
	/**
	 * Each unset best getter builds a new default on every call, so two calls return different
	 * objects; pass the value to the matching setter to keep changes.
	 */
	public TimedValue getBestAvgPace() {
	    return bestAvgPace == null ? new TimedValue() : bestAvgPace;
	}
	
	public TimedLong getBestDistance() {
		return bestDistance == null ? new TimedLong() : bestDistance;
	}
	
	public TimedLong getBestTime() {
		return bestTime == null ? new TimedLong() : bestTime;
	}

	public TimedLong getBestCalorie() {
		return bestCalorie == null ? new TimedLong() : bestCalorie;
	}
	
	public TimedLong getBestPaceInMeter() {
		return bestPaceInMeter == null ? new TimedLong() : bestPaceInMeter;
	}

	public TimedLong getBestPaceInMile() {
	    return bestPaceInMile == null ? new TimedLong() : bestPaceInMile;
	}
	
	public TimedLong getBestSteps() {
        return bestSteps == null ? new TimedLong() : bestSteps;
    }
}
