/*
 * Converts workout summaries between the JSON stored in a session record's content and
 * WorkoutSummary objects, re-encrypting sensitive values along the way. readWorkout fills a
 * summary from a record's metadata and passes the content to applyWorkoutJson. writeWorkout sets
 * this record's own metadata and writes the output of buildWorkoutJson to its source. A per-record
 * data key travels in the JSON under "kc", wrapped by the local SecureUtil, and inside the summary
 * it is wrapped by the server SecureUtil. Calorie and heart-rate values are likewise encrypted
 * with the local IV in the JSON and with the server IV in the summary, and the lap and GPS helpers
 * use the same key for heart-rate samples, music tracks and positional GPS arrays.
 */
package jp.co.draratro.smarttrainer.btrainer.running.json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.Environment2;
import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.HeartRateSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.MusicTrack;
import jp.co.draratro.smarttrainer.btrainer.running.data.Rating;
import jp.co.draratro.smarttrainer.btrainer.running.data.SessionType;
import jp.co.draratro.smarttrainer.btrainer.running.data.Weather;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.log.MeasurementLogWriter;
import jp.co.draratro.smarttrainer.platform.securitylib.SecureUtil;
import jp.co.draratro.smarttrainer.platform.securitylib.TaggedCipher;
import jp.co.draratro.smarttrainer.platform.store.session.SessionRecord;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a session record itself: writeWorkout fills this instance's own fields and writes to its
 * own source, while readWorkout reads a separate record passed in.
 */
public class RunLogUploader extends SessionRecord{
    /**
     * Wraps the data key as stored in the JSON under "kc", and supplies the IV used for encrypted
     * values inside that JSON.
     */
    private SecureUtil                    localSecurity;

    /**
     * Wraps the data key as held in WorkoutSummary's kilocalories field, and supplies the IV used
     * for encrypted values kept in the summary.
     */
    private SecureUtil                    serverSecurity;

    /**
     * Both helpers are keyed once here, and these keys must match the ones used when the stored
     * JSON and the summary values were produced.
     */
    public RunLogUploader(String localKey, String serverKey) {
        localSecurity = new SecureUtil();
        serverSecurity = new SecureUtil();

        localSecurity.setKey(localKey);
        serverSecurity.setKey(serverKey);
    }

    /**
     * Read WorkoutSummary from the record's data stream.
     * 
     * @param sessionRecord record holding the workout json.
     * @return the read workout
     */
    public WorkoutSummary readWorkout(SessionRecord sessionRecord) throws IOException, SyncException, JSONException{
        WorkoutSummary workout = new WorkoutSummary();

        workout.setKey(sessionRecord.getPath());
        workout.setDeleted(sessionRecord.isDeleted());
        workout.setVersion(sessionRecord.getUsn());
        // The summary mirrors what is stored, so it starts out not dirty.
        workout.setDirty(false);    

        // Lines are appended without their terminators, so line breaks vanish; valid JSON has no
        // raw line breaks inside strings, so parsing is unaffected.
        BufferedReader rawJsonReader = new BufferedReader(new InputStreamReader(sessionRecord.getContent().openInput(), "utf-8"));
        StringBuilder jsonSb = new StringBuilder();
        String rawJson;
        try {
            while ((rawJson = rawJsonReader.readLine()) != null) {
                jsonSb.append(rawJson);
            }
        } finally {
            // Closing in finally releases the stream even when reading throws.
            rawJsonReader.close();
        }
        rawJson = jsonSb.toString();
        // Empty content leaves only the metadata set above, and every other field keeps the
        // WorkoutSummary defaults.
        if (rawJson.length() > 0) {
            applyWorkoutJson(workout, rawJson);
        }
        // Logged for both empty and non-empty content, with the path passed as both arguments.
        MeasurementLogWriter.writeStringSizeEntry(sessionRecord.getPath(), sessionRecord.getPath(), rawJson);
        return workout;
    }

