/*
 * Stores workout results and voice stamp records for the current user. Summaries live in SQLite
 * rows, some fields encrypted, and each workout's full detail is kept as a JSON file under that
 * user's external folder. saveWorkoutResult prepares a detail in a fixed order (key string,
 * encrypted heart rate and calorie values, best paces, route bitmap, sampled route points) and
 * then saveAndVerifyWorkout inserts the row and writes the file in one transaction. Reads go the
 * other way: decryptWorkoutResult and decryptResults fill the plain values, and
 * loadWorkoutFromFile parses the JSON before decryptLaps restores sample heart rates. Each
 * record's key string sits in its kilocalories field and is applied to a TaggedCipher built from
 * the device udid. Every database write runs in a transaction that rolls back when a step returns
 * false, and several successful writes send an update broadcast.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.SmashJogDatabase;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database2.VoiceDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database2.WorkoutSummaryDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.user.UserProfileDao;
import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.HeartRateSample;
import jp.co.draratro.smarttrainer.btrainer.running.data.PaceTracker;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.SummaryField;
import jp.co.draratro.smarttrainer.btrainer.running.data.VoiceStampRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.FilterCondition;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.FileUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.RandomUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.RunDisplayUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.btrainer.running.util.bitmap.RouteBitmapRenderer;
import jp.co.draratro.smarttrainer.platform.database.DatabaseHelper;
import jp.co.draratro.smarttrainer.platform.util.BitmapCodec;
import jp.co.draratro.smarttrainer.platform.securitylib.SecureUtil;
import jp.co.draratro.smarttrainer.platform.securitylib.TaggedCipher;
import jp.co.draratro.smarttrainer.platform.common.file.FileUtil;
import jp.co.draratro.smarttrainer.platform.util.storage.AppStorage;

public class WorkoutResultManager extends UdidStore implements ResultStore2 {

    /**
     * Absolute path of the app's external files folder, ending in a separator, or null when that
     * folder is missing and cannot be made; getWorkoutDirectory then returns null for every user.
     */
    private String rootDirectory;
    
    private final DatabaseHelper databaseHelper;
    
    /**
     * Pixel sizes read once from dimension resources in the constructor and truncated by the int
     * cast; renderWorkoutBitmap passes this and the two fields below to the route renderer in this
     * order.
     */
    private int routeImageSize;
    
    int routeStrokeWidth;
    
    int routeCircleSize;
    
    /**
     * super(context) runs first because the udid and sendBroadcast used throughout come from the
     * base class. The root folder is resolved only here, so a folder that appears later is not
     * seen until a new instance is made.
     */
    public WorkoutResultManager(Context context) {

        super(context);
        
        this.initRootDirectory(context);
        this.databaseHelper = SmashJogDatabase.getInstance(context);
        
        this.routeImageSize = (int) context.getResources().getDimension(R.dimen.main_summary_route_image_size);
        this.routeStrokeWidth = (int) context.getResources().getDimension(R.dimen.main_summary_route_stroke_width);
        this.routeCircleSize = (int) context.getResources().getDimension(R.dimen.main_summary_route_circle_size);
    }

    /**
     * Returns false at the first failed step. A fromVersion below 1300 runs both blocks, for
     * example 1200 to 2000 moves the folders and then copies the originals; 1300 to 1899 runs only
     * the database step, and 1900 or higher changes nothing and returns true.
     */
    @Override
    public boolean upgradeData(Context context, int fromVersion, int toVersion) {
        
        // Below 1300 the result and voice folders are moved out of the storage root.
        if (fromVersion < 1300) {

            // With fromVersion below 1300 this resolves under the storage root; with a toVersion
            // of 1300 or more it resolves under the current user's folder. A folder missing at the
            // old place is skipped without error.
            File oldFolder = this.getWorkoutFile(context, fromVersion, "WorkoutResult");
            if (oldFolder != null && oldFolder.exists()) {

                File newFolder = this.getWorkoutFile(context, toVersion, "WorkoutResult");
                if (newFolder != null) {

                    // File.delete removes a plain file or an empty folder at the target before the
                    // move; a folder that still has content is left where it is.
                    newFolder.delete();
                    if (!FileUtil.moveFile(oldFolder, newFolder)) {

                        return false;
                    }
                }
            }

            oldFolder = this.getWorkoutFile(context, fromVersion, "VoiceStamp");
            if (oldFolder != null && oldFolder.exists()) {

                File newFolder = this.getWorkoutFile(context, toVersion, "VoiceStamp");
                if (newFolder != null) {

                    newFolder.delete();
                    if (!FileUtil.moveFile(oldFolder, newFolder)) {

                        return false;
                    }
                }
            }
        }
        
        // Each summary's current distance, start time and elapsed time become its original values.
        // All rows share one transaction, so a single failed update returns false and rolls back
        // every earlier update.
        if (fromVersion < 1900) {

            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            database.beginTransaction();
            
            try {
                WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);
                List<WorkoutSummary> workoutList = workoutDao.findAll3();
                for (WorkoutSummary result : workoutList) {

                    if (!workoutDao.updateOriginalValues(result.getId(), result.getTotalDistance(), result.getStartTimestamp(), result.getElapsedTime())) {

                        return false;
                    }
                }

                database.setTransactionSuccessful();
                return true;
                
            } finally {

                database.endTransaction();
            }
        }
        
        return true;
    }

    /**
     * Deletes the voice and workout rows of the given user and that user's two folders. A negative
     * count from either DAO returns false and rolls back the row deletions. getWorkoutFileById
     * creates the user folder when it is missing, so a call for a user without one leaves an empty
     * user folder behind.
     */
    @Override
    public boolean deleteUserData(Context context, long userId) {

        SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
        VoiceDao voiceDao = new VoiceDao(database);
        WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);

        database.beginTransaction();

        try {
            if (voiceDao.deleteByUserId(userId) < 0) {

                return false;
            }

            if (workoutDao.deleteByUserId(userId) < 0) {

                return false;
            }

            File workoutFolder = getWorkoutFileById(context, userId, "WorkoutResult");
            if (workoutFolder != null) {
                
                FileUtil.deleteRecursively(workoutFolder);
            }

            File voiceFolder = getWorkoutFileById(context, userId, "VoiceStamp");
            if (voiceFolder != null) {

                FileUtil.deleteRecursively(voiceFolder);
            }

            database.setTransactionSuccessful();
            return true;

        } finally {

            database.endTransaction();
        }
    }
    
    /**
     * Resolves a named subpath for stored data. Only the user folder is made with mkdirs; the
     * named file or folder itself is not created. null comes back when AppStorage gives no folder
     * or mkdirs fails.
     */
    private File getWorkoutFile(Context context, int versionCode, String filePath) {
        
        // Values below 1300 resolve against the storage root, others against the current user's folder.
        if (versionCode < 1300) {

            return AppStorage.getExternalFile(context, filePath);
        
        } else {

            File folder = AppStorage.getExternalFile(context, String.valueOf(getUserId()));
            
            if (folder != null && (folder.exists() || folder.mkdirs())) {

                return new File(folder, filePath);
            }

            return null;
        }
    }
    
    /**
     * Matches the version 1300-and-later branch of getWorkoutFile, but for a given user id; for
     * example user 7 and "VoiceStamp" give the VoiceStamp entry inside the user folder named 7.
     * Every call makes the user folder if it is missing.
     */
    private File getWorkoutFileById(Context context, long userId, String filePath) {

        File folder = AppStorage.getExternalFile(context, String.valueOf(userId));
        
        if (folder != null && (folder.exists() || folder.mkdirs())) {

            return new File(folder, filePath);
        }

        return null;
    }
    
    private String getFileKey(WorkoutSummary workoutResult, long id) {

        // The name is the original start time joined to the id with "_", e.g. 1000 and 42 give
        // "1000_42". It is null when the workout directory cannot be made.
        String key = getRouteFilePath(workoutResult.getOriginalStartTime());
        return key == null ? null : key + "_" + id;
    }

    /**
     * Decrypts in place and returns the same object; a null summary or one without a key string
     * comes back unchanged. The passed cipher is re-keyed for each record, so decryptResults can
     * reuse one instance across a whole list.
     */
    private WorkoutSummary decryptWorkoutResult(TaggedCipher dataCipher, WorkoutSummary workoutResult) {

        if (workoutResult != null && workoutResult.getKilocalories() != null) {

            setSecureKey(dataCipher, workoutResult.getKilocalories());

            // These fields hold encrypted values written by normalizeWorkoutResult: the highest
            // sample as max heart rate, the sample average as avg heart rate, and the total calorie.
            int maxHeartRate = dataCipher.decryptInt(workoutResult.getMaxHeartRate());
            double avgHeartRate = dataCipher.decryptDouble(workoutResult.getAvgHeartRate());
            double totalCalorie = dataCipher.decryptDouble(workoutResult.getTotalCalorieText());

            workoutResult.setAvgHeartRateValue(avgHeartRate);
            workoutResult.setMaxHeartRateValue(maxHeartRate);
            workoutResult.setTotalCalorie(totalCalorie);
        }

        return workoutResult;
    }

    private void decryptLaps(String key, List<HeartRateSample> samples) {

        // Without a key nothing is decrypted, and the samples keep their stored values.
        if (key == null || samples == null) {

            return;
        }

        // A fresh cipher is keyed with the record's key string, the same key
        // normalizeWorkoutResult used as its disk cipher when the values were written.
        TaggedCipher dataCipher = createSecurityHelper();
        setSecureKey(dataCipher, key);

        for (HeartRateSample sample : samples) {

            // Values are decrypted as int and stored as int heart rates. This undoes the filling
            // of empty values in normalizeWorkoutResult.
            long v = dataCipher.decryptInt(sample.getValue());
            sample.setHeartRate((int) v);
        }
    }

    /**
     * Decides for the whole list from the first sample alone: true when that sample's value passes
     * the session cipher's isValid check. A missing detail, a null list or an empty list gives
     * false.
     */
    private boolean hasSecureRoute(WorkoutDetail workoutResult, TaggedCipher dataCipher) {

        if (workoutResult != null && workoutResult.getHeartRateList() != null && !workoutResult.getHeartRateList().isEmpty()) {

            HeartRateSample heartRateSample = workoutResult.getHeartRateList().get(0);
            return dataCipher.isValid(heartRateSample.getValue());

        } else {

            return false;
        }
    }

    /**
     * Returns the same list object, decrypted in place. A null or empty list is returned as it is,
     * and no cipher is created for it.
     */
    private List<WorkoutSummary> decryptResults(List<WorkoutSummary> workoutResultList) {

        if (workoutResultList == null || workoutResultList.size() == 0) {

            return workoutResultList;
        }

        TaggedCipher dataCipher = createSecurityHelper();

        for (WorkoutSummary workoutResult : workoutResultList) {

            decryptWorkoutResult(dataCipher, workoutResult);
        }

        return workoutResultList;
    }

    /**
     * The trailing separator lets getWorkoutDirectory append the user id directly, so a root of
     * "/data/files/" and user 7 give "/data/files/7".
     */
    private void initRootDirectory(Context context) {
        File defaultFolder = AppStorage.getExternalFilesDirectory(context);

        if (defaultFolder == null || (!defaultFolder.exists() && !defaultFolder.mkdirs())) {
            this.rootDirectory = null;
        } else {
            this.rootDirectory = defaultFolder.getAbsolutePath() + File.separator;
        }

    }

    /**
     * Builds the cipher that normalizeWorkoutResult uses to read sample values when hasSecureRoute
     * accepts them. A local SecureUtil decodes the record's base64 key string into raw key bytes,
     * which become this cipher's keys together with the iv buffer. The summary must already hold a
     * key string; normalizeWorkoutResult checks that before calling.
     */
    private TaggedCipher createSecureSession(WorkoutDetail workoutResult) {

        byte[] iv = new byte[16];
        byte[] prng = new byte[16];

        Arrays.fill(prng, (byte) 0);
        Arrays.fill(iv, (byte) 0);

        TaggedCipher dataCipher = this.createSecurityHelper();
        SecureUtil localSecurity = new SecureUtil();
        localSecurity.setKeys(prng, iv);
        byte[] prngKey = localSecurity.decryptBase64(workoutResult.getWorkoutSummary().getKilocalories());
        dataCipher.setKeys(prngKey, iv);

        return dataCipher;
    }

    // Re-encrypts the lap values with the stored key and derives the encrypted average and maximum.
    private void normalizeWorkoutResult(WorkoutDetail workoutResult) {

        // With no key string the detail is left untouched, so nothing below is encrypted.
        if (workoutResult.getWorkoutSummary().getKilocalories() == null) {

            return;
        }

        // diskCipher carries the per-record key and writes every stored value; dataCipher is used
        // only to read incoming sample values.
        TaggedCipher diskCipher = this.createSecurityHelper();
        TaggedCipher dataCipher = this.createSecureSession(workoutResult);
        this.setSecureKey(diskCipher, workoutResult.getWorkoutSummary().getKilocalories());

        // The choice made from the first sample holds for every sample in the loop below.
        boolean calibrated = this.hasSecureRoute(workoutResult, dataCipher);
        double totalCalorie = workoutResult.getWorkoutSummary().getTotalCalorie();

        // Total calorie is stored as encrypted text whether or not there are samples.
        workoutResult.getWorkoutSummary().setTotalCalorieText(diskCipher.encryptDouble(totalCalorie));

        if (workoutResult.getHeartRateList() == null || workoutResult.getHeartRateList().isEmpty()) {

            // With no samples, a reload yields an avg heart rate of 0.0 and the max heart rate the
            // summary already had.
            workoutResult.getWorkoutSummary().setAvgHeartRate(diskCipher.encryptDouble(0.0d));
            workoutResult.getWorkoutSummary().setMaxHeartRate(diskCipher.encryptInt(workoutResult.getWorkoutSummary().getMaxHeartRateValue()));

        } else {

            // Example: samples 120, 150 and 130 give a sum of 400, an average of 133.33 and a
            // highest value of 150.
            double heartRateSum = 0.0d;
            long highest = 0;

            for (HeartRateSample sample : workoutResult.getHeartRateList()) {

                long value;
                if (calibrated) {

                    // Values the session cipher can read are rewritten with the disk cipher. The
                    // detail is written to its JSON file after this, so the file holds disk-cipher
                    // values that decryptLaps reads with the same key.
                    value = dataCipher.decryptInt(sample.getValue());
                    sample.setValue(diskCipher.encryptLong(value));
                } else {

                    if (sample.getValue() == null) {

                        // A sample with no value takes its heart rate as the value. decryptLaps
                        // later decrypts the value back into the heart rate.
                        value = sample.getHeartRate();
                        sample.setValue(diskCipher.encryptLong(value));
                    } else {

                        // A value that is already present is treated as disk-cipher text and is
                        // only decrypted to add it to the sum and the maximum.
                        value = diskCipher.decryptInt(sample.getValue());
                    }
                }

                heartRateSum += value;
                if (highest < value) {

                    highest = value;
                }
            }

            // This branch runs only for a non-empty list, so the divisor is at least 1.
            double heartRateAvg = heartRateSum / workoutResult.getHeartRateList().size();

            // The average goes into the avgHeartRate field and the highest value into the
            // maxHeartRate field. decryptWorkoutResult reads these back as stride and cadence.
            workoutResult.getWorkoutSummary().setAvgHeartRate(diskCipher.encryptDouble(heartRateAvg));
            workoutResult.getWorkoutSummary().setMaxHeartRate(diskCipher.encryptLong(highest));
        }
    }

    /**
     * Puts at most five route points on the summary, taken from the detail's GPS list by
     * sampleRoutePoints; the detail's own list is not changed.
     */
    private void sampleSplits(WorkoutDetail workoutResult) {

        List<GpsPoint> gpsPoints = workoutResult.getGpsList();
        workoutResult.getWorkoutSummary().setGpsPoints(sampleRoutePoints(gpsPoints));
    }

    /**
     * The bitmap is rendered from the full detail and kept on the summary; it is neither encoded
     * nor stored here.
     */
    private void setWorkoutBitmap(WorkoutDetail workoutResult) {

        Bitmap bitmap = renderWorkoutBitmap(workoutResult);
        workoutResult.getWorkoutSummary().setImage(bitmap);
    }

    /**
     * Joins the user's workout folder and the given number; for example user 7 and 1000 give the
     * entry 1000 inside 7/WorkoutResult under the root. Returns null when the folder cannot be
     * resolved.
     */
    protected String getWorkoutPath(long userId, long resultId) {

        File workoutDirectory = this.getWorkoutDirectory(userId);

        return workoutDirectory != null ? workoutDirectory.getAbsolutePath() + File.separator + Long.toString(resultId) : null;
    }
    
    /**
     * Same as getWorkoutResultList(false, null): the current user's dirty records, not decrypted.
     */
    @Override
    public List<WorkoutSummary> getWorkoutResults() {

        return this.getWorkoutResultList(false, null);
    }

    /**
     * All summaries of a given user, decrypted. They keep the order that findByUser returns, and
     * getLastWorkoutId depends on that order.
     */
    @Override
    public List<WorkoutSummary> getResultsByUserId(long userId) {

        SQLiteDatabase database = databaseHelper.getReadableDatabase();

        WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);
        List<WorkoutSummary> workoutList = workoutDao.findByUser(userId);

        return decryptResults(workoutList);
    }

    @Override
    public List<VoiceStampRecord> getSplitsInRange(long userId, long startTime, long endTime) {

        // Widen the range by ten minutes on each side.
        long queryTimeStart = startTime - (10 * 60 * 1000);
        // Example: a start of 300000 ms becomes -300000 and is clamped to 0, and an end of 1000000
        // ms becomes 1600000.
        if (queryTimeStart < 0) {

            queryTimeStart = 0;
        }
        long queryTimeEnd = endTime + (10 * 60 * 1000);

        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        VoiceDao voiceDao = new VoiceDao(database);

        return voiceDao.listInRange(userId, queryTimeStart, queryTimeEnd);
    }

    @Override
    public List<WorkoutSummary> getFilteredWorkoutResults(long userId, SummaryField filter, FilterCondition[] conditions,
            Integer limit, Integer offset) {

        SQLiteDatabase database = databaseHelper.getReadableDatabase();

        WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);
        List<WorkoutSummary> workoutList = workoutDao.queryWorkouts(userId, filter, conditions, limit, offset);
        workoutList = decryptResults(workoutList);
        
        // These two fields hold plain values only after decryptResults has run, so they are sorted
        // here in memory. The sort covers only the page that limit and offset have already cut.
        // Other filters keep the DAO's order.
        switch (filter) {
            case AVG_HEART_RATE:

                Collections.sort(workoutList, new StrideComparator(this));
                break;

            case TOTAL_CALORIE:

                Collections.sort(workoutList, new TotalCalorieComparator(this));
                break;
            default:
                
                break;
        }

        return workoutList;
    }

    /**
     * Returns null for no points and the same list, not a copy, for fewer than five. Otherwise it
     * draws five random indices with replacement, so a point can appear twice and the picks keep
     * no route order; for example, 100 points give five draws from 0 to 99.
     */
    @Override
    public List<GpsPoint> sampleRoutePoints(List<GpsPoint> gpsPoints) {

        if (gpsPoints == null || gpsPoints.isEmpty()) {
            return null;
        }

        if (gpsPoints.size() < 5) {
            return gpsPoints;
        }

        List<GpsPoint> workPoints = new ArrayList<GpsPoint>();
        Random random = new Random();

        for (int i = 0; i < 5; i++) {

            GpsPoint gpsPoint = gpsPoints.get(random.nextInt(gpsPoints.size()));
            workPoints.add(gpsPoint);
        }
        
        return workPoints;
    }

    /**
     * When onlyDeleted is true the pending query runs for the given plan; when it is false all
     * dirty records of the current user are returned. Neither list passes through decryptResults.
     */
    @Override
    public List<WorkoutSummary> getWorkoutResultList(boolean onlyDeleted, WorkoutCodeType plan) {
        
        SQLiteDatabase database = this.databaseHelper.getReadableDatabase();
        
        WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);
        
        if (onlyDeleted) {

            return workoutDao.findAsicsPending(getUserId(), plan);
        }
        
        return workoutDao.findDirtyByUser(database, getUserId());
    }

    /**
     * Finds the current user's record by start time and package name; the record is returned
     * without decryption.
     */
    @Override
    public WorkoutSummary getWorkoutResultByTimeAndName(long startTime, String appName) {

        SQLiteDatabase database = databaseHelper.getReadableDatabase();

        WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);
        return workoutDao.findByStartTimeAndPackage(getUserId(), startTime, appName);
    }

    /**
     * Finds the current user's record by guid; the record is returned without decryption.
     */
    @Override
    public WorkoutSummary getWorkoutResultByKey(String key) {

        SQLiteDatabase database = this.databaseHelper.getReadableDatabase();
        WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);
        return workoutDao.findByGuid(getUserId(), key);
    }

    /**
     * Totals one month from the decrypted records of getWorkoutResultsInRange. The average heart
     * rate counts only records with a positive value, so 150, 0 and 130 give (150 + 130) / 2 =
     * 140. An empty month gives all zeros, and a null list gives null.
     */
    @Override
    public PaceTracker getWorkoutSummary(long userId, int year, int month) {

        PaceTracker workoutSummary = new PaceTracker();

        long elapsedTime = 0;
        long totalDistance = 0;
        double totalCalorie = 0;
        double totalStride = 0;
        long steps = 0;

        List<WorkoutSummary> workoutList = this.getWorkoutResultsInRange(userId, year, month);
        if (workoutList == null) {
            return null;
        }
        
        int strideCount = 0;
        for (WorkoutSummary workoutResult : workoutList) {

            elapsedTime += workoutResult.getElapsedTime();
            totalDistance += workoutResult.getTotalDistance();
            totalCalorie += workoutResult.getTotalCalorie();

            double stride = workoutResult.getAvgHeartRateValue();
            if (stride > 0) {

                totalStride += stride;
                strideCount++;
            }

            steps += workoutResult.getSteps();
        }

        workoutSummary.setTotalSteps(steps);
        workoutSummary.setAvgHeartRate(strideCount == 0 ? 0.0d : totalStride / strideCount);
        workoutSummary.setTotalCalories(totalCalorie);
        workoutSummary.setTotalDistance((double) totalDistance);
        workoutSummary.setTotalTime(elapsedTime);

        return workoutSummary;
    }

    /**
     * A null key leaves the cipher with whatever key it already had. The same instance is returned
     * so calls can be chained.
     */
    protected TaggedCipher setSecureKey(TaggedCipher dataCipher, String key) {

        if (key != null) {

            dataCipher.setKey(key);
        }

        return dataCipher;
    }

    /**
     * Every record gets the user id before the transaction starts, so that change stays on the
     * objects even if the save fails. Each record is saved as dirty, and the first id of 0 or less
     * returns false and rolls back the whole batch. A null or empty list returns true and sends no
     * broadcast.
     */
    @Override
    public boolean saveSplits(long userId, List<VoiceStampRecord> voiceRecordList) {
        
        if (voiceRecordList == null || voiceRecordList.size() == 0) {

            return true;
        }
        
        for (VoiceStampRecord voiceRecord : voiceRecordList) {

            voiceRecord.setUserId(userId);
        }

        SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
        VoiceDao voiceDao = new VoiceDao(database);
        database.beginTransaction();
        try {

            for (VoiceStampRecord voice : voiceRecordList) {

                voice.setDirty(true);
                long id = voiceDao.save(voice);
                if (id <= 0) {

                    return false;
                }
            }

            database.setTransactionSuccessful();

            // The broadcast goes out once the transaction is marked successful but before
            // endTransaction commits it.
            this.sendUpdateVoiceMemoBroadcast();
            return true;

        } finally {

            database.endTransaction();
        }
    }
    
    /**
     * The order matters. The key string must exist before normalizeWorkoutResult, which does
     * nothing without it. The bitmap is rendered before sampleSplits gives the summary its sampled
     * points. Every derived field must be set before saveAndVerifyWorkout inserts the row and
     * writes the JSON.
     */
    @Override
    public boolean saveWorkoutResult(long userId, WorkoutDetail workoutResult) {
        
        // A new record gets 16 random bytes as its key; a SecureUtil keyed by the device udid
        // encrypts them and they are stored as base64 in the kilocalories field. An existing key
        // string is kept.
        if (workoutResult.getWorkoutSummary().getKilocalories() == null) {

            SecureUtil localSecurity = new SecureUtil();
            localSecurity.setKey(getUdid());
            byte[] prng = RandomUtils.generateRandomBytes(16);
            
            workoutResult.getWorkoutSummary().setKilocalories(localSecurity.encryptToBase64(prng));
        }
        
        workoutResult.setRecordingEnabled(true);
        this.normalizeWorkoutResult(workoutResult);
        workoutResult.getWorkoutSummary().setUserId(userId);
        // Best paces per meter and per mile are computed by RunDisplayUtil over the full detail.
        long meterPace = RunDisplayUtil.getMinMeterValue(workoutResult);
        long milePace = RunDisplayUtil.getMinMileValue(workoutResult);
        workoutResult.getWorkoutSummary().setBestPaceInMeter(meterPace);
        workoutResult.getWorkoutSummary().setBestPaceInMile(milePace);

        this.setWorkoutBitmap(workoutResult);
        this.sampleSplits(workoutResult);

        return this.saveAndVerifyWorkout(workoutResult);
    }

    // Moves the records and files of the profile without a login id over to the current user.
    @Override
    public boolean migrateGuestData(Context context) {
        
        SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
        
        VoiceDao voiceDao = new VoiceDao(database);
        WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);
        UserProfileDao userInfoDao = new UserProfileDao(database, getUdid());
        
        database.beginTransaction();
        try {
            // Only the first profile without a login id is used; when there is none, the method
            // returns false and nothing is moved.
            RunningSession runningSession = userInfoDao.findFirstWithoutLoginId();
            if (runningSession == null) {
                
                return false;
            }
            
            if (voiceDao.moveToUser(runningSession.getId(), getUserId()) < 0) {
                
                return false;
            }
            
            if (workoutDao.moveToUser(runningSession.getId(), getUserId()) < 0) {
                
                return false;
            }
            
            // Files are moved one by one into the current user's folder and keep their names. Only
            // the row changes roll back, so files moved before a later step returns false stay in
            // their new place.
            File fromFolder = getWorkoutFileById(context, runningSession.getId(), "WorkoutResult");
            File toFolder = getWorkoutFileById(context, this.getUserId(), "WorkoutResult");
            
            File[] fromFileList = FileUtil.listFiles(fromFolder);
            if (fromFileList != null) {
                
                for (File fromFile : fromFileList) {
                    
                    if (fromFile.exists()) {
                        
                        File toFile = new File(toFolder, fromFile.getName());
                        if (!FileUtil.moveFile(fromFile, toFile)) {
                            
                            return false;
                        }
                    }
                }
            }
            
            fromFolder = getWorkoutFileById(context, runningSession.getId(), "VoiceStamp");
            toFolder = getWorkoutFileById(context, this.getUserId(), "VoiceStamp");
            
            fromFileList = FileUtil.listFiles(fromFolder);
            if (fromFileList != null) {
                
                for (File fromFile : fromFileList) {
                    
                    if (fromFile.exists()) {
                        
                        File toFile = new File(toFolder, fromFile.getName());
                        if (!FileUtil.moveFile(fromFile, toFile)) {
                            
                            return false;
                        }
                    }
                }
            }
            
            database.setTransactionSuccessful();
            return true;
            
        } finally {
            
            database.endTransaction();
        }
    }
    
    /**
     * Finds the current user's record by guid and writes the usn in one transaction; an unknown
     * guid gives false.
     */
    @Override
    public boolean updateWorkoutUsn(String key, long usn) {

        SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
        WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);

        database.beginTransaction();
        try {

            WorkoutSummary workoutResult = workoutDao.findByGuid(getUserId(), key);
            if (workoutResult == null) {

                return false;
            }

            if (!workoutDao.updateUsn(database, workoutResult.getId(), usn)) {
                return false;
            }

            database.setTransactionSuccessful();
            return true;

        } finally {

            database.endTransaction();
        }
    }

    /**
     * Saves a record that came from sync with its dirty flag cleared, the opposite of saveSplits,
     * which marks every record dirty.
     */
    @Override
    public boolean saveSyncedSplit(VoiceStampRecord voiceRecord) {

        SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
        VoiceDao voiceDao = new VoiceDao(database);

        database.beginTransaction();
        try {

            voiceRecord.setDirty(false);
            if (voiceDao.save(voiceRecord) <= 0) {

                return false;
            }

            database.setTransactionSuccessful();
            return true;

        } finally {

            database.endTransaction();
        }
    }

    /**
     * Fills the detail in place from its JSON file, then restores sample heart rates with
     * decryptLaps. Returns false when the summary is missing, the path cannot be resolved, or the
     * file cannot be read.
     */
    @Override
    public boolean loadWorkoutFromFile(WorkoutDetail workoutResult) {

        if (workoutResult == null || workoutResult.getWorkoutSummary() == null) {

            return false;
        }

        String filePath = getWorkoutFilePathFor(workoutResult.getWorkoutSummary());
        if (filePath == null) {

            return false;
        }

        byte[] bytes = FileUtils.readBytes(filePath);
        if (bytes == null) {

            return false;
        }

        workoutResult.fromJson(TextFormat.bytesToString(bytes));
        decryptLaps(workoutResult.getWorkoutSummary().getKilocalories(), workoutResult.getHeartRateList());

        return true;
    }

    @Override
    public boolean updateWorkoutResult(WorkoutSummary resultRecord) {
        
        SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
        WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);

        // The flags are set on the passed object before the transaction starts and stay set even
        // if the update fails.
        resultRecord.setDirty(true);
        // The asics dirty flag follows whether the plan package id is known; dirty is always set.
        resultRecord.setAsicsDirty(WorkoutCodeType.isKnownId(resultRecord.getWorkoutPlanPackageId()));

        database.beginTransaction();
        try {

            // The key and version of the stored row replace those of the passed record. When there
            // is no stored row, the passed values are used as they are.
            WorkoutSummary tmp = workoutDao.findById3(resultRecord.getId());
            if (tmp != null) {
                
                resultRecord.setKey(tmp.getKey());
                resultRecord.setVersion(tmp.getVersion());
            }

            long id = workoutDao.updateWorkout(resultRecord);
            if (id <= 0) {
                
                return false;
            }

            database.setTransactionSuccessful();
            this.sendUpdateWorkoutBroadcast();
        } finally {
            
            database.endTransaction();
        }
        
        return true;
    }
    
    @Override
    public boolean updateWorkoutSyncState(boolean undo, WorkoutSummary summary) {
        
        SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
        WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);
        
        database.beginTransaction();
        
        try {
            
            // Undo clears the asics dirty flag and marks the record dirty. Otherwise only the
            // dirty flag is cleared and the asics dirty flag is left as it is.
            if (undo) {
                summary.setAsicsDirty(false);
                summary.setDirty(true);
                
            } else {
                
                summary.setDirty(false);
            }
            
            long id = workoutDao.updateWorkout(summary);
            if (id <= 0) {
                
                return false;
            }
            
            database.setTransactionSuccessful();
            return true;
            
        } finally {
            
            database.endTransaction();
        }
    }
    
    /**
     * Files are deleted first, outside the transaction, and the rows are only marked deleted, not
     * removed. If markDeleted fails, the files are already gone while the rows stay. Ids without a
     * record skip the file step but are still passed to markDeleted.
     */
    @Override
    public boolean deleteWorkoutResults(long ids[]) {
        
        SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
        WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);

        for (long id : ids) {

            WorkoutSummary workoutResult = this.getWorkoutResultById(id);
            if (workoutResult != null) {

                String filePath = this.getWorkoutFilePathFor(workoutResult);
                if (filePath != null) {

                    FileUtils.deleteRecursively(filePath);
                }
            }
        }

        database.beginTransaction();
        try {

            if (!workoutDao.markDeleted(ids)) {
                return false;
            }

            database.setTransactionSuccessful();
            this.sendUpdateWorkoutBroadcast();
            return true;
            
        } finally {

            database.endTransaction();
        }
    }
    
    /**
     * Uses the plain start-time name when that file exists and otherwise appends "_" and the id.
     * For example, start 1000 and id 42 give .../1000 if that file is present, and .../1000_42 if
     * not, which is the name saveAndVerifyWorkout writes. The suffixed path is returned without
     * checking that it exists.
     */
    protected String getWorkoutFilePathFor(WorkoutSummary workoutResult) {

        String filePath = getRouteFilePath(workoutResult.getOriginalStartTime());
        if (filePath != null && !new File(filePath).exists()) {

            filePath = filePath + "_" + workoutResult.getId();
        }

        return filePath;
    }

    /**
     * Dirty voice records of the current user.
     */
    @Override
    public List<VoiceStampRecord> getAllSplits() {
        SQLiteDatabase database = this.databaseHelper.getReadableDatabase();
        VoiceDao voiceDao = new VoiceDao(database);

        return voiceDao.findDirtyByUser(database, getUserId());
    }

    /**
     * The lower bound is the month's start from DateUtils and the upper bound is what
     * getMonthIndexStartMillis returns for the same year and month. The records found are
     * decrypted.
     */
    public List<WorkoutSummary> getWorkoutResultsInRange(long userId, int year, int month) {

        long monthMinValue = DateUtils.getMonthStartMillis(year, month);
        long monthMaxValue = DateUtils.getMonthIndexStartMillis(year, month);

        SQLiteDatabase database = this.databaseHelper.getReadableDatabase();
        WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);
        List<WorkoutSummary> workoutList = workoutDao.findInRange(userId, monthMinValue, monthMaxValue);
        
        return decryptResults(workoutList);
    }

    @Override
    public VoiceStampRecord getSplitByKey(String key) {

        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        VoiceDao voiceDao = new VoiceDao(database);

        return voiceDao.findByGuid(getUserId(), key);
    }

    /**
     * A missing row gives null, because decryptWorkoutResult passes null through unchanged.
     */
    @Override
    public WorkoutSummary getWorkoutResultById(long id) {

        TaggedCipher dataCipher = createSecurityHelper();
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);

        return decryptWorkoutResult(dataCipher, workoutDao.findById3(id));
    }

    /**
     * Writes the guid for a row id in its own transaction; false from the DAO rolls it back.
     */
    @Override
    public boolean updateWorkoutGuid(long id, String key) {

        SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
        WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);

        database.beginTransaction();
        try {

            if (!workoutDao.updateGuid(database, id, key)) {

                return false;
            }

            database.setTransactionSuccessful();
            return true;

        } finally {

            database.endTransaction();
        }
    }

    /**
     * Finds the current user's voice record by guid and stores newId through updateUsn; an unknown
     * guid gives false.
     */
    @Override
    public boolean updateSplitId(String key, long newId) {
        SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
        VoiceDao voiceDao = new VoiceDao(database);

        database.beginTransaction();
        try {

            VoiceStampRecord voiceRecord = voiceDao.findByGuid(getUserId(), key);
            if (voiceRecord == null) {
                
                return false;
            }

            if (!voiceDao.updateUsn(database, voiceRecord.getId(), newId)) {
                
                return false;
            }

            database.setTransactionSuccessful();
            return true;

        } finally {

            database.endTransaction();
        }
    }
    
    /**
     * Rewrites the JSON at the id-suffixed name from getFileKey, then renders and stores the route
     * thumbnail. The detail is written as it is, without normalizeWorkoutResult. A failed write
     * skips the thumbnail and returns false.
     */
    @Override
    public boolean updateWorkoutFile(WorkoutDetail workoutResult) {
        
        String workoutFilePath = workoutResult.toJson();

        String filePath = getFileKey(workoutResult.getWorkoutSummary(), workoutResult.getWorkoutSummary().getId());
        if (filePath != null && FileUtils.writeBytes(filePath, TextFormat.stringToBytes(workoutFilePath))) {

            Bitmap bitmap = this.renderWorkoutBitmap(workoutResult);
            String routeThumb = BitmapCodec.encodeBitmap(bitmap);
            return this.saveRouteThumb(workoutResult.getWorkoutSummary().getId(), routeThumb);
        }

        return false;
    }
    
    /**
     * Marks the voice rows deleted and sends the voice broadcast only when the DAO reports
     * success.
     */
    @Override
    public boolean deleteSplits(long[] ids) {
        
        SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
        VoiceDao voiceDao = new VoiceDao(database);

        database.beginTransaction();
        try {

            if (!voiceDao.markDeleted(ids)) {
                
                return false;
            }

            database.setTransactionSuccessful();
            this.sendUpdateVoiceMemoBroadcast();
            return true;

        } finally {
            
            database.endTransaction();
        }
    }
    
    /**
     * The bitmap is returned whether or not saving the encoded thumbnail succeeds; the save result
     * is not checked.
     */
    @Override
    public Bitmap refreshRouteImage(WorkoutDetail workoutSummary) {
        
        Bitmap bitmap = this.renderWorkoutBitmap(workoutSummary);
        String routeThumb = BitmapCodec.encodeBitmap(bitmap);
        this.saveRouteThumb(workoutSummary.getWorkoutSummary().getId(), routeThumb);
        return bitmap;
    }
    
    @Override
    public WorkoutSummary getWorkoutResultByStartTime(long startTime) {
        
        SQLiteDatabase database = databaseHelper.getReadableDatabase();

        WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);
        return workoutDao.findByStartTime(getUserId(), startTime);
    }

    /**
     * Each call makes a new cipher bound to the udid, so a key set on one instance never carries
     * over to another.
     */
    protected TaggedCipher createSecurityHelper() {

        return new TaggedCipher(getUdid());
    }

    /**
     * Writes the guid for a voice row id in its own transaction.
     */
    @Override
    public boolean updateSplitGuid(long id, String key) {
        
        SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
        VoiceDao voiceDao = new VoiceDao(database);

        database.beginTransaction();
        try {

            if (!voiceDao.updateGuid(database, id, key)) {

                return false;
            }

            database.setTransactionSuccessful();
            return true;

        } finally {

            database.endTransaction();
        }
    }

    /**
     * Runs only insertWorkout and sends a broadcast on success; unlike saveAndVerifyWorkout, it
     * writes no file.
     */
    protected boolean insertOrUpdateWorkout(WorkoutSummary workoutResult) {

        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);

        database.beginTransaction();
        try {

            long id = workoutDao.insertWorkout(workoutResult);
            if (id <= 0) {

                return false;
            }

            database.setTransactionSuccessful();
            sendUpdateWorkoutBroadcast();
            return true;

        } finally {

            database.endTransaction();
        }
    }

    /**
     * Returns the id of the last element in findByUser's order, or -1 when the user has no
     * records. Every record is decrypted, although only the id is used.
     */
    @Override
    public long getLastWorkoutId(long userId) {
        
        List<WorkoutSummary> workoutResults = this.getResultsByUserId(userId);
        if (workoutResults != null && !workoutResults.isEmpty()) {
            
            return workoutResults.get(workoutResults.size() - 1).getId();
        }

        return -1;
    }

    /**
     * Stores the encoded thumbnail string for a row id and sends no broadcast.
     */
    protected boolean saveRouteThumb(long id, String routeThumb) {

        SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
        WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);

        database.beginTransaction();
        try {

            if (!workoutDao.updateRouteThumb(database, id, routeThumb)) {
                
                return false;
            }

            database.setTransactionSuccessful();
            return true;

        } finally {
            
            database.endTransaction();
        }
    }
    
    /**
     * The row insert and the file write share one transaction, so a path that cannot be made or a
     * failed write rolls the insert back. The file name uses the summary's getId, not the id that
     * insertWorkout returns.
     */
    protected boolean saveAndVerifyWorkout(WorkoutDetail workoutResult) {
        
        SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
        WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);
        
        database.beginTransaction();
        try {
            long id = workoutDao.insertWorkout(workoutResult.getWorkoutSummary());
            if (id <= 0) {

                return false;
            }

            String filePath = getFileKey(workoutResult.getWorkoutSummary(), workoutResult.getWorkoutSummary().getId());
            if (filePath == null) {

                return false;
            }
            
            String workoutJson = workoutResult.toJson();
            boolean success = FileUtils.writeBytes(filePath, TextFormat.stringToBytes(workoutJson));
            if (!success) {

                return false;
            }
            
            database.setTransactionSuccessful();
            this.sendUpdateWorkoutBroadcast();
            return true;

        } finally {
            
            database.endTransaction();
        }
    }

    /**
     * Each call makes a new renderer, set to the given detail and drawn with the three sizes read
     * in the constructor.
     */
    protected Bitmap renderWorkoutBitmap(WorkoutDetail workoutResult) {

        RouteBitmapRenderer bitmapCanvas = new RouteBitmapRenderer();
        bitmapCanvas.setWorkoutResult(workoutResult);

        return bitmapCanvas.renderRoute(this.routeImageSize, this.routeStrokeWidth, this.routeCircleSize);
    }

    /**
     * Looks up a voice record by row id, with no user filter.
     */
    @Override
    public VoiceStampRecord getSplitById(long id) {

        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        VoiceDao voiceDao = new VoiceDao(database);
        return voiceDao.findById4(id);
    }

    /**
     * Passes workoutId straight to listByUser.
     */
    @Override
    public List<VoiceStampRecord> getSplitsForWorkout(long workoutId) {
        
        SQLiteDatabase database = this.databaseHelper.getReadableDatabase();
        VoiceDao voiceDao = new VoiceDao(database);
        
        return voiceDao.listByUser(workoutId);
    }

    /**
     * Sent through the base class's sendBroadcast after voice records are saved or marked deleted.
     */
    protected void sendUpdateVoiceMemoBroadcast() {
        
        Intent intent = new Intent("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_VOICE_MEMO");
        super.sendBroadcast(intent);
    }

    /**
     * Works on the raw row, because the path needs only the start time and the id. Returns true
     * only when the resolved file exists.
     */
    @Override
    public boolean hasWorkoutFile(long id) {

        SQLiteDatabase database = this.databaseHelper.getReadableDatabase();

        WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);
        WorkoutSummary workoutResult = workoutDao.findById3(id);
        if (workoutResult == null) {

            return false;
        }
        String filePath = getWorkoutFilePathFor(workoutResult);
        
        return filePath == null ? false : new File(filePath).exists();
    }
    
    @Override
    public WorkoutDetail getWorkoutResultWithDetails(long id) {

        SQLiteDatabase database = this.databaseHelper.getReadableDatabase();
        WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);
        WorkoutDetail workoutResult = new WorkoutDetail();

        TaggedCipher dataCipher = createSecurityHelper();
        WorkoutSummary summary = workoutDao.findById3(id);
        summary = decryptWorkoutResult(dataCipher, summary);
        if (summary == null) {
            
            return null;
        }

        // Voice records are picked from original start time to end time, widened by ten minutes on each
        // side.
        List<VoiceStampRecord> laps = getSplitsInRange(summary.getUserId(), summary.getOriginalStartTime(), summary.getEndTimestamp());
        workoutResult.setVoiceStampList(laps);
        workoutResult.setWorkoutSummary(summary);
        // The load result is ignored, so a detail is returned even when its file is missing or
        // unreadable, holding only the summary and the voice records.
        this.loadWorkoutFromFile(workoutResult);

        return workoutResult;
    }

    /**
     * Sent through the base class's sendBroadcast after workout rows are inserted, updated or
     * marked deleted.
     */
    protected void sendUpdateWorkoutBroadcast() {

        Intent intent = new Intent("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_WORKOUT_RESULT");
        super.sendBroadcast(intent);
    }

    /**
     * True when any workout or voice record of the current user has changed since the given time;
     * voice records are queried only if no workout matched.
     */
    @Override
    public boolean hasWorkoutData(long since) {

        SQLiteDatabase database = databaseHelper.getReadableDatabase();

        WorkoutSummaryDao workoutDao = new WorkoutSummaryDao(database);
        List<WorkoutSummary> workoutResults = workoutDao.findUpdatedSince(getUserId(), since);
        if (workoutResults != null && !workoutResults.isEmpty()) {

            return true;
        }

        VoiceDao voiceDao = new VoiceDao(database);
        List<VoiceStampRecord> voiceRecordList = voiceDao.findUpdatedSince(getUserId(), since);
        if (voiceRecordList != null && !voiceRecordList.isEmpty()) {

            return true;
        }

        return false;
    }

    /**
     * Builds root, user id, separator and WorkoutResult into one path and creates the folder when
     * it is missing. Returns null when the root is unknown or mkdirs fails.
     */
    @Override
    public File getWorkoutDirectory(long userId) {
        if (this.rootDirectory != null) {
            StringBuilder workoutDirectoryBuilder = new StringBuilder();
            workoutDirectoryBuilder.append(this.rootDirectory)
                    .append(Long.toString(userId))
                    .append(File.separator)
                    .append("WorkoutResult");

            File workoutDirectory = new File(workoutDirectoryBuilder.toString());
            if (workoutDirectory.exists() || workoutDirectory.mkdirs()) {

                return workoutDirectory;
            }
        }

        return null;
    }

    /**
     * Callers in this class pass the original start time, so the file is named after it inside the
     * current user's workout folder.
     */
    protected String getRouteFilePath(long resultId) {

        return this.getWorkoutPath(getUserId(), resultId);
    }
}
