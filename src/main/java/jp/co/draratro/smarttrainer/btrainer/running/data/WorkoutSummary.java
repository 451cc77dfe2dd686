/*
 * Holds one workout's summary figures, identifiers, text notes, four enum choices, GPS track and
 * image, and converts them to and from a flat JSON string. fromJson wraps the text in a
 * JsonKeyValueStore and passes it to loadFromJson, which reads only the keys present. toJson
 * writes the core fields, and toJsonFull adds the best paces and a compact GPS track. The GPS list
 * and the image each exist both as an object and as a string, kept in step by their setters and
 * rebuilt lazily by their getters. Several setters clamp negative numbers to zero.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;
import jp.co.draratro.smarttrainer.platform.util.BitmapCodec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutSummary extends SyncedEntity {

    private boolean asicsDirty;

    private String maxHeartRate;

    private String avgHeartRate;

    /**
     * Text form filled from the "totalCalorie" key and written by toJsonFull; it is separate from
     * the numeric totalCalorie that toJson writes.
     */
    private String totalCalorieText;

    private int steps;

    private int maxHeartRateValue;

    private double totalDistance;

    private double maxSpeed;

    /**
     * Set alongside totalDistance when loading, but later setTotalDistance calls leave it
     * unchanged.
     */
    private double originalDistance;

    private double totalCalorie;

    private double avgHeartRateValue;

    private String kilocalories;

    private long startTimestamp;

    private long originalStartTime;

    private long endTimestamp;

    private long elapsedTime;

    private long originalElapsedTime;

    private long bestPaceInMile;

    private long bestPaceInMeter;

    private boolean voiceStampExist;

    private String asicsLogLink;

    private String comment;

    private String workoutPlanPackageId;

    /**
     * Each enum field starts at NONE, so a fresh object writes NONE's ordinal.
     */
    private Weather weather = Weather.NONE;

    private SessionType jogType = SessionType.NONE;

    private Environment2 environment = Environment2.NONE;

    private Rating evaluation = Rating.NONE;

    private String workoutPlanId;

    private String workoutId;

    private String eventName;

    private String deviceModel;

    /**
     * Holds whatever BitmapCodec.encodeBitmap returned for image; getImage decodes it back.
     */
    private String imagePath;

    private Bitmap image;

    // GPS points
    private List<GpsPoint> gpsPoints;

    /**
     * The object form produced by GpsPoint.toJsonObject, which getGpsPoints parses. It is distinct
     * from the compact array string that toJsonFull stores under "gpsPoints".
     */
    private String gpsPointsJson;

    private String extraData;

    /**
     * Only keys that are present are applied, so absent keys keep whatever the object held before,
     * and calling fromJson on an existing summary merges rather than resets. The "serverId" key
     * feeds setKey from the parent class. "totalCalorie" is read as text into totalCalorieText,
     * leaving the numeric totalCalorie untouched.
     */
    private void loadFromJson(JsonKeyValueStore jsonStore) {

        if (jsonStore.has("serverId")) {
            setKey(jsonStore.getString("serverId"));
        }

        if (jsonStore.has("workoutPlanId")) {
            setWorkoutPlanId(jsonStore.getString("workoutPlanId"));
        }

        if (jsonStore.has("workoutPlanPackageId")) {
            setWorkoutPlanPackageId(jsonStore.getString("workoutPlanPackageId"));
        }

        if (jsonStore.has("workoutId")) {
            setWorkoutId(jsonStore.getString("workoutId"));
        }

        if (jsonStore.has("kc")) {
            setKilocalories(jsonStore.getString("kc"));
        }

        if (jsonStore.has("endTimestamp")) {
            setEndTimestamp(jsonStore.getLong("endTimestamp"));
        }

        if (jsonStore.has("elapsedTimestamp")) {
            // There is no key for original elapsed time, so it is set equal to the elapsed time.
            setElapsedTime(jsonStore.getLong("elapsedTimestamp"));
            // Reading back through getElapsedTime copies the clamped value, so -5 in the JSON
            // leaves both fields at 0.
            setOriginalElapsedTime(getElapsedTime());
        }

        if (jsonStore.has("avgHeartRate")) {
            setAvgHeartRate(jsonStore.getString("avgHeartRate"));
        }

        if (jsonStore.has("maxHeartRate")) {
            setMaxHeartRate(jsonStore.getString("maxHeartRate"));
        }

        if (jsonStore.has("maxSpeed")) {
            setMaxSpeed(jsonStore.getDouble("maxSpeed"));
        }

        if (jsonStore.has("startTimestamp")) {
            // The original start time is not stored separately and copies the start timestamp.
            setStartTimestamp(jsonStore.getLong("startTimestamp"));
            setOriginalStartTime(getStartTimestamp());
        }

        if (jsonStore.has("steps")) {
            setSteps(jsonStore.getInt("steps"));
        }

        if (jsonStore.has("totalDistance")) {

            setTotalDistance(jsonStore.getDouble("totalDistance"));
            // totalDistance has no clamping, so the original distance copies the loaded value as
            // is, negatives included.
            setOriginalDistance(getTotalDistance());
        }

        if (jsonStore.has("totalCalorie")) {
            setTotalCalorieText(jsonStore.getString("totalCalorie"));
        }

        if (jsonStore.has("eventName")) {
            setEventName(jsonStore.getString("eventName"));
        }

        if (jsonStore.has("deviceModel")) {
            setDeviceModel(jsonStore.getString("deviceModel"));
        }

        if (jsonStore.has("weather")) {
            // Here and for the next three enums, an ordinal at or beyond the enum's size is
            // ignored and the current choice is kept. For Environment2, which has three constants,
            // a stored 3 leaves NONE on a fresh object.
            if (Weather.values().length > jsonStore.getInt("weather")) {
                setWeather(Weather.values()[jsonStore.getInt("weather")]);
            }
        }

        if (jsonStore.has("jogType")) {
            if (SessionType.values().length > jsonStore.getInt("jogType")) {
                setJogType(SessionType.values()[jsonStore.getInt("jogType")]);
            }
        }

        if (jsonStore.has("environment")) {
            if (Environment2.values().length > jsonStore.getInt("environment")) {
                setEnvironment(Environment2.values()[jsonStore.getInt("environment")]);
            }
        }

        if (jsonStore.has("evaluation")) {
            if (Rating.values().length > jsonStore.getInt("evaluation")) {
                setEvaluation(Rating.values()[jsonStore.getInt("evaluation")]);
            }
        }

        if (jsonStore.has("comment")) {
            setComment(jsonStore.getString("comment"));
        }

        if (jsonStore.has("bestPaceInMeter")) {
            setBestPaceInMeter(jsonStore.getLong("bestPaceInMeter"));
        }

        if (jsonStore.has("bestPaceInMile")) {
            setBestPaceInMile(jsonStore.getLong("bestPaceInMile"));
        }

        // This key holds the compact form written by gpsPointsToJson: a string containing a JSON
        // array of [timestamp, latitude, longitude] arrays. setGpsPoints then also refreshes
        // gpsPointsJson. A bad element anywhere discards every point read before it. An empty
        // string, which toJsonFull writes when there are no points, fails to parse as an array, so
        // the error is logged and the current GPS list is kept.
        if (jsonStore.has("gpsPoints")) {
            try {
                JSONArray gpsPointsArray = new JSONArray(jsonStore.getString("gpsPoints"));
                ArrayList<GpsPoint> gpsPoints = new ArrayList<GpsPoint>(gpsPointsArray.length());

                for (int i = 0; i < gpsPointsArray.length(); i++) {
                    JSONArray gpsPointArray = gpsPointsArray.getJSONArray(i);
                    long ts = gpsPointArray.getLong(0); // timestamp
                    double latitude = gpsPointArray.getDouble(1);
                    double longitude = gpsPointArray.getDouble(2);
                    gpsPoints.add(new GpsPoint(ts, latitude, longitude));
                }
                setGpsPoints(gpsPoints);
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        }
    }

    /**
     * Returns "" for a null or empty list; otherwise it builds one [timestamp, latitude,
     * longitude] array per point in list order, the shape loadFromJson reads back.
     */
    private String gpsPointsToJson(List<GpsPoint> gpsPoints) {

        if (gpsPoints == null || gpsPoints.isEmpty()) {
            return "";
        }

        JSONArray gpsPointsArray = new JSONArray();

        for (int i = 0; i < gpsPoints.size(); i++) {
            JSONArray gpsPointArray = new JSONArray();
            GpsPoint point = gpsPoints.get(i);
            gpsPointArray.put(point.getTimestamp());
            // org.json refuses NaN or infinite coordinates. The error is logged and the point is
            // still added with whatever was put before the failure, possibly only its timestamp.
            try {
                gpsPointArray.put(point.getLatitude());
                gpsPointArray.put(point.getLongitude());
            } catch (JSONException e) {
                Logger2.logException(e);
            }
            gpsPointsArray.put(gpsPointArray);
        }

        return gpsPointsArray.toString();
    }

    public String getTotalCalorieText() {
        return totalCalorieText;
    }

    public double getOriginalDistance() {
        return originalDistance;
    }

    public long getOriginalStartTime() {
        return originalStartTime;
    }

    public long getOriginalElapsedTime() {
        return originalElapsedTime;
    }

    public String getExtraData() {
        return extraData;
    }

    /**
     * Writes the same fields as toJsonFull, except that "totalCalorie" carries the numeric
     * getTotalCalorie value instead of totalCalorieText, and the best paces and GPS points are
     * left out. eventName and comment come out as "" when null, through their getters.
     */
    public String toJson() {

        JsonKeyValueStore jsonStore = new JsonKeyValueStore();

        // getKey from the parent class is written as "serverId", the key that loadFromJson passes
        // back to setKey.
        jsonStore.putString("serverId", getKey());
        jsonStore.putString("workoutPlanId", getWorkoutPlanId());
        jsonStore.putString("workoutPlanPackageId", getWorkoutPlanPackageId());
        jsonStore.putString("workoutId", getWorkoutId());
        jsonStore.putString("kc", getKilocalories());
        jsonStore.putLong("endTimestamp", getEndTimestamp());
        jsonStore.putLong("elapsedTimestamp", getElapsedTime());

        jsonStore.putString("avgHeartRate", getAvgHeartRate());
        jsonStore.putString("maxHeartRate", getMaxHeartRate());

        jsonStore.putDouble("maxSpeed", getMaxSpeed());

        jsonStore.putLong("startTimestamp", getStartTimestamp());
        jsonStore.putInt("steps", getSteps());
        jsonStore.putDouble("totalDistance", getTotalDistance());

        jsonStore.putDouble("totalCalorie", getTotalCalorie());
        jsonStore.putString("eventName", getEventName());
        jsonStore.putString("deviceModel", getDeviceModel());

        // Enums are stored by ordinal, so reordering an enum's constants changes how stored
        // numbers read back.
        jsonStore.putInt("evaluation", getEvaluation().ordinal());
        jsonStore.putInt("environment", getEnvironment().ordinal());
        jsonStore.putInt("jogType", getJogType().ordinal());
        jsonStore.putInt("weather", getWeather().ordinal());
        jsonStore.putString("comment", getComment());

        return jsonStore.toString();
    }

    /**
     * Every key written here is one that loadFromJson reads, and "totalCalorie" carries the text
     * field that loadFromJson fills from that key. The GPS track goes under "gpsPoints" as a
     * string holding the compact array form.
     */
    public String toJsonFull() {

        JsonKeyValueStore jsonStore = new JsonKeyValueStore();

        jsonStore.putString("serverId", getKey());
        jsonStore.putString("workoutPlanId", getWorkoutPlanId());
        jsonStore.putString("workoutPlanPackageId", getWorkoutPlanPackageId());
        jsonStore.putString("workoutId", getWorkoutId());
        jsonStore.putString("kc", getKilocalories());
        jsonStore.putLong("endTimestamp", getEndTimestamp());
        jsonStore.putLong("elapsedTimestamp", getElapsedTime());

        jsonStore.putString("avgHeartRate", getAvgHeartRate());
        jsonStore.putString("maxHeartRate", getMaxHeartRate());
        jsonStore.putDouble("maxSpeed", getMaxSpeed());

        jsonStore.putLong("startTimestamp", getStartTimestamp());
        jsonStore.putInt("steps", getSteps());
        jsonStore.putDouble("totalDistance", getTotalDistance());

        jsonStore.putString("totalCalorie", getTotalCalorieText());
        jsonStore.putString("eventName", getEventName());
        jsonStore.putString("deviceModel", getDeviceModel());

        jsonStore.putInt("evaluation", getEvaluation().ordinal());
        jsonStore.putInt("environment", getEnvironment().ordinal());
        jsonStore.putInt("jogType", getJogType().ordinal());
        jsonStore.putInt("weather", getWeather().ordinal());
        jsonStore.putString("comment", getComment());

        jsonStore.putLong("bestPaceInMeter", getBestPaceInMeter());
        jsonStore.putLong("bestPaceInMile", getBestPaceInMile());
        jsonStore.putString("gpsPoints", gpsPointsToJson(getGpsPoints()));

        return jsonStore.toString();
    }

    public boolean isVoiceStampExist() {
        return voiceStampExist;
    }

    /**
     * Builds the list on first use from gpsPointsJson with GpsPoint.parseList and caches it. A
     * parse failure is logged and null is returned, and the parse is retried on the next call.
     * Null also comes back when neither form has been set.
     */
    public List<GpsPoint> getGpsPoints() {
        if (gpsPoints == null && gpsPointsJson != null) {
            try {
                JSONObject json = new JSONObject(gpsPointsJson);
                gpsPoints = GpsPoint.parseList(json);
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        }
        return gpsPoints;
    }

    public String getGpsPointsJson() {
        return gpsPointsJson;
    }

    public String getAsicsLogLink() {
        return asicsLogLink;
    }

    public boolean isAsicsDirty() {
        return asicsDirty;
    }

    /**
     * A sync is required when getAsicsLogLink is null or empty, and the dirty flag comes from
     * isAsicsDirty.
     */
    public SyncAction getStatus() {

        boolean syncRequired = getAsicsLogLink() == null || getAsicsLogLink().isEmpty();

        boolean deleted = isDeleted();

        boolean dirty = isAsicsDirty();

        return super.computeChangeType(syncRequired, deleted, dirty);
    }

    public long getBestPaceInMeter() {
        return bestPaceInMeter;
    }

    public long getBestPaceInMile() {
        return bestPaceInMile;
    }

    /**
     * Converts elapsed milliseconds to minutes and divides by distance over 1000. For a non-mile
     * unit, 1,800,000 ms and 5000 give 30 / 5 = 6.0. A zero distance gives Infinity, or NaN when
     * elapsed time is also 0, from double division.
     */
    public double getAvgPace(DistanceUnit unit) {

        return getElapsedTime() / 1000.0 / 60.0 // minutes
                / (getTotalDistance(unit) / 1000.0);
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setMaxSpeed(double maxSpeed) {
        // Negative speeds are stored as 0. The same clamp is used by the setters for the numeric
        // heart rate values, start and end timestamps, calories and elapsed time, while the
        // original figures, steps and totalDistance are stored unchanged.
        this.maxSpeed = maxSpeed < 0 ? 0 : maxSpeed;
    }

    public void setMaxHeartRateValue(int maxHeartRateValue) {
        this.maxHeartRateValue = maxHeartRateValue < 0 ? 0 : maxHeartRateValue;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp < 0 ? 0 : startTimestamp;
    }

    /**
     * Stores the bitmap and replaces imagePath with BitmapCodec.encodeBitmap's result for it, so
     * both describe the same image after this call.
     */
    public void setImage(Bitmap image) {
        this.image = image;
        setImagePath(BitmapCodec.encodeBitmap(this.image));
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * A null list is ignored, leaving both forms as they were. Otherwise the list is kept by
     * reference and gpsPointsJson is rebuilt from GpsPoint.toJsonObject; if that returns null, the
     * previous string is kept.
     */
    public void setGpsPoints(List<GpsPoint> gpsPoints) {
        if (gpsPoints != null) {
            this.gpsPoints = gpsPoints;
            JSONObject json = GpsPoint.toJsonObject(gpsPoints);
            if (json != null) {
                gpsPointsJson = json.toString();
            }
        }
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    public void setEvaluation(Rating evaluation) {
        this.evaluation = evaluation;
    }

    public void setEnvironment(Environment2 environment) {
        this.environment = environment;
    }

    public void setJogType(SessionType jogType) {
        this.jogType = jogType;
    }

    public double getTotalDistance(DistanceUnit unit) {
        // convert to miles
        return unit == DistanceUnit.mile ? UnitConverter.metersToMiles(totalDistance)
                : totalDistance;
    }

    public String getWorkoutPlanPackageId() {
        return workoutPlanPackageId;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setWorkoutPlanPackageId(String workoutPlanPackageId) {
        this.workoutPlanPackageId = workoutPlanPackageId;
    }

    public String getWorkoutPlanId() {
        return workoutPlanId;
    }

    public void setTotalCalorie(double totalCalorie) {
        this.totalCalorie = totalCalorie < 0 ? 0 : totalCalorie;
    }

    public void setWorkoutPlanId(String workoutPlanId) {
        this.workoutPlanId = workoutPlanId;
    }

    public void setVoiceStampExist(boolean voiceStampExist) {
        this.voiceStampExist = voiceStampExist;
    }

    /**
     * Null comes back as "", so callers and toJson never see null here.
     */
    public String getEventName() {
        return eventName == null ? "" : eventName;
    }

    public void setAvgHeartRateValue(double avgHeartRateValue) {
        this.avgHeartRateValue = avgHeartRateValue < 0 ? 0 : avgHeartRateValue;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp < 0 ? 0 : endTimestamp;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setAsicsDirty(boolean asicsDirty) {
        this.asicsDirty = asicsDirty;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setOriginalDistance(double originalDistance) {
        this.originalDistance = originalDistance;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime < 0 ? 0 : elapsedTime;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setOriginalStartTime(long originalStartTime) {
        this.originalStartTime = originalStartTime;
    }

    public void setWorkoutId(String workoutId) {
        this.workoutId = workoutId;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setOriginalElapsedTime(long originalElapsedTime) {
        this.originalElapsedTime = originalElapsedTime;
    }

    public void setKilocalories(String kilocalories) {
        this.kilocalories = kilocalories;
    }

    /**
     * totalDistance 5000 and elapsedTime 1,800,000 give 5000 × 1000 / 1,800,000 ≈ 2.78.
     * elapsedTime 0 gives Infinity, or NaN when the distance is also 0.
     */
    public double getAvgSpeed() {
        return totalDistance * 1000.0 / elapsedTime;
    }

    public void setBestPaceInMeter(long bestPaceInMeter) {
        this.bestPaceInMeter = bestPaceInMeter;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getMaxHeartRateValue() {
        return maxHeartRateValue;
    }

    public void setBestPaceInMile(long bestPaceInMile) {
        this.bestPaceInMile = bestPaceInMile;
    }

    public void setMaxHeartRate(String maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public void setAvgHeartRate(String avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public int getSteps() {
        return steps;
    }

    public void setTotalCalorieText(String totalCalorieText) {
        this.totalCalorieText = totalCalorieText;
    }

    public double getTotalCalorie() {
        return totalCalorie;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public double getAvgHeartRateValue() {
        return avgHeartRateValue;
    }

    public void fromJson(String json) {
        JsonKeyValueStore jsonStore = new JsonKeyValueStore(json);
        loadFromJson(jsonStore);
    }

    public Rating getEvaluation() {
        return evaluation;
    }

    /**
     * Only replaces the string. A list that is already built is not cleared, so getGpsPoints keeps
     * returning the old list until setGpsPoints is called.
     */
    public void setGpsPointsJson(String gpsPointsJson) {
        this.gpsPointsJson = gpsPointsJson;
    }

    public Weather getWeather() {
        return weather;
    }

    public void setAsicsLogLink(String asicsLogLink) {
        this.asicsLogLink = asicsLogLink;
    }

    public String getComment() {
        return comment == null ? "" : comment;
    }

    public String getWorkoutId() {
        return workoutId;
    }

    public SessionType getJogType() {
        return jogType;
    }

    public Environment2 getEnvironment() {
        return environment;
    }

    public String getKilocalories() {
        return kilocalories;
    }

    /**
     * Decodes imagePath on the first call and caches the bitmap; if decoding yields null, the next
     * call tries again.
     */
    public Bitmap getImage() {
        if (image == null && imagePath != null) {
            image = BitmapCodec.decodeBitmap(imagePath);
        }
        return image;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getMaxHeartRate() {
        return maxHeartRate;
    }

    public String getAvgHeartRate() {
        return avgHeartRate;
    }

}
