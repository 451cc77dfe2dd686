/*
 * Generates a synthetic workout log in the background from a GPX route and an existing source
 * workout. buildWorkout parses the route's JSON metadata and coordinates, then walks the route in
 * one-second points whose spacing comes from the source's distance samples. It then adds a random
 * playlist and the series produced by the generator classes, and derives summary totals from them
 * or scales them from the source summary. doInBackground runs buildWorkout off the main thread,
 * and onPostExecute passes the result to the callback given to setCallback.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Xml;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import jp.co.draratro.smarttrainer.btrainer.running.data.AltitudePoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.DistanceSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.Environment2;
import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.HeartRateSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.MusicTrack;
import jp.co.draratro.smarttrainer.btrainer.running.data.PauseRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.PitchSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.Rating;
import jp.co.draratro.smarttrainer.btrainer.running.data.SessionType;
import jp.co.draratro.smarttrainer.btrainer.running.data.SpeedPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.StridePoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.VoiceStampRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.Weather;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.util.EnumUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.RunDisplayUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.debug.generator.AltitudeSeries;
import jp.co.draratro.smarttrainer.btrainer.running.util.debug.generator.EncryptedSeries;
import jp.co.draratro.smarttrainer.btrainer.running.util.debug.generator.UnitSeries;
import jp.co.draratro.smarttrainer.btrainer.running.util.debug.generator.ValueSeries;
import jp.co.draratro.smarttrainer.btrainer.running.util.debug.generator.ZoneSeries;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class CreateLogTask extends AsyncTask {

    /**
     * Map keys for a segment's start point and its distanceBetween results; the terminating entry
     * stores null under the distance key.
     */
    private String latLngKey;
    private String distanceKey;
    /**
     * Receives the result on the main thread; while it is null, results are dropped.
     */
    private LogCreateCallback callback;

    // Moves a point the given distance in meters along the given bearing in degrees.
    private LatLng offsetLatLng(LatLng latLng, double distance, float bearing) {
        // The angular distance used below is distanceKm divided by the constant 6378.137, so the
        // distance is first put in kilometres.
        double distanceKm = distance / 1000.0D;
        // Shifts negative bearings, such as those distanceBetween reports, into the 0 to 360
        // range; for example, -90 becomes 270.
        if (bearing < 0.0F) {
            bearing += 360.0F;
        }
        // latitudeRad is the destination latitude in radians.
        double latitudeRad = Math.asin(
                Math.sin((Math.PI * latLng.latitude) / 180.0D) * Math.cos(distanceKm / 6378.1369999999997D) +
                Math.cos((Math.PI * latLng.latitude) / 180.0D) * Math.sin(distanceKm / 6378.1369999999997D) *
                Math.cos((Math.PI * (double)bearing) / 180.0D));
        double longitude;
        // Where the destination latitude's cosine is zero the longitude formula would divide by
        // it, so the start longitude is kept.
        if (Math.cos(latitudeRad) == 0.0D)
        {
            longitude = latLng.longitude;
        } else
        {
            // The longitude is negated into radians and the offset is subtracted, then shifted by
            // pi, reduced modulo two pi, shifted back and negated into degrees again.
            longitude = -1.0D * ((Math.PI * latLng.longitude) / 180.0D);
            double sinBearing = Math.sin((Math.PI * (double)bearing) / 180.0D);
            longitude = (((longitude - Math.asin(Math.sin(distanceKm / 6378.1369999999997D) * sinBearing / Math.cos(latitudeRad)))
                    + Math.PI) % 6.283185307179586D - Math.PI)
                    * -1.0D * 180.0D / Math.PI;
        }
        return new LatLng((latitudeRad * 180D) / Math.PI, longitude);
    }

    // Builds a random playlist that covers the given duration, drifting between neighbouring tempo groups.
    private List<TrackInfo> pickPlaylist(long durationMillis) {
        // Five tempo groups of six tracks each are shuffled independently, so every call gives a
        // different order inside each group.
        List<TrackInfo> tracks100 = new ArrayList<>(6);
        tracks100.add(new TrackInfo("100BPM for exercise & training", "Andante_house", "RightTracks", 178L));
        tracks100.add(new TrackInfo("100BPM for exercise & training", "Andante_percs", "RightTracks", 178L));
        tracks100.add(new TrackInfo("100BPM for exercise & training", "Andante_rock", "RightTracks", 178L));
        tracks100.add(new TrackInfo("110BPM for exercise & training", "Rise and Shine_house", "RightTracks", 184L));
        tracks100.add(new TrackInfo("110BPM for exercise & training", "Rise and Shine_percs", "RightTracks", 184L));
        tracks100.add(new TrackInfo("110BPM for exercise & training", "Rise and Shine_rock", "RightTracks", 199L));
        Collections.shuffle(tracks100);
        List<TrackInfo> tracks120 = new ArrayList<>(6);
        tracks120.add(new TrackInfo("120BPM for exercise & training", "Lifework_house", "RightTracks", 199L));
        tracks120.add(new TrackInfo("120BPM for exercise & training", "Lifework_percs", "RightTracks", 199L));
        tracks120.add(new TrackInfo("120BPM for exercise & training", "Lifework_rock", "RightTracks", 199L));
        tracks120.add(new TrackInfo("130BPM for exercise & training", "C.O.S_house", "RightTracks", 184L));
        tracks120.add(new TrackInfo("130BPM for exercise & training", "C.O.S_percs", "RightTracks", 184L));
        tracks120.add(new TrackInfo("130BPM for exercise & training", "C.O.S_rock", "RightTracks", 184L));
        Collections.shuffle(tracks120);
        List<TrackInfo> tracks140 = new ArrayList<>(6);
        tracks140.add(new TrackInfo("140BPM for exercise & training", "Nimble_house", "RightTracks", 185L));
        tracks140.add(new TrackInfo("140BPM for exercise & training", "Nimble_percs", "RightTracks", 185L));
        tracks140.add(new TrackInfo("140BPM for exercise & training", "Nimble_rock", "RightTracks", 185L));
        tracks140.add(new TrackInfo("150BPM for exercise & training", "Passion_house", "RightTracks", 187L));
        tracks140.add(new TrackInfo("150BPM for exercise & training", "Passion_percs", "RightTracks", 187L));
        tracks140.add(new TrackInfo("150BPM for exercise & training", "Passion_rock", "RightTracks", 187L));
        Collections.shuffle(tracks140);
        List<TrackInfo> tracks160 = new ArrayList<>(6);
        tracks160.add(new TrackInfo("160BPM for exercise & training", "Skywalker_house", "RightTracks", 199L));
        tracks160.add(new TrackInfo("160BPM for exercise & training", "Skywalker_percs", "RightTracks", 199L));
        tracks160.add(new TrackInfo("160BPM for exercise & training", "Skywalker_rock", "RightTracks", 199L));
        tracks160.add(new TrackInfo("170BPM for exercise & training", "Endorphin_dnb", "RightTracks", 185L));
        tracks160.add(new TrackInfo("170BPM for exercise & training", "Endorphin_house", "RightTracks", 186L));
        tracks160.add(new TrackInfo("170BPM for exercise & training", "Endorphin_rock", "RightTracks", 186L));
        Collections.shuffle(tracks160);
        List<TrackInfo> tracks180 = new ArrayList<>(6);
        tracks180.add(new TrackInfo("180BPM for exercise & training", "Go Ahead_house", "RightTracks", 176L));
        tracks180.add(new TrackInfo("180BPM for exercise & training", "Go Ahead_percs", "RightTracks", 176L));
        tracks180.add(new TrackInfo("180BPM for exercise & training", "Go Ahead_rock", "RightTracks", 176L));
        tracks180.add(new TrackInfo("190BPM for exercise & training", "Limit Break_house", "RightTracks", 189L));
        tracks180.add(new TrackInfo("190BPM for exercise & training", "Limit Break_percs", "RightTracks", 188L));
        tracks180.add(new TrackInfo("190BPM for exercise & training", "Limit Break_rock", "RightTracks", 190L));
        Collections.shuffle(tracks180);
        List<List<TrackInfo>> groups = new ArrayList<>(5);
        groups.add(tracks100);
        groups.add(tracks120);
        groups.add(tracks140);
        groups.add(tracks160);
        groups.add(tracks180);
        Random random = new Random();
        // The walk starts in a random group.
        int group = random.nextInt(5);
        // Holds each group's next track index, cycling 0 to 5, so a group repeats a track only
        // after using all six.
        int[] positions = {0, 0, 0, 0, 0};
        long total = 0L;
        // The limit is in seconds because track lengths are in seconds; a duration under 1000 ms
        // gives 0 and an empty playlist.
        long limit = durationMillis / 1000L;
        List<TrackInfo> playlist = new ArrayList<>();
        while (total < limit) {
            int position = positions[group];
            TrackInfo track = groups.get(group).get(position);
            playlist.add(track);
            // Each track adds its length plus a 2-second gap, and the loop stops only once the
            // total reaches the limit, so the playlist can run past the duration.
            total = 2L + total + track.lengthSeconds;
            positions[group] = (position + 1) % 6;
            // Half the time the group moves up one, otherwise down one, and the ends turn back:
            // group 4 goes to 3 and group 0 to 1. From group 2 the next group is 1 or 3.
            if (random.nextBoolean()) {
                group = group == 4 ? 3 : group + 1;
            } else if (group == 0) {
                group = 1;
            } else {
                group--;
            }
        }
        return playlist;
    }

    // Returns the JSON metadata from the description and the coordinates of the first LineString, or null.
    private String[] parseGpxFile(File file) {
        XmlPullParser xmlpullparser = Xml.newPullParser();
        String[] result = new String[2];
        FileInputStream stream = null;
        try
        {
            stream = new FileInputStream(file);
            xmlpullparser.setInput(stream, "UTF-8");
            documentLoop:
            for (int k = xmlpullparser.getEventType(); k != 1; k = xmlpullparser.next())
            {
                if (k == 2 && xmlpullparser.getName().equals("description")) {
                    String description = xmlpullparser.nextText();
                    // Keeps the text up to the first closing brace, dropping anything after a
                    // single JSON object; with no brace, indexOf gives -1 and the result is empty.
                    result[0] = description.substring(0, description.indexOf("}") + 1);
                }
                if (k == 2 && xmlpullparser.getName().equals("LineString"))
                {
                    int next;
                    // Scans forward to the coordinates start tag; if the document ends first, the
                    // outer loop resumes and no coordinates are stored.
                    do {
                        next = xmlpullparser.next();
                        if (next == 1) {
                            continue documentLoop;
                        }
                    } while (next != 2 || !xmlpullparser.getName().equals("coordinates"));
                    result[1] = xmlpullparser.nextText();
                    // Returns at the first LineString's coordinates, so a description that comes
                    // after them is never read and result[0] stays null.
                    return result;
                }
            }
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            Logger2.logException(filenotfoundexception);
        }
        catch(XmlPullParserException xmlpullparserexception)
        {
            Logger2.logException(xmlpullparserexception);
        }
        catch(IOException ioexception)
        {
            Logger2.logException(ioexception);
        }
        finally
        {
            // The stream is closed on every path, including the early return.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException closeexception) {
                    Logger2.logException(closeexception);
                }
            }
        }
        // Reached on any caught exception or when no LineString coordinates were found; a
        // description alone is not returned.
        return null;
    }

    /**
     * Uses params[0] only. Returns null when the source workout is null, the GPX file yields no
     * coordinates, or the route has zero length.
     */
    protected WorkoutDetail buildWorkout(CreateLogParams... params)
    {
        WorkoutDetail sourceWorkout = params[0].workout;
        if (sourceWorkout == null)
            return null;
        WorkoutSummary sourceSummary = sourceWorkout.getWorkoutSummary();
        WorkoutDetail workoutdetail = new WorkoutDetail();
        WorkoutSummary workoutsummary = new WorkoutSummary();
        // Package, plan and workout identifiers are the same fixed values for every generated log.
        workoutsummary.setWorkoutPlanPackageId(WorkoutCodeType.FREE.toString());
        workoutsummary.setWorkoutPlanId("WOP01");
        workoutsummary.setWorkoutId("WO01");
        File file = params[0].gpxFile;
        List<Map<String, Object>> segments = new ArrayList<>();
        String[] parts = parseGpxFile(file);
        // A non-null result always has two slots, so this check only rejects a failed parse.
        if (parts == null || parts.length != 2)
            return null;
        try
        {
            // A missing description becomes an empty string, which JSONObject rejects, so the
            // catch below runs.
            JSONObject jsonobject = new JSONObject(parts[0] != null ? parts[0] : "");
            // Only a zero start time is replaced. Date is read as year/month/day and Time as
            // hour:minute in GMT, and the month is shifted to Calendar's zero base, so month 4
            // becomes 3.
            if (params[0].startTimeMillis == 0L)
            {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                // clear() zeroes the milliseconds, so the start time falls on a whole minute.
                calendar.clear();
                String[] dateParts = jsonobject.getString("Date").split("/");
                String[] timeParts = jsonobject.getString("Time").split(":");
                calendar.set(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]) - 1, Integer.parseInt(dateParts[2]), Integer.parseInt(timeParts[0]), Integer.parseInt(timeParts[1]), 0);
                params[0].startTimeMillis = calendar.getTimeInMillis();
            }
            workoutsummary.setEventName(jsonobject.getString("Title"));
            // Each numeric code in the metadata is mapped by EnumUtil to a constant of the
            // matching enum.
            workoutsummary.setJogType(EnumUtil.getEnumConstant(SessionType.class, jsonobject.getInt("Category")));
            workoutsummary.setEnvironment(EnumUtil.getEnumConstant(Environment2.class, jsonobject.getInt("Condition")));
            workoutsummary.setWeather(EnumUtil.getEnumConstant(Weather.class, jsonobject.getInt("Weather")));
            workoutsummary.setEvaluation(EnumUtil.getEnumConstant(Rating.class, jsonobject.getInt("Feeling")));
            // Line breaks in the comment are stored as <br> in the metadata and turned back into
            // newlines here.
            workoutsummary.setComment(jsonobject.getString("Comments").replace("<br>", "\n"));
        }
        catch(JSONException jsonexception)
        {
            // A JSON failure leaves the later summary fields unset, and a start time that is still
            // zero falls back to the current clock.
            if (params[0].startTimeMillis == 0L)
                params[0].startTimeMillis = System.currentTimeMillis();
            Logger2.logException(jsonexception);
        }

        workoutsummary.setStartTimestamp(params[0].startTimeMillis);
        workoutsummary.setOriginalStartTime(workoutsummary.getStartTimestamp());
        // Tuples are separated by whitespace and hold longitude first, then latitude.
        String[] coordinates = parts[1].trim().split("\\s+");
        LatLng previous = null;
        float totalDistance = 0F;
        LatLng latlng = null;
        for (int i = 0; i < coordinates.length; i++)
        {
            String[] values = coordinates[i].split(",");
            // values[1] is latitude and values[0] is longitude; any third value in the tuple is
            // ignored.
            latlng = new LatLng(Double.parseDouble(values[1]), Double.parseDouble(values[0]));
            if (previous != null)
            {
                // distanceBetween puts the distance in meters into results[0] and the initial
                // bearing in degrees into results[1]; the walk below offsets points along that
                // bearing.
                float[] results = new float[3];
                Location.distanceBetween(previous.latitude, previous.longitude, latlng.latitude, latlng.longitude, results);
                Map<String, Object> segment = new HashMap<>();
                segment.put(latLngKey, previous);
                segment.put(distanceKey, results);
                segments.add(segment);
                totalDistance += results[0];
            }
            previous = latlng;
        }
        // A route with fewer than two points, or with every point equal, has zero length and
        // yields null.
        if (totalDistance <= 0.0F)
            return null;
        // The last point gets an entry with a null distance, which ends the walk below.
        if (latlng != null)
        {
            Map<String, Object> last = new HashMap<>();
            last.put(latLngKey, latlng);
            last.put(distanceKey, null);
            segments.add(last);
        }
        List<GpsPoint> gpsList = new ArrayList<>();
        List<HeartRateSample> heartRateList = sourceWorkout.getHeartRateList();
        List<PitchSample> pitchList = sourceWorkout.getPitchList();
        List<SpeedPoint> speedList = sourceWorkout.getSpeedList();
        List<StridePoint> strideList = sourceWorkout.getStrideList();
        List<AltitudePoint> altitudeList = sourceWorkout.getAltitudeList();
        List<MusicTrack> musicList = new ArrayList<>();
        ArrayList<VoiceStampRecord> lapList = new ArrayList<>();
        List<DistanceSample> distanceList = new ArrayList<>();
        List<DistanceSample> sourceDistanceList = sourceWorkout.getDistanceList();
        ArrayList<PauseRecord> pauseList = new ArrayList<>();
        // The source needs at least one distance sample; its values are read as cumulative meters,
        // and the step between consecutive samples sets the spacing of new points.
        DistanceSample distancesample = sourceDistanceList.get(0);
        double lastDistance = 0.0D;
        long elapsed = 0L;
        int index = 0;
        // pending holds route distance not yet used by emitted points, and elapsed counts the
        // generated milliseconds.
        float pending = 0F;
        // Each step of the source distance samples becomes one second on the route.
        for (Map<String, Object> segment : segments)
        {
            LatLng position = (LatLng) segment.get(latLngKey);
            float[] results = (float[]) segment.get(distanceKey);
            // The terminating entry ends the walk, and any pending distance shorter than the next
            // step is dropped.
            if (results == null)
                break;
            pending += results[0];
            // While unused distance exceeds the next source step, a point is placed that far along
            // this segment's bearing from the last placed position, and the next sample is loaded.
            // With 3 m steps and 10 m pending, points land at 3, 6 and 9 m and 1 m carries into
            // the next segment.
            for (; pending > distancesample.getDistance() - lastDistance; distancesample = sourceDistanceList.get(index))
            {
                double distance = distancesample.getDistance();
                double step = distance - lastDistance;
                position = offsetLatLng(position, step, results[1]);
                // Points are one second apart, so elapsed is always 1000 times the number of
                // points emitted.
                elapsed = 1000L + elapsed;
                gpsList.add(new GpsPoint(elapsed, position.latitude, position.longitude));
                // The distance recorded is the source sample's value, not the route distance
                // actually covered.
                distanceList.add(new DistanceSample(elapsed, distancesample.getDistance()));
                index++;
                pending = (float) (pending - step);
                // After the last source sample the walk wraps to the first sample and lastDistance
                // resets to zero, so the source's distance profile repeats until the route is
                // covered.
                if (index >= sourceDistanceList.size())
                {
                    index = 0;
                    lastDistance = 0.0D;
                } else
                {
                    lastDistance = distance;
                }
            }
        }
        // The playlist's total length reaches at least the generated duration.
        List<TrackInfo> playlist = pickPlaylist(elapsed);
        int trackIndex = 0;
        // Tracks are placed at GPS points one second apart: the first at index 2, which is 3
        // seconds in, and each later one after the previous length plus the 2-second gap. A
        // 178-second first track puts the second one at index 182.
        int pointIndex = 2;
        while (pointIndex < gpsList.size())
        {
            GpsPoint gpspoint = gpsList.get(pointIndex);
            MusicTrack musictrack = new MusicTrack();
            TrackInfo trackinfo = playlist.get(trackIndex);
            // Album gets the tempo label, title gets the second constructor argument and artist
            // gets the third.
            musictrack.setAlbum(trackinfo.tempoCategory);
            musictrack.setTitle(trackinfo.trackName);
            musictrack.setArtist(trackinfo.albumName);
            // Music timestamps are absolute: the workout start plus the point's timestamp.
            musictrack.setTimestamp(workoutsummary.getStartTimestamp() + gpspoint.getTimestamp());
            musictrack.setLocation(gpspoint.toLatLng());
            musicList.add(musictrack);
            pointIndex = (int) (trackinfo.lengthSeconds + 2L + pointIndex);
            // If points remain after the last track, the playlist starts again from its first
            // track.
            trackIndex = (trackIndex + 1) % playlist.size();
        }
        // Each generated series comes from a generator given the source series and the new elapsed
        // time.
        List<PitchSample> generatedPitchList = new UnitSeries().fillUntil(pitchList, elapsed);
        EncryptedSeries encryptedseries = new EncryptedSeries();
        // The same EncryptedSeries instance supplies the kilocalories token, the heart-rate
        // samples and the encrypted heart-rate and calorie values below.
        workoutsummary.setKilocalories(encryptedseries.newEncryptedToken());
        List<HeartRateSample> generatedHeartRateList = encryptedseries.fillUntil(heartRateList, elapsed);
        long maxValue = 0L;
        long sum = 0L;
        // Maximum and sum are taken over getHeartRate values.
        for (HeartRateSample heartratesample : generatedHeartRateList) {
            long value = heartratesample.getHeartRate();
            if (maxValue < value)
                maxValue = value;
            sum = value + sum;
        }
        // An empty generated heart-rate list gives 0.0 divided by 0, which is NaN.
        double average = (double) sum / generatedHeartRateList.size();
        List<SpeedPoint> generatedSpeedList = new ZoneSeries().fillUntil(speedList, elapsed);
        double maxSpeed = 0.0D;
        // The maximum starts at zero, so an empty list gives a maximum speed of 0.
        for (SpeedPoint speedpoint : generatedSpeedList) {
            double speed = speedpoint.getSpeed();
            if (maxSpeed < speed)
                maxSpeed = speed;
        }
        List<StridePoint> generatedStrideList = new AltitudeSeries().fillUntil(strideList, elapsed);
        List<AltitudePoint> generatedAltitudeList = new ValueSeries().fillUntil(altitudeList, elapsed);
        // Heart-rate maximum and average go through encryptLong and encryptDouble, while the
        // maximum speed is stored as a plain number.
        workoutsummary.setMaxHeartRate(encryptedseries.encryptLong(maxValue));
        workoutsummary.setAvgHeartRate(encryptedseries.encryptDouble(average));
        workoutsummary.setMaxSpeed(maxSpeed);
        workoutsummary.setElapsedTime(elapsed);
        workoutsummary.setOriginalElapsedTime(workoutsummary.getElapsedTime());
        workoutsummary.setEndTimestamp(workoutsummary.getStartTimestamp() + elapsed);
        workoutsummary.setTotalDistance(totalDistance);
        workoutsummary.setOriginalDistance(workoutsummary.getTotalDistance());
        long sourceElapsed = sourceSummary.getElapsedTime();
        // Calories scale with duration: the source total times the new elapsed time over the
        // source elapsed time. 300 over 1,800,000 ms becomes 100 for 600,000 ms.
        workoutsummary.setTotalCalorieText(encryptedseries.encryptDouble(sourceSummary.getTotalCalorie() * elapsed / sourceElapsed));
        // Steps scale with distance in the same way and are truncated to an int; 5,000 steps over
        // 5,000 m become 2,000 for a 2,000 m route.
        workoutsummary.setSteps((int) (sourceSummary.getSteps() * totalDistance / sourceSummary.getTotalDistance()));
        workoutdetail.setAltitudeList(generatedAltitudeList);
        workoutdetail.setDistanceList(distanceList);
        workoutdetail.setGpsList(gpsList);
        workoutdetail.setHeartRateList(generatedHeartRateList);
        workoutdetail.setMusicList(musicList);
        workoutdetail.setPauseList(pauseList);
        workoutdetail.setPitchList(generatedPitchList);
        workoutdetail.setSpeedList(generatedSpeedList);
        workoutdetail.setStrideList(generatedStrideList);
        // Best paces are read from the detail after all of its series have been set on it.
        long bestPaceInMeter = RunDisplayUtil.getMinMeterValue(workoutdetail);
        long bestPaceInMile = RunDisplayUtil.getMinMileValue(workoutdetail);
        workoutsummary.setBestPaceInMeter(bestPaceInMeter);
        workoutsummary.setBestPaceInMile(bestPaceInMile);
        workoutdetail.setWorkoutSummary(workoutsummary);
        // The lap and pause lists are stored empty, so the generated log has no laps or pauses.
        workoutdetail.setVoiceStampList(lapList);
        return workoutdetail;
    }

    /**
     * Called from onPostExecute on the main thread. Null from any failed step of buildWorkout is
     * reported as a failure, and with no callback the result is dropped.
     */
    protected void deliverResult(WorkoutDetail workoutdetail)
    {
        if (callback != null)
        {
            if (workoutdetail != null)
            {
                callback.onLogCreated(workoutdetail);
            } else
            {
                callback.onLogFailed();
            }
        }
    }

    public void setCallback(LogCreateCallback logcreatecallback)
    {
        callback = logcreatecallback;
    }

    /**
     * Only the map keys are set here; the callback stays null until setCallback is called.
     */
    CreateLogTask()
    {
        latLngKey = "key_latlng";
        distanceKey = "key_distance";
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return buildWorkout((CreateLogParams[])params);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        deliverResult((WorkoutDetail)obj);
    }
}
