/*
 * Builds, saves and imports synthetic running workouts for debugging. generateDummyWorkout makes a
 * WorkoutDetail with one sample per second over the elapsed time that createDummySummary picks at
 * random. loadDummyWorkout wraps it: it attaches a cached audio file to every voice stamp,
 * replaces GPS coordinates with those from an asset CSV, and keeps the result in the static
 * dummyWorkout. insertDummyData stores several such workouts through a RunningManager that is
 * initialised first and released last. saveWorkoutFiles writes a .slog/.ssum pair to external
 * storage, and importWorkoutFiles reads those pairs back, rebuilding each summary with
 * applySummaryJson.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.UUID;

import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.asics.KeyProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ResultStore2;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.AltitudePoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.AltitudeSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.DistanceSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.Environment2;
import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.HeartRateSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.MusicTrack;
import jp.co.draratro.smarttrainer.btrainer.running.data.PauseRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.PitchSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.Rating;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.SessionType;
import jp.co.draratro.smarttrainer.btrainer.running.data.SpeedPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.StridePoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.VoiceStampRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.data.Weather;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.FileUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.btrainer.running.util.ToastUtils;
import jp.co.draratro.smarttrainer.platform.common.LocaleUtil;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.securitylib.SecureUtil;
import jp.co.draratro.smarttrainer.platform.securitylib.TaggedCipher;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

import org.json.JSONException;
import org.json.JSONObject;

public class DummyWorkoutHelper {

    /**
     * Holds the workout most recently built by loadDummyWorkout; every call replaces it, so the
     * value is shared by all callers of this class.
     */
    static WorkoutDetail dummyWorkout = null;
    static RunningSession userProfile = null;

    /**
     * Serialises the sample lists of a workout into one JSON object, with one key per list that is
     * not null; the summary is written separately by workoutSummaryToJson.
     */
    public static String workoutLogToJson(final WorkoutDetail detail) {
        final JSONObject result = new JSONObject();
        try {
            // Each list is checked for null so a workout missing a list yields JSON without that
            // key rather than failing.
            if (detail.getGpsList() != null) {
                result.put("gpsList", GpsPoint.toJsonArray(detail.getGpsList()));
            }
            if (detail.getAltitudeList() != null) {
                result.put("altitudeList", AltitudePoint.toJsonArray(detail.getAltitudeList()));
            }
            if (detail.getDistanceList() != null) {
                result.put("distanceList", DistanceSample.toJsonArray(detail.getDistanceList()));
            }
            if (detail.getHeartRateList() != null) {
                result.put("heartRateList", HeartRateSample.toJsonTimes(detail.getHeartRateList()));
            }
            if (detail.getPitchList() != null) {
                result.put("pitchList", PitchSample.toJsonArray(detail.getPitchList()));
            }
            if (detail.getSpeedList() != null) {
                result.put("speedList", SpeedPoint.listToJsonArray(detail.getSpeedList()));
            }
            if (detail.getStrideList() != null) {
                result.put("strideList", StridePoint.toJsonArray(detail.getStrideList()));
            }
            if (detail.getMusicList() != null) {
                result.put("musicList", MusicTrack.toJsonArray(detail.getMusicList()));
            }
            if (detail.getPauseList() != null) {
                result.put("pauseList", PauseRecord.toJsonArray(detail.getPauseList()));
            }
        } catch (JSONException e) {
            // On a JSON error the keys already put are kept, so the caller gets the partial
            // object, not an empty or null string.
            Logger2.logException(e);
            return result.toString();
        }
        return result.toString();
    }

    /**
     * Flattens the summary into key/value JSON that applySummaryJson reads back; the enums are
     * stored by ordinal, so reordering an enum's constants changes how old files decode.
     */
    public static String workoutSummaryToJson(final WorkoutSummary detail) {

        final JsonKeyValueStore json = new JsonKeyValueStore();

        json.putString("workoutPlanId", detail.getWorkoutPlanId());
        json.putString("workoutPlanPackageId", detail.getWorkoutPlanPackageId());
        json.putString("workoutId", detail.getWorkoutId());

        json.putString("kc", detail.getKilocalories());
        json.putLong("endTimestamp", detail.getEndTimestamp());
        // The key says timestamp but the value is the elapsed duration in milliseconds;
        // applySummaryJson reads it under the same key.
        json.putLong("elapsedTimestamp", detail.getElapsedTime());
        json.putDouble("avgHeartRate", detail.getAvgHeartRateValue());
        json.putDouble("maxHeartRate", detail.getMaxHeartRateValue());
        json.putDouble("maxSpeed", detail.getMaxSpeed());
        json.putLong("startTimestamp", detail.getStartTimestamp());
        json.putInt("steps", detail.getSteps());
        json.putDouble("totalDistance", detail.getTotalDistance());
        json.putDouble("totalCalorie", detail.getTotalCalorie());
        json.putString("eventName", detail.getEventName());
        json.putString("deviceModel", detail.getDeviceModel());
        // Ordinals are read back by indexing values(), which applySummaryJson guards against
        // indices past the end.
        json.putInt("evaluation", detail.getEvaluation().ordinal());
        json.putInt("environment", detail.getEnvironment().ordinal());
        json.putInt("jogType", detail.getJogType().ordinal());
        json.putInt("weather", detail.getWeather().ordinal());
        json.putString("comment", detail.getComment());

        return json.toString();
    }

    /**
     * ダミーワークアウトを生成し、アセットのGPSデータを反映する
     * @param currentTime 開始日時
     **/
    public static WorkoutDetail loadDummyWorkout(final Context context, final long currentTime) {
        AssetManager assetManager = context.getResources().getAssets();

        // A toast is shown on every call, including each of the workouts insertDummyData builds.
        ToastUtils.showToast(context, "loadDummyWorkoutResult.");

        dummyWorkout = generateDummyWorkout(context, currentTime);

        // The cached copy keeps one fixed path, so the asset is copied only on the first call and
        // reused afterwards.
        String path = context.getCacheDir().getAbsolutePath() + "/samplevoice.mp3";
        File file = new File(path);

        if (!file.exists()) {
            InputStream inputStreamAudio = null;
            FileOutputStream out = null;
            try {
                inputStreamAudio = assetManager.open("samplevoice.mp3");
                byte[] buff = new byte[8192];
                out = new FileOutputStream(file);

                int read;
                // Copies in 8 KB chunks until read returns -1 at end of stream; a failed copy is
                // only logged and the path is still used below.
                while ((read = inputStreamAudio.read(buff)) != -1) {
                    out.write(buff, 0, read);
                }
                out.flush();
            } catch (IOException e) {
                Logger2.logException(e);
            } finally {
                FileUtils.closeStream(inputStreamAudio);
                FileUtils.closeStream(out);
            }
        }

        // Every voice stamp gets the cache path as its description, whether or not the copy
        // succeeded.
        for (VoiceStampRecord lap : dummyWorkout.getVoiceStampList()) {
            lap.setDescription(path);
        }

        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("debug/dummy_gps");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));

            List<GpsPoint> gpsList = dummyWorkout.getGpsList();

            if (gpsList != null) {

                // The CSV's first line is treated as a header, and the first column of each row is
                // ignored; the next two columns are latitude and longitude.
                reader.readLine(); //先頭行を読み飛ばす

                String line;
                long timestamp;
                double latitude;
                double longitude;
                int index = 0;
                while((line = reader.readLine()) != null) {
                    StringTokenizer st = new StringTokenizer(line, ",");

                    st.nextToken(); //先頭の列を読み飛ばす
                    // Rows replace generated points in order and keep each point's own timestamp.
                    // The loop stops at whichever ends first, the file or the list: with 1500
                    // points and 200 rows, points 200 onward keep their generated coordinates.
                    if (gpsList.size() != index) {
                        timestamp = gpsList.get(index).getTimestamp();
                        latitude  = Double.parseDouble(st.nextToken());
                        longitude = Double.parseDouble(st.nextToken());
                        gpsList.set(index, new GpsPoint(timestamp, latitude, longitude));
                        index++;
                    } else {
                        break;
                    }
                }
                dummyWorkout.setGpsList(gpsList);
            }

        } catch (IOException e) {
            Logger2.logException(e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Logger2.logException(e);
            }
        }

        return dummyWorkout;
    }


    /**
     * ダミーのサマリ生成
     **/
    public static WorkoutSummary createDummySummary(TaggedCipher cipher, final Context context, PauseRecord pause, long startTime) {

        WorkoutSummary summary = new WorkoutSummary();
        Random random = new Random(System.currentTimeMillis());

        summary.setEventName("event name");
        summary.setComment("comment");
        summary.setKey("");
        summary.setWorkoutId(UUID.randomUUID().toString());
        summary.setWorkoutPlanId(UUID.randomUUID().toString());
        summary.setWorkoutPlanPackageId(UUID.randomUUID().toString());
        summary.setStartTimestamp(startTime);
        summary.setOriginalStartTime(startTime);
        // The duration is 10 to 100 minutes in 10-minute steps; for nextInt returning 2 it is 3 ×
        // 10 min = 1,800,000 ms.
        summary.setEndTimestamp(summary.getStartTimestamp() + (1 + random.nextInt(10)) * 10 * 60 * 1000);
        summary.setVoiceStampExist(true);

        // The pause starts 10 minutes before the end and lasts 5 minutes; for a 10-minute run it
        // spans minutes 0 to 5.
        pause.setStartTime(summary.getEndTimestamp() - 10 * 60 * 1000);
        pause.setEndTime(    pause.getStartTime()      +  5 * 60 * 1000);

        // 16km/h を m/s に換算した値
        summary.setMaxSpeed(4.444444444444445);
        // For a 30-minute run this gives 30 − 5 = 25 minutes, or 1,500,000 ms of elapsed time.
        summary.setElapsedTime(summary.getEndTimestamp() - summary.getStartTimestamp() - (pause.getEndTime() - pause.getStartTime())); // pause_time から計算
        summary.setOriginalElapsedTime(summary.getElapsedTime());
        // Random max heart rate in the range 150 to 179.
        summary.setMaxHeartRateValue(150 + random.nextInt(30));
        summary.setSteps(12345);
        // The speed is a whole number from 0 to 5 plus 1.6667 m/s (6 km/h), multiplied by elapsed
        // seconds; with 0 and 1500 s that is about 2500 m.
        summary.setTotalDistance((random.nextInt(6) + 1.6666666666666665) * summary.getElapsedTime() / 1000.0);
        summary.setOriginalDistance(summary.getTotalDistance());
        // Calories are distance divided by 50, so 2500 m gives 50.
        summary.setTotalCalorie(summary.getTotalDistance() / 50);

        summary.setDeviceModel("Device model");

        summary.setEnvironment(Environment2.NONE);
        summary.setJogType(SessionType.NONE);
        summary.setEvaluation(Rating.NONE);
        summary.setWeather(Weather.NONE);

        // The heart-rate fields are also stored through the given cipher, so the summary must be
        // paired with the same key, which generateDummyWorkout sets as kilocalories.
        summary.setAvgHeartRate(cipher.encryptDouble(summary.getAvgHeartRateValue()));
        summary.setMaxHeartRate(cipher.encryptInt(summary.getMaxHeartRateValue()));
        summary.setExtraData("extension");

        return summary;
    }

    /**
     * ログファイルとサマリファイルを保存する
     **/
    public static void saveWorkoutFiles(final Context context, WorkoutDetail workoutDetail) {
        // Writes the workout log and summary as two files that share a base name;
        // importWorkoutFiles pairs them by swapping the .slog extension for .ssum.
        WorkoutSummary summary = workoutDetail.getWorkoutSummary();

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(summary.getStartTimestamp());

        // Slashes from the formatted date are replaced so the date cannot add directory levels to
        // the path.
        String fileName = DateUtils.formatDateMillis(summary.getStartTimestamp(), context).replace("/", "_");
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/btrainer/" + fileName;

        File dir = new File(path);
        // Only the parent of the computed path is created, which is the btrainer directory under
        // external storage.
        dir.getParentFile().mkdir();
        FileUtils.writeBytes(path + fileName + ".slog", TextFormat.stringToBytes(workoutLogToJson(workoutDetail)));
        FileUtils.writeBytes(path + fileName + ".ssum", TextFormat.stringToBytes(workoutSummaryToJson(summary)));
    }

    /**
     * サマリのJSONをワークアウトサマリに反映する
     **/
    public static void applySummaryJson(final Context context, final WorkoutSummary workoutSummary, final String summary) {
        KeyProvider provider = ManagerProvider.getKeyProvider(context);

        SecureUtil secureUtil = new SecureUtil();
        secureUtil.setKey(provider.getUdid());
        // 32バイトのゼロ値を暗号化した文字列を鍵として使う
        String kilocalories = secureUtil.encryptToBase64(new byte[32]);
        TaggedCipher cipher = new TaggedCipher(provider.getUdid());
        cipher.setKey(kilocalories);

        // Stores the device-derived key string on the summary, in the same way
        // generateDummyWorkout does for generated summaries.
        workoutSummary.setKilocalories(kilocalories);

        final JsonKeyValueStore json = new JsonKeyValueStore(summary);

        if (json.has("serverId")) {
            workoutSummary.setKey(json.getString("serverId"));
        }
        if (json.has("workoutPlanId")) {
            workoutSummary.setWorkoutPlanId(json.getString("workoutPlanId"));
        }
        if (json.has("workoutPlanPackageId")) {
            workoutSummary.setWorkoutPlanPackageId(json.getString("workoutPlanPackageId"));
        }
        if (json.has("workoutId")) {
            workoutSummary.setWorkoutId(json.getString("workoutId"));
        }
        if (json.has("endTimestamp")) {
            workoutSummary.setEndTimestamp(json.getLong("endTimestamp"));
        }
        if (json.has("elapsedTimestamp")) {
            workoutSummary.setElapsedTime(json.getLong("elapsedTimestamp"));
            // Original elapsed time is kept equal to elapsed time, as createDummySummary does.
            workoutSummary.setOriginalElapsedTime(workoutSummary.getElapsedTime());
        }
        if (json.has("avgHeartRate")) {
            workoutSummary.setAvgHeartRate(json.getString("avgHeartRate"));
        }
        if (json.has("maxHeartRate")) {
            // The value is read as a double and truncated, so 165.9 becomes 165.
            workoutSummary.setMaxHeartRateValue((int) json.getDouble("maxHeartRate"));
        }
        if (json.has("maxSpeed")) {
            workoutSummary.setMaxSpeed(json.getDouble("maxSpeed"));
        }
        if (json.has("startTimestamp")) {
            workoutSummary.setStartTimestamp(json.getLong("startTimestamp"));
            // The original start time follows the imported start, in the same way as distance
            // below.
            workoutSummary.setOriginalStartTime(workoutSummary.getStartTimestamp());
        }
        if (json.has("steps")) {
            workoutSummary.setSteps(json.getInt("steps"));
        }
        if (json.has("totalDistance")) {
            workoutSummary.setTotalDistance(json.getDouble("totalDistance"));
            workoutSummary.setOriginalDistance(workoutSummary.getTotalDistance());
        }
        if (json.has("totalCalorie")) {
            workoutSummary.setTotalCalorie(json.getDouble("totalCalorie"));
        }
        if (json.has("eventName")) {
            workoutSummary.setEventName(json.getString("eventName"));
        }
        if (json.has("deviceModel")) {
            workoutSummary.setDeviceModel(json.getString("deviceModel"));
        }
        // The enum is applied only when its ordinal is below the number of constants, so a file
        // with a larger ordinal keeps the default.
        if (json.has("weather") && Weather.values().length > json.getInt("weather")) {
            workoutSummary.setWeather(Weather.values()[json.getInt("weather")]);
        }
        if (json.has("jogType") && SessionType.values().length > json.getInt("jogType")) {
            workoutSummary.setJogType(SessionType.values()[json.getInt("jogType")]);
        }
        if (json.has("environment") && Environment2.values().length > json.getInt("environment")) {
            workoutSummary.setEnvironment(Environment2.values()[json.getInt("environment")]);
        }
        if (json.has("evaluation") && Rating.values().length > json.getInt("evaluation")) {
            workoutSummary.setEvaluation(Rating.values()[json.getInt("evaluation")]);
        }
        if (json.has("comment")) {
            workoutSummary.setComment(json.getString("comment"));
        }
    }

    /**
     * デバッグ可能なビルドかどうか
     **/
    public static boolean isDebuggable(final Context context) {

        boolean debuggable = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo appinfo = packageManager
                    .getApplicationInfo(context.getPackageName(), 0);
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logException(e);
        }
        return debuggable;
    }


    /**
     * 走ログをじぇねれーとする
     * @param currentTime 開始日時
     * **/
    public static WorkoutDetail generateDummyWorkout(final Context context, final long currentTime) {
        PauseRecord pause = new PauseRecord();
        KeyProvider provider = ManagerProvider.getKeyProvider(context);

        SecureUtil secureUtil = new SecureUtil();
        secureUtil.setKey(provider.getUdid());
        // 32バイトのゼロ値を暗号化した文字列を鍵として使う
        String kilocalories = secureUtil.encryptToBase64(new byte[32]);
        TaggedCipher cipher = new TaggedCipher(provider.getUdid());
        cipher.setKey(kilocalories);

        WorkoutDetail workoutDetail = new WorkoutDetail();
        WorkoutSummary summary = createDummySummary(cipher, context, pause, currentTime);
        summary.setKilocalories(kilocalories);
        workoutDetail.setWorkoutSummary(summary);

        long startTime = summary.getStartTimestamp();
        long endTime   = summary.getEndTimestamp();

        double latitude    = 35.681315;
        double longitude   = 139.766661;

        List<GpsPoint>          gps       = new ArrayList<GpsPoint>();
        List<HeartRateSample>   heartRate = new ArrayList<HeartRateSample>();
        List<AltitudeSample>    altitude= new ArrayList<AltitudeSample>();
        List<PitchSample>       pitch     = new ArrayList<PitchSample>();
        List<SpeedPoint>        speed     = new ArrayList<SpeedPoint>();
        List<StridePoint>       stride    = new ArrayList<StridePoint>();
        List<AltitudePoint>     altitudePoint = new ArrayList<AltitudePoint>();
        List<MusicTrack>        musicTracks = new ArrayList<MusicTrack>();
        List<VoiceStampRecord>  laps        = new ArrayList<VoiceStampRecord>();
        List<DistanceSample>    distance    = new ArrayList<DistanceSample>();

        List<PauseRecord> pauses = new ArrayList<PauseRecord>();
        pauses.add(pause);

        // One sample per second: an elapsed time of 1,500,000 ms gives 1500 entries in each list,
        // with timestamps 0, 1000, … 1,499,000.
        for (long t = 0; t < summary.getElapsedTime(); t += 1000) {
            // The angle is 2π (approximated as 3.14) times the position within the start-to-end
            // span, and it drives both the speed wave and the drift direction.
            double rad = (2 * 3.14 * (t - startTime) / (endTime - startTime));

            gps.add(GpsPoint.create(t, latitude, longitude));
            // The sample is created with the encrypted value and then given the plain value as
            // well, so both forms hold 125.
            heartRate.add(HeartRateSample.create(t, cipher.encryptInt(125)));
            heartRate.get(heartRate.size() - 1).setHeartRate(125);
            altitude.add(AltitudeSample.of(t, 10.0));
            pitch.add(PitchSample.create(t, 100.0));
            // This gives 10 ± 5 km/h converted to m/s, so the speed varies between about 1.39 and
            // 4.17 m/s.
            speed.add(SpeedPoint.of(t, (10.0 + 5.0 * Math.cos(rad * 3)) / 3.6));
            stride.add(StridePoint.create(t, 3.2));
            altitudePoint.add(AltitudePoint.create(t, 10));
            // Distance grows linearly with time: halfway through the elapsed time it is half the
            // total.
            distance.add(DistanceSample.create(t, summary.getTotalDistance() * t / summary.getElapsedTime()));

            // Each second moves the position 0.00001 degrees in the direction set by the angle,
            // tracing a curve from the start coordinates.
            latitude  += 0.00001 * Math.cos(-rad);
            longitude += 0.00001 * Math.sin(-rad);
        }

        // Tracks and voice stamps are placed every 294,000 ms (4 min 54 s) of wall time from the
        // start.
        long musicInterval = 294000;
        for (long t = startTime; t < endTime; t += musicInterval) {
            // Marks at or past the elapsed time are skipped, which keeps the GPS index below the
            // list size: for 1,500,000 ms the offsets 0 to 1,470,000 give 6 marks at indices 0 to
            // 1470.
            if ((t - startTime) >= summary.getElapsedTime()) {
                break;
            }
            long elapsed = (t - startTime);

            // The cast binds before the division, so the offset is converted to int and then
            // divided by 1000. The title is the offset / 294 × 1000, so an offset of 294,000 gives
            // "1000000".
            musicTracks.add(MusicTrack.create(t, String.valueOf(elapsed / 294 * 1000), gps.get((int) (t - startTime) / 1000)));
            // Each voice stamp is named by its absolute time in seconds and placed at the GPS
            // point for its offset.
            laps.add(VoiceStampRecord.create(String.valueOf(t / 1000), t, 8, gps.get((int) (t - startTime) / 1000), null));

        }

        workoutDetail.setGpsList(gps);
        workoutDetail.setHeartRateList(heartRate);
        workoutDetail.setPitchList(pitch);
        workoutDetail.setSpeedList(speed);
        workoutDetail.setStrideList(stride);
        workoutDetail.setAltitudeList(altitudePoint);
        workoutDetail.setMusicList(musicTracks);
        workoutDetail.setVoiceStampList(laps);
        workoutDetail.setDistanceList(distance);
        workoutDetail.setPauseList(pauses);
        workoutDetail.setHeartRateList(heartRate);

        return workoutDetail;
    }

    /**
     * じぇねれーとした走ログをデータベースに登録する
     * **/
    public static void insertDummyData(final Context context) {

        AccountManager accountManager = new AccountManager(context);
        RunningManager runningManager = new RunningManager();
        ResultStore2 resultStore = ManagerProvider.getResultStore2(context);

        // The manager must be initialised before updateLocalResult and is released at the end.
        runningManager.init(context);

        Random random = new Random(System.currentTimeMillis());
        // nextInt(40) shifts the start by 0 to 39 whole days ahead of now.
        WorkoutDetail workoutDetail = loadDummyWorkout(context, System.currentTimeMillis() + 24L * 60 * 60 * 1000 * random.nextInt(40));

        runningManager.updateLocalResult(accountManager.getUserId(), workoutDetail);
        // The voice stamps of this first workout are also saved as splits; the plan workouts below
        // do not save splits.
        resultStore.saveSplits(accountManager.getUserId(), workoutDetail.getVoiceStampList());


        long currentTime = System.currentTimeMillis() - 17L * 24 * 60 * 60 * 1000;
        // プランをDBに登録
        ManagerProvider.getSessionStore(context).addPlanEntry(accountManager.getUserId(), "WOPP0001-0001", currentTime);
        // idx runs 1 to 5, giving plan IDs WOP01 to WOP05 and workout IDs WO02, WO05, WO08, WO11
        // and WO14 from idx × 3 − 1.
        for (int idx = 1; idx < 6; idx++) {
            // Each call replaces the static dummyWorkout, so only the last of these workouts
            // remains there afterwards.
            workoutDetail = loadDummyWorkout(context, currentTime + idx * 24L * 60 * 60 * 1000);
            workoutDetail.getWorkoutSummary().setWorkoutPlanPackageId("WOPP0001-0001");
            workoutDetail.getWorkoutSummary().setWorkoutPlanId("WOP" + String.format(LocaleUtil.getLocale(), "%02d", idx));
            workoutDetail.getWorkoutSummary().setWorkoutId("WO" + String.format(LocaleUtil.getLocale(), "%02d", idx * 3 - 1));
            runningManager.updateLocalResult(accountManager.getUserId(), workoutDetail);
        }
         runningManager.release(context);
    }

    /**
     * ログファイルをインポートする
     * **/
    public static void importWorkoutFiles(final Context context) {
        AccountManager accountManager = new AccountManager(context);
        RunningManager runningManager = new RunningManager();

        runningManager.init(context);

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/btrainer/";

        // listFiles returns null when the directory is missing or cannot be read; both that case
        // and an empty directory release the manager and return.
        File[] files = new File(path).listFiles();
        if (files == null || files.length <= 0) {
            runningManager.release(context);
            return;
        }
        for (File file : files) {
            String fileName = file.getPath();
            // The match is a substring test on the full path, so any path containing .slog is
            // processed, not only names ending in it.
            if (!fileName.contains(".slog")) {
                continue;
            }
            String log = TextFormat.bytesToString(FileUtils.readBytes(fileName));
            WorkoutDetail workoutDetail = new WorkoutDetail();
            workoutDetail.fromJson(log);

            // The summary path is formed by replacing .slog with .ssum, matching the pair that
            // saveWorkoutFiles writes.
            String summary = TextFormat.bytesToString(FileUtils.readBytes(fileName.replace(".slog", ".ssum")));
            WorkoutSummary workoutSummary = new WorkoutSummary();
            // The summary is filled from its JSON and then attached to the detail before storing,
            // so the stored workout carries the imported totals.
            applySummaryJson(context, workoutSummary, summary);
            workoutDetail.setWorkoutSummary(workoutSummary);

            runningManager.updateLocalResult(accountManager.getUserId(), workoutDetail);
        }

        runningManager.release(context);
    }
}