    public void writeWorkout(WorkoutSummary workout) throws IOException, JSONException{
        // When the end time is not after the start time, the end is derived from the original elapsed time
        long endTime = workout.getStartTimestamp() > workout.getEndTimestamp()
                ? workout.getStartTimestamp() + workout.getOriginalElapsedTime() : workout.getEndTimestamp();
        // Example of the end-time rule above: start 1000, end 900 and original elapsed 600 give a
        // stored end of 1600, while a start equal to the end keeps that end.
        withPath(workout.getKey());
        withStartTime(Long.valueOf(workout.getStartTimestamp()));
        withEndTime(Long.valueOf(endTime));
        // getUsn below reads this version back, so this call must come before the check.
        withUsn(workout.getVersion());
        withSessionType("workout_summary");
        withDeleted(workout.isDeleted());
        // Version 0 marks a record never stored, so a new key is generated before the data is written.
        if (getUsn() == 0L) {
            // This replaces the path taken from the workout key; the workout object itself keeps
            // its old key.
            withPath(DataKeys.createKey(DataType.LOG_SUMMARY));
        }

        String jsonString = buildWorkoutJson(workout);
        // getSource is this record's own content, opened for output, and the writer is closed in
        // finally even if appending fails.
        Writer writer = new OutputStreamWriter(getSource().openOutput(), "utf-8");
        try {
            writer.append(jsonString);
            writer.flush();
        } finally {
            writer.close();
        }
        // Logs the final path, after any new key was assigned.
        MeasurementLogWriter.writeStringSizeEntry(getPath(), getPath(), jsonString);
    }


    public void applyWorkoutJson(WorkoutSummary workout, String rawJson) throws SyncException, JSONException{
        // Parsed expecting version 2, the same version buildWorkoutJson writes.
        JSONObject json = VersionedJson.parseVersionedJson(2, rawJson);

        // Without kc, no key is stored in the summary, and the encrypted calorie and heart-rate
        // fields are skipped even when present.
        if (json.has("kc")) {
            // The data key, unwrapped with the local helper.
            byte[] serverKey = localSecurity.decryptBase64(json.getString("kc"));

            byte[] cryptKey = localSecurity.getIv();
            byte[] serverCryptKey = serverSecurity.getIv();

            // Despite the names, decipher reads values encrypted with the local IV and encipher
            // writes them with the server IV; both use the same data key.
            TaggedCipher decipher = new TaggedCipher(null);
            decipher.setKeys(serverKey, cryptKey);

            TaggedCipher encipher = new TaggedCipher(null);
            encipher.setKeys(serverKey, serverCryptKey);

            // The key is rewrapped for the server helper and stored in the kilocalories field,
            // which later calls read back as the key.
            workout.setKilocalories(serverSecurity.encryptToBase64(serverKey));
            if (json.has("calorie")) {
                // Example: a calorie entry that decrypts to "312.5" is stored as 312.5 and as that
                // value re-encrypted with the server IV.
                double value = Double.valueOf(decipher.decryptString(json.getString("calorie")));
                String encryptedValue = encipher.encryptDouble(value);
                workout.setTotalCalorie(value);
                workout.setTotalCalorieText(encryptedValue);
            }
            if (json.has("avg_heartrate")) {
                double value = Double.valueOf(decipher.decryptString(json.getString("avg_heartrate")));
                String encryptedValue = encipher.encryptDouble(value);
                workout.setAvgHeartRateValue(value);
                workout.setAvgHeartRate(encryptedValue);
            }
            if (json.has("max_heartrate")) {
                // Parsed with Integer.parseInt, so a decrypted text such as "150.0" throws
                // NumberFormatException.
                int value = Integer.parseInt(decipher.decryptString(json.getString("max_heartrate")));
                String encryptedValue = encipher.encryptInt(value);
                workout.setMaxHeartRateValue(value);
                workout.setMaxHeartRate(encryptedValue);
            }
        }

        if (json.has("workout_package_id")) {
            workout.setWorkoutPlanPackageId(json.getString("workout_package_id"));
        }

        if (json.has("workout_plan_id")) {
            workout.setWorkoutPlanId(json.getString("workout_plan_id"));
        }

        if (json.has("workout_id")) {
            workout.setWorkoutId(json.getString("workout_id"));
        }
        // Each plain field is copied only when its key is present; absent keys leave the summary's
        // current value.
        if (json.has("best_pace_in_meter")) {
            workout.setBestPaceInMeter(json.getLong("best_pace_in_meter"));
        }

        if (json.has("best_pace_in_mile")) {
            workout.setBestPaceInMile(json.getLong("best_pace_in_mile"));
        }

        if (json.has("event_name")) {            
            workout.setEventName(json.getString("event_name"));
        }

        if (json.has("comment")) {
            workout.setComment(json.getString("comment"));
        }

        if (json.has("step_count")) {
            workout.setSteps(json.getInt("step_count"));
        }

        if (json.has("distance")) {
            workout.setTotalDistance(json.getDouble("distance"));
        }

        if (json.has("start_time")) {
            workout.setStartTimestamp(json.getLong("start_time"));
        }

        if (json.has("end_time")) {
            workout.setEndTimestamp(json.getLong("end_time"));
        }
        if (json.has("elapsed_time")) {
            workout.setElapsedTime(json.getLong("elapsed_time"));
        }

        if(json.has("max_speed")) {
            workout.setMaxSpeed(json.getDouble("max_speed"));
        }

        if (json.has("evaluation")) {
            // Enums are stored by ordinal, so a number outside the enum's range throws
            // ArrayIndexOutOfBoundsException, and reordering an enum changes what stored numbers
            // mean.
            workout.setEvaluation(Rating.values()[json.getInt("evaluation")]);
        }

        if (json.has("weather")) {
            workout.setWeather(Weather.values()[json.getInt("weather")]);
        }

        if (json.has("jog_type")) {
            workout.setJogType(SessionType.values()[json.getInt("jog_type")]);
        }

        if (json.has("environment_type")) {
            workout.setEnvironment(Environment2.values()[json.getInt("environment_type")]);
        }
        
        if (json.has("voice_stamp_exist")) {
            // Only 1 counts as true; any other integer gives false.
            workout.setVoiceStampExist(json.getInt("voice_stamp_exist") == 1);
        }
        
        // A non-array value is ignored. The key comes from the kc step above, so that step must
        // run first.
        if (json.has("gps_points") && json.get("gps_points") instanceof JSONArray) {
            workout.setGpsPoints(decodeGpsPoints(workout.getKilocalories(), json.getJSONArray("gps_points")));
        }

        if (json.has("asics_log_link")) {
            workout.setAsicsLogLink(json.getString("asics_log_link"));
        }

        //original
        if(json.has("original_start_time")) {
            // These fallbacks read the start, elapsed and distance values parsed above, so they
            // must stay after them; JSON without the original fields gets the current values.
            workout.setOriginalStartTime(json.getLong("original_start_time"));
        }else{
            workout.setOriginalStartTime(workout.getStartTimestamp());
        }
        if(json.has("original_elapsed_time")) {
            workout.setOriginalElapsedTime(json.getLong("original_elapsed_time"));
        }else{
            workout.setOriginalElapsedTime(workout.getElapsedTime());
        }
        if(json.has("original_distance")) {
            workout.setOriginalDistance(json.getDouble("original_distance"));
        }else{
            workout.setOriginalDistance(workout.getTotalDistance());
        }
        // A missing device model or extension gets a fixed default instead of keeping the
        // summary's earlier value.
        if(json.has("device_model")) {
            workout.setDeviceModel(json.getString("device_model"));
        }else{
            workout.setDeviceModel("Unknown");
        }
        if(json.has("extension")) {
            workout.setExtraData(json.getString("extension"));
        }else{
            workout.setExtraData("");
        }
    }

