package jp.co.draratro.smarttrainer.btrainer.running.data;

/**
 * Workout data whose series getters never return null. An unset series yields a fresh empty object
 * on each call.
 */
public class WorkoutRecord extends SyncedEntity {

    private String name;
    private String note;
    private double distance;
    private long startTime;
    private TimedValue summary;
    private TimedString details;
    private TimedLong heartRate;
    private TimedLong cadence;
    private TimedLong speed;
    private TimedLong pace;
    private TimedLong calories;
    private TimedLong steps;

    /**
     * Name, note and the plain numeric fields get no default; name and note stay null until set.
     */
    public String getName() {
        return name;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
    
    public void setStartTime(long value) {
        this.startTime = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSummary(TimedValue summary) {
        this.summary = summary;
    }

    public void setPace(TimedLong pace) {
        this.pace = pace;
    }

    public void setDetails(TimedString details) {
        this.details = details;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setHeartRate(TimedLong heartRate) {
        this.heartRate = heartRate;
    }

    public String getNote() {
        return note;
    }

    public void setCalories(TimedLong calories) {
        this.calories = calories;
    }

    public double getDistance() {
        return distance;
    }

    public void setSpeed(TimedLong speed) {
        this.speed = speed;
    }

    /**
     * The default is a new instance each time, so changes made to it are lost unless it is passed
     * back through setSummary. The other series getters behave the same way.
     */
    public TimedValue getSummary() {
        return summary == null ? new TimedValue() : summary;
    }

    public void setCadence(TimedLong cadence) {
        this.cadence = cadence;
    }

    public TimedLong getPace() {
        return pace == null ? new TimedLong() : pace;
    }

    public void setSteps(TimedLong steps) {
        this.steps = steps;
    }

    public TimedLong getHeartRate() {
        return heartRate == null ? new TimedLong() : heartRate;
    }

    public TimedLong getCalories() {
        return calories == null ? new TimedLong() : calories;
    }

    public TimedString getDetails() {
        return details == null ? new TimedString() : details;
    }

    public TimedLong getSpeed() {
        return speed == null ? new TimedLong() : speed;
    }

    public TimedLong getCadence() {
        return cadence == null ? new TimedLong() : cadence;
    }

    public TimedLong getSteps() {
        return steps == null ? new TimedLong() : steps;
    }

}
