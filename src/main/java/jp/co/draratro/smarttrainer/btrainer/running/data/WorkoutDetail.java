/*
 * Collects one workout's summary and its lists of GPS points, heart rate, pitch, speed, stride,
 * altitude, music, voice stamps, distance and pauses. Nine of those lists move to and from one
 * JSON object keyed by list name. The summary is created with the object, while every list starts
 * null and stays null until a setter or fromJson assigns it. computeSplitTimes derives
 * per-interval durations from the distance list, and setRecordingEnabled pushes one dirty flag
 * into the summary and each voice stamp.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutDetail {

    /**
     * Created here, so getWorkoutSummary returns an object unless setWorkoutSummary is given null;
     * setRecordingEnabled depends on that.
     */
    private WorkoutSummary workoutSummary = new WorkoutSummary();

    private List<GpsPoint> gpsList = null;

    private List<HeartRateSample> heartRateList = null;

    private List<PitchSample> pitchList = null;

    private List<SpeedPoint> speedList = null;

    private List<StridePoint> strideList = null;

    private List<AltitudePoint> altitudeList = null;

    private List<MusicTrack> musicList = null;

    private List<VoiceStampRecord> voiceStampList = null;

    private List<DistanceSample> distanceList = null;

    private List<PauseRecord> pauseList = null;

    public WorkoutDetail() {
        super();
    }

    /**
     * Returns the time between successive checkpoints spaced interval apart along distanceList,
     * measured from the first sample's timestamp. With interval 1000 and samples (0 ms, 0),
     * (300000 ms, 600), (400000 ms, 1050) and (800000 ms, 2100), checkpoints 1000 and 2000 are
     * passed at the third and fourth samples, giving [400000, 400000]. Distance past the last
     * checkpoint adds nothing, and a null or empty list gives an empty result.
     */
    public List<Long> computeSplitTimes(DistanceUnit unit, double interval) {

        List<Long> retVal = new ArrayList<Long>();

        // A mile interval is turned into meters with UnitConverter.milesToMeters before any
        // comparison; other units use interval as given.
        if (unit == DistanceUnit.mile) {
            interval = UnitConverter.milesToMeters(interval);
        }

        // Both the reference and its emptiness are checked before distanceList.get(0), which would
        // fail on an empty list.
        if (distanceList != null && distanceList.isEmpty() == false) {

            // the previous sample only moves forward when a checkpoint is reached
            DistanceSample prevSample = distanceList.get(0);
            double checkPoint = interval;
            for (DistanceSample sample : distanceList) {

                // One sample adds at most one split and moves the checkpoint on by a single
                // interval. With interval 1000, a jump from 900 to 2500 records one split, and the
                // next sample at or past 2000 records another. An interval of 0 makes every sample
                // with non-negative distance record a split, the first one 0.
                if (checkPoint <= sample.getDistance()) {
                    long timeSpent = sample.getTimestamp() - prevSample.getTimestamp();
                    retVal.add(Long.valueOf(timeSpent));
                    prevSample = sample;
                    checkPoint = checkPoint + interval;
                }
            }
        }

        return retVal;
    }

    public WorkoutSummary getWorkoutSummary() {
        return workoutSummary;
    }

    /**
     * Stores the caller's list itself, so later changes to it show up in computeSplitTimes and
     * toJson.
     */
    public void setDistanceList(List<DistanceSample> distanceList) {
        this.distanceList = distanceList;
    }

    public void setWorkoutSummary(WorkoutSummary workoutSummary) {
        this.workoutSummary = workoutSummary;
    }

    /**
     * Applies one flag to the summary and to every voice stamp. The summary's asics dirty flag is
     * set only when the flag is true and WorkoutCodeType knows its package id.
     */
    public void setRecordingEnabled(boolean recordingEnabled) {

        getWorkoutSummary().setDirty(recordingEnabled);
        getWorkoutSummary().setAsicsDirty(
                WorkoutCodeType.isKnownId(workoutSummary.getWorkoutPlanPackageId())
                && recordingEnabled);

        // Null or empty voice stamp lists are skipped, but both summary flags have already been
        // set.
        if (getVoiceStampList() != null && getVoiceStampList().isEmpty() == false) {
            for (VoiceStampRecord rec : getVoiceStampList()) {
                rec.setDirty(recordingEnabled);
            }
        }
    }

    /**
     * Returns false on JSONException. Lists assigned before the failure stay replaced, and lists
     * whose key is absent keep their current values. The voice stamp list and summary are never
     * read here.
     */
    public boolean fromJson(String json) {
        try {

            // Invalid JSON text throws here, before any list is touched, so the method returns
            // false with every list unchanged.
            JSONObject obj = new JSONObject(json);

            // Each parser is given the whole object, not the array under its key.
            if (obj.has("altitudeList")) {
                setAltitudeList(AltitudePoint.parseList(obj));
            }

            if (obj.has("gpsList")) {
                setGpsList(GpsPoint.parseList(obj));
            }

            if (obj.has("heartRateList")) {
                setHeartRateList(HeartRateSample.parseList(obj));
            }

            if (obj.has("pitchList")) {
                setPitchList(PitchSample.parseList(obj));
            }

            if (obj.has("speedList")) {
                setSpeedList(SpeedPoint.fromJson(obj));
            }

            if (obj.has("strideList")) {
                setStrideList(StridePoint.parseList(obj));
            }

            if (obj.has("musicList")) {
                setMusicList(MusicTrack.parseList(obj));
            }

            // DistanceSample.fromJsonList handles its own JSONException, so a malformed distance
            // entry leaves a shortened list instead of making this method return false.
            if (obj.has("distanceList")) {
                setDistanceList(DistanceSample.fromJsonList(obj));
            }

            if (obj.has("pauseList")) {
                setPauseList(PauseRecord.parseList(obj));
            }

            return true;

        } catch (JSONException e) {
            // Log exception
            Logger2.logException(e);
        }

        return false;
    }

    public List<DistanceSample> getDistanceList() {
        return distanceList;
    }

    public void setGpsList(List<GpsPoint> gpsList) {
        this.gpsList = gpsList;
    }

    public List<GpsPoint> getGpsList() {
        return gpsList;
    }

    public void setHeartRateList(List<HeartRateSample> heartRateList) {
        this.heartRateList = heartRateList;
    }

    public List<HeartRateSample> getHeartRateList() {
        return heartRateList;
    }

    public void setPitchList(List<PitchSample> pitchList) {
        this.pitchList = pitchList;
    }

    public List<PitchSample> getPitchList() {
        return pitchList;
    }

    public void setSpeedList(List<SpeedPoint> speedList) {
        this.speedList = speedList;
    }

    public List<SpeedPoint> getSpeedList() {
        return speedList;
    }

    public void setStrideList(List<StridePoint> strideList) {
        this.strideList = strideList;
    }

    public List<StridePoint> getStrideList() {
        return strideList;
    }

    public void setAltitudeList(List<AltitudePoint> altitudeList) {
        this.altitudeList = altitudeList;
    }

    public List<AltitudePoint> getAltitudeList() {
        return altitudeList;
    }

    public void setMusicList(List<MusicTrack> musicList) {
        this.musicList = musicList;
    }

    public List<MusicTrack> getMusicList() {
        return musicList;
    }

    public void setVoiceStampList(List<VoiceStampRecord> voiceStampList) {
        this.voiceStampList = voiceStampList;
    }

    public List<VoiceStampRecord> getVoiceStampList() {
        return voiceStampList;
    }

    public void setPauseList(List<PauseRecord> pauseList) {
        this.pauseList = pauseList;
    }

    public List<PauseRecord> getPauseList() {
        return pauseList;
    }

    /**
     * Null lists are omitted, and the voice stamp list and summary are never written. If a put
     * fails, the error is logged and the object built so far is still returned.
     */
    public String toJson() {

        JSONObject obj = new JSONObject();

        try {
            if (getGpsList() != null) {
                obj.put("gpsList", GpsPoint.toJsonArray(getGpsList()));
            }

            if (getAltitudeList() != null) {
                obj.put("altitudeList", AltitudePoint.toJsonArray(getAltitudeList()));
            }

            if (getDistanceList() != null) {
                obj.put("distanceList", DistanceSample.toJsonArray(getDistanceList()));
            }

            if (getHeartRateList() != null) {
                obj.put("heartRateList", HeartRateSample.toJsonValues(getHeartRateList()));
            }

            if (getPitchList() != null) {
                obj.put("pitchList", PitchSample.toJsonArray(getPitchList()));
            }

            if (getSpeedList() != null) {
                obj.put("speedList", SpeedPoint.listToJsonArray(getSpeedList()));
            }

            if (getStrideList() != null) {
                obj.put("strideList", StridePoint.toJsonArray(getStrideList()));
            }

            if (getMusicList() != null) {
                obj.put("musicList", MusicTrack.toJsonArray(getMusicList()));
            }

            if (getPauseList() != null) {
                obj.put("pauseList", PauseRecord.toJsonArray(getPauseList()));
            }

        } catch (JSONException e) {
            // Log exception
            Logger2.logException(e);
        }

        // The try block ends at the first failing put, so every list after that one is also
        // missing from the output.
        return obj.toString();
    }

}