    public String buildWorkoutJson(WorkoutSummary workout) throws JSONException{
        JSONObject json = VersionedJson.newVersionedJson(2);
        // The summary must already carry a server-wrapped key, as applyWorkoutJson stores it; the
        // encrypted calorie and heart-rate texts are read with it.
        byte[] serverKey = serverSecurity.decryptBase64(workout.getKilocalories());

        // Here decipher, with the local IV, encrypts values into the JSON, and encipher, with the
        // server IV, decrypts the summary's stored texts, which reverses applyWorkoutJson.
        TaggedCipher decipher = new TaggedCipher(null);
        decipher.setKeys(serverKey, localSecurity.getIv());

        TaggedCipher encipher = new TaggedCipher(null);
        encipher.setKeys(serverKey, serverSecurity.getIv());

        // Rewrapped with the local helper so that applyWorkoutJson can unwrap it when reading this
        // JSON back.
        json.put("kc", localSecurity.encryptToBase64(serverKey));
        json.put("workout_package_id", workout.getWorkoutPlanPackageId());
        json.put("workout_plan_id", workout.getWorkoutPlanId());
        json.put("workout_id", workout.getWorkoutId());
        json.put("best_pace_in_meter", workout.getBestPaceInMeter());
        json.put("best_pace_in_mile", workout.getBestPaceInMile());
        json.put("event_name", workout.getEventName());
        json.put("comment", workout.getComment());
        // Distance is truncated to a whole number, for example 5234.9 is written as 5234, while
        // original_distance below keeps the fraction.
        json.put("distance", (long)workout.getTotalDistance());
        // The source is the summary's encrypted text, not the plain total: it is decrypted with
        // the server IV and re-encrypted with the local IV.
        json.put("calorie", decipher.encryptString(String.valueOf(encipher.decryptDouble(workout.getTotalCalorieText()))));
        json.put("step_count", workout.getSteps());
        json.put("start_time", workout.getStartTimestamp());
        json.put("end_time", workout.getEndTimestamp());
        json.put("elapsed_time", workout.getElapsedTime());
        json.put("avg_heartrate", decipher.encryptString(String.valueOf(encipher.decryptDouble(workout.getAvgHeartRate()))));
        json.put("max_heartrate", decipher.encryptString(String.valueOf(encipher.decryptInt(workout.getMaxHeartRate()))));
        json.put("max_speed", workout.getMaxSpeed());
        // A null enum is written as the NONE ordinal.
        json.put("evaluation", workout.getEvaluation() == null ? Rating.NONE.ordinal() : workout.getEvaluation().ordinal());
        json.put("weather", workout.getWeather() == null ? Weather.NONE.ordinal() : workout.getWeather().ordinal());
        json.put("jog_type", workout.getJogType() == null ? SessionType.NONE.ordinal() : workout.getJogType().ordinal());
        json.put("environment_type", workout.getEnvironment() == null ? Environment2.NONE.ordinal() : workout.getEnvironment().ordinal());
        json.put("voice_stamp_exist", workout.isVoiceStampExist() ? 1 : 0);
        // encodeGpsPoints returns null when there are no points, and org.json's put with a null
        // value removes the key, so gps_points is then absent.
        json.put("gps_points", encodeGpsPoints(workout.getKilocalories(), workout.getGpsPoints()));
        json.put("asics_log_link", workout.getAsicsLogLink());
        json.put("device_model", workout.getDeviceModel());
        json.put("extension", workout.getExtraData());

        //original
        json.put("original_distance",workout.getOriginalDistance());
        json.put("original_elapsed_time",workout.getOriginalElapsedTime());
        json.put("original_start_time",workout.getOriginalStartTime());
        
        return json.toString();
    }

