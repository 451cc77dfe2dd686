package jp.co.draratro.smarttrainer.btrainer.running.ui.result.share.fb;

import android.graphics.Bitmap;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * ワークアウト情報照会.
 */
public class FbWorkoutInfo {
    /**
     * The numeric values below start at -1, meaning unset. FbHandler leaves out calories, duration
     * and distance below zero, and pace that is not above zero.
     */
    private String courseTitle;
    private String courseDescription;

    /**
     * The type selects the og:url used when posting. An unset type stays 0, which is TYPE_NORMAL
     * and gets the default URL.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ASICS = 1;
    public static final int TYPE_SONET = 2;

    /** The duration units of the workout. */
    private String totalDurationUnits;

    /** The distance units of the workout. */
    private String totalDistanceUnits;

    /** The list of locations. */
    private List<Location> locations;

    /** The pace units of the workout. */
    private String paceUnits;

    /** The total calories. */
    private int totalCalories = -1;

    /** The total duration. */
    private long totalDurationValue = -1;

    /** The total distance. */
    private double totalDistanceValue = -1;

    /** The pace. */
    private double paceValue = -1;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;

    /**
     * Instantiates a new running workout info.
     */
    public FbWorkoutInfo() {
    }

    /**
     * When not null, this bitmap is attached to the post as a user-generated og:image.
     */
    private Bitmap mImage;
    public void setImage(Bitmap bitmap) {
        mImage = bitmap;
    }
    public Bitmap getImage() {
        return mImage;
    }

    /**
     * Sets the total calories.
     *
     * @param totalCalories the new total calories
     */
    public void setTotalCalories(final int totalCalories) {
        this.totalCalories = totalCalories;
    }

    /**
     * Sets the total duration.
     *
     * @param totalDuration     the total duration
     * @param durationUnits the duration units
     */
    public void setTotalDuration(final int totalDuration, final String durationUnits) {
        this.totalDurationUnits = durationUnits;
        // The int duration widens to long here. The value is not converted by its unit.
        this.totalDurationValue = totalDuration;
    }

    /**
     * Sets the total distance.
     *
     * @param totalDistance     the total distance
     * @param distanceUnits the distance units
     */
    public void setTotalDistance(final double totalDistance, final String distanceUnits) {
        this.totalDistanceUnits = distanceUnits;
        this.totalDistanceValue = totalDistance;
    }


    /**
     * Sets the locations.
     *
     * @param locs the new locations
     */
    public void setLocations(final ArrayList<Location> locs) {
        // The list itself is kept, so later changes to it show up when posting. Null means no
        // locations are posted.
        this.locations = locs;
    }

    /**
     * Sets the average pace.
     *
     * @param averagePace     the average pace
     * @param paceUnits the pace units
     */
    public void setAveragePace(final double averagePace, final String paceUnits) {
        // The units argument is stored as paceUnits, but FbHandler always posts PACE_UNITS_SPM.
        this.paceUnits = paceUnits;
        this.paceValue = averagePace;
    }

    /**
     * @return The computed total number of calories.
     */
    public int getTotalCalories() {
        return totalCalories;
    }

    /**
     * @return the duration value.
     */
    public long getTotalDurationValue() {
        return totalDurationValue;
    }

    /**
     * @return the distance value.
     */
    public double getTotalDistanceValue() {
        return totalDistanceValue;
    }

    /**
     * @return the pace value, or -1 if undefined.
     */
    public double getPaceValue() {
        return paceValue;
    }

    /**
     * @return The units of the total duration.
     */
    public String getTotalDurationUnits() {
        return totalDurationUnits;
    }

    /**
     * @return The units of the total distance.
     */
    public String getTotalDistanceUnits() {
        return totalDistanceUnits;
    }

    /**
     * @return The units of the pace value.
     */
    public String getPaceUnits() {
        return paceUnits;
    }

    /**
     * @return The set of locations or null if none are available.
     */
    public List<Location> getLocations() {
        return locations;
    }

    /**
     * @return The course title.
     */
    public String getCourseTitle() {
        return courseTitle;
    }

    /**
     * @return The course description.
     */
    public String getCourseDescription() {
        return courseDescription;
    }

    /**
     * @param courseTitle The course title.
     */
    public void setCourseTitle(final String courseTitle) {
        this.courseTitle = courseTitle;
    }

    /**
     * @param courseDescription The course description.
     */
    public void setCourseDescription(final String courseDescription) {
        this.courseDescription = courseDescription;
    }

    /** A distance with a specific value and unit. */
    public class FbDistance {
        private String distanceUnits;
        private int value;

        public FbDistance(final int distance, final String units) {
            this.value = distance;
            this.distanceUnits = units;
        }
    }
}
