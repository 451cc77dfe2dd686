package jp.co.draratro.smarttrainer.btrainer.running.data;

/**
 * Running totals. The add methods sum into longs that start at zero, and no method resets them. A
 * reused instance keeps accumulating.
 */
public class RunningTotals {
	private long lapCount;
	private long totalCalories;
	private long totalSteps;
	private long totalDistance;
	private long totalTime;
	private TimedValue summary;
	private double averageSpeed;
	private TimedLong speed;
	private TimedLong altitude;
	private TimedLong heartRate;
	private TimedLong cadence;
	private TimedLong pace;
	private TimedLong stride;

	public long getTotalDistance() {
		return this.totalDistance;
	}

	public void setAverageSpeed(double averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public void addTotalCalories(long calories) {
		this.totalCalories += calories;
	}
	
	public void setSummary(TimedValue value) {
	    this.summary = value;
	}

	public void setPace(TimedLong value) {
		this.pace = value;
	}
	
	public long getTotalTime() {
        return totalTime;
    }

	public void addTotalDistance(long distance) {
		this.totalDistance += distance;
	}

	public void setHeartRate(TimedLong heartRate) {
		this.heartRate = heartRate;
	}

	public long getCalories() {
		return this.totalCalories;
	}
	
	public void addTotalSteps(long value) {
        this.totalSteps += value;
    }

	public void setCadence(TimedLong cadence) {
		this.cadence = cadence;
	}

	public long getLapCount() {
		return lapCount;
	}

	public void addTotalTime(long value) {
        this.totalTime += value;
    }

	public void setSpeed(TimedLong value) {
		this.speed = value;
	}

	public double getAverageSpeed() {
		return this.averageSpeed;
	}

	/**
	 * Unlike the totals, the lap count is set directly, not accumulated.
	 */
	public void setLapCount(long lapCount) {
		this.lapCount = lapCount;
	}

	public void setAltitude(TimedLong altitude) {
        this.altitude = altitude;
	}

	/**
	 * Returns the sum built up by addTotalSteps.
	 */
	public long getTotalSteps() {
	    return totalSteps;
	}
	
	public void setStride(TimedLong value) {
	    this.stride = value;
	}
	
	/**
	 * The series getters return a new empty object when unset. Edits to that object are not kept
	 * unless it is set back.
	 */
	public TimedValue getSummary() {
	    return summary == null ? new TimedValue() : summary;
	}
	
	public TimedLong getPace() {
		return pace == null ? new TimedLong() : pace;
	}
	
	public TimedLong getHeartRate() {
		return heartRate == null ? new TimedLong() : heartRate;
	}

	public TimedLong getCadence() {
		return cadence == null ? new TimedLong() : cadence;
	}
	
	public TimedLong getSpeed() {
		return speed == null ? new TimedLong() : speed;
	}

	public TimedLong getAltitude() {
	    return altitude == null ? new TimedLong() : altitude;
	}
	
	public TimedLong getStride() {
        return stride == null ? new TimedLong() : stride;
    }
}