    /**
     * Does nothing for a null key or a null or empty list. The key is the server-wrapped form, as
     * kept in the kilocalories field.
     */
    public void decryptLaps(String key, List<HeartRateSample> samples) {
        if (key != null && samples != null && !samples.isEmpty()) {
            byte[] serverKey = serverSecurity.decryptBase64(key);

            byte[] cryptKey = localSecurity.getIv();
            byte[] serverCryptKey = serverSecurity.getIv();

            TaggedCipher decipher = new TaggedCipher(null);
            decipher.setKeys(serverKey, cryptKey);

            TaggedCipher encipher = new TaggedCipher(null);
            encipher.setKeys(serverKey, serverCryptKey);

            for (HeartRateSample heartrate : samples) {
                // Each value arrives encrypted with the local IV and becomes an int rate plus a
                // server-IV ciphertext; a non-integer text throws NumberFormatException, leaving
                // earlier samples already changed.
                int rate = Integer.parseInt(decipher.decryptString(heartrate.getValue()));
                String encryptedValue = encipher.encryptInt(rate);
                heartrate.setHeartRate(rate);
                heartrate.setValue(encryptedValue);
            }
        }
    }

    /**
     * Each sample's value becomes its heart rate, encrypted with the local IV. The no-op
     * conditions are the same as in decryptLaps.
     */
    public void encryptLaps(String key, List<HeartRateSample> samples) {
        if (key != null && samples != null && !samples.isEmpty()) {
            byte[] serverKey = serverSecurity.decryptBase64(key);

            byte[] cryptKey = localSecurity.getIv();

            TaggedCipher decipher = new TaggedCipher(null);
            decipher.setKeys(serverKey, cryptKey);

            for (HeartRateSample heartrate : samples) {
                // Produces the local-IV form that decryptLaps reads back, replacing the server-IV
                // value held before.
                String encryptedValue = decipher.encryptString(String.valueOf(heartrate.getHeartRate()));
                heartrate.setValue(encryptedValue);
            }
        }
    }

    /**
     * Each entry is a positional array: artist, title, album, encrypted latitude, encrypted
     * longitude, timestamp, end time, path, and at index 8 a BPM that may be JSON null. One
     * malformed entry makes the whole result null rather than a partial list.
     */
    public List<MusicTrack> decodeLaps(String key, JSONArray tracks) {
        List<MusicTrack> result = new ArrayList<MusicTrack>();

        // Unlike encodeLaps, there is no guard for an empty list here; an empty array gives an
        // empty list, and a non-null array is required.
        byte[] serverKey = serverSecurity.decryptBase64(key);
        byte[] cryptKey = localSecurity.getIv();
        TaggedCipher decipher = new TaggedCipher(null);
        decipher.setKeys(serverKey, cryptKey);

        try {
            for (int i = 0; i < tracks.length(); i++) {
                JSONArray entry = tracks.getJSONArray(i);
                MusicTrack track = new MusicTrack();
                track.setArtist(entry.getString(0));
                track.setTitle(entry.getString(1));
                track.setAlbum(entry.getString(2));
                // Latitude and longitude are decrypted with the local IV, matching how encodeLaps
                // writes them.
                track.setLocation(decipher.decryptDouble(entry.getString(3)), decipher.decryptDouble(entry.getString(4)));
                track.setTimestamp(entry.getLong(5));
                track.setEndTime(entry.getLong(6));
                track.setPath(entry.getString(7));

                // A JSON null BPM leaves the track's BPM unset.
                if (!entry.isNull(8)) {
                    track.setBpm(entry.getInt(8));
                }
                result.add(track);
            }
        } catch (JSONException e) {
            Logger2.logException(e);
            result = null;
        }
        return result;
    }

    public JSONArray encodeLaps(String key, List<MusicTrack> tracks) {
        // Stays null for a null key or a null or empty track list, so callers get null rather than
        // an empty array.
        JSONArray result = null;

        if (key != null && tracks != null && !tracks.isEmpty()) {
            byte[] serverKey = serverSecurity.decryptBase64(key);
            byte[] cryptKey = localSecurity.getIv();

            TaggedCipher encipher = new TaggedCipher(null);
            encipher.setKeys(serverKey, cryptKey);

            result = new JSONArray();

            for (MusicTrack track : tracks) {
                JSONArray entry = new JSONArray();
                // Coordinates are turned into text with String.valueOf and then encrypted with the
                // local IV.
                String latitude = encipher.encryptString(String.valueOf(track.getLatitude()));
                String longitude = encipher.encryptString(String.valueOf(track.getLongitude()));
                entry.put(track.getArtist());
                entry.put(track.getTitle());
                entry.put(track.getAlbum());
                entry.put(latitude);
                entry.put(longitude);
                entry.put(track.getTimestamp());
                entry.put(track.getEndTime());
                entry.put(track.getPath());
                // The entry order must match the indexes decodeLaps reads, so appending or
                // reordering here breaks reading.
                entry.put(track.getBpm());

                result.put(entry);
            }
        }
        return result;
    }

    /**
     * Writes each point as an array of timestamp, encrypted latitude and encrypted longitude;
     * returns null for a null key or no points.
     */
    public JSONArray encodeGpsPoints(String key, List<GpsPoint> points) {
        JSONArray result = null;

        if (key != null && points != null && !points.isEmpty()) {
            byte[] serverKey = serverSecurity.decryptBase64(key);
            byte[] cryptKey = localSecurity.getIv();

            TaggedCipher encipher = new TaggedCipher(null);
            encipher.setKeys(serverKey, cryptKey);

            result = new JSONArray();

            for (GpsPoint point : points) {
                JSONArray entry = new JSONArray();
                // Example: latitude 35.5 becomes the text "35.5" before encryption, and
                // decryptDouble in decodeGpsPoints reads it back.
                String latitude = encipher.encryptString(String.valueOf(point.getLatitude()));
                String longitude = encipher.encryptString(String.valueOf(point.getLongitude()));

                entry.put(point.getTimestamp());
                entry.put(latitude);
                entry.put(longitude);

                result.put(entry);
            }
        }
        return result;
    }

    /**
     * Reads the arrays written by encodeGpsPoints. Any malformed entry discards all points and
     * returns null, while an empty array gives an empty list.
     */
    public List<GpsPoint> decodeGpsPoints(String key, JSONArray points) {
        List<GpsPoint> result = new ArrayList<GpsPoint>();

        byte[] serverKey = serverSecurity.decryptBase64(key);
        byte[] cryptKey = localSecurity.getIv();
        TaggedCipher decipher = new TaggedCipher(null);
        decipher.setKeys(serverKey, cryptKey);

        try {
            for (int i = 0; i < points.length(); i++) {
                JSONArray entry = points.getJSONArray(i);
                // Index 0 is the plain timestamp, and indexes 1 and 2 are local-IV ciphertexts.
                long time = entry.getLong(0);
                double latitude = decipher.decryptDouble(entry.getString(1));
                double longitude = decipher.decryptDouble(entry.getString(2));

                result.add(new GpsPoint(time, latitude, longitude));
            }
        } catch (JSONException e) {
            Logger2.logException(e);
            result = null;
        }
        return result;
    }
}
