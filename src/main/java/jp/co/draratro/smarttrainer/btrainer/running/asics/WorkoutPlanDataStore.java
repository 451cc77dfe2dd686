/*
 * Manages workout-plan data for the running features by bridging bundled assets, per-user external
 * files, the SQLite plan tables and preferences. The first run imports the plan catalogue from the
 * "wopp" assets into the plan and property tables, and a preference flag stops it running again.
 * Downloaded plan archives are unpacked into a per-language, per-plan-group folder and checked
 * against the "Contents" list in their JSON manifests. Start-date records carry dirty and usn
 * values for sync and are reassigned between users. Schedules are built by matching plan workouts
 * against recorded workout summaries. The directory fields set in the constructor may be null, and
 * paths that use them must handle that.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jp.co.draratro.smarttrainer.btrainer.running.extension.database.SmashJogDatabase;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.user.UserProfileDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.workout.plan.dao.CreatorDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.workout.plan.dao.WorkoutDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.workout.plan.dao.WorkoutPlanDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.workout.plan.dao.WorkoutPlanPackageDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workoutplan.property.WorkoutPlanPackagePropertyDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workoutplan.property.WorkoutPlanPropertyDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workoutplan.property.WorkoutPlanStartDateDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workoutplan.property.WorkoutPropertyDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database2.WorkoutSummaryDao;
import jp.co.draratro.smarttrainer.btrainer.running.data.CreatorWopp;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Creator;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.content.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlan;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.PlanStep;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.StepResult;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.TrainingLog;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutSchedule;
import jp.co.draratro.smarttrainer.platform.preferences.PreferenceStore;
import jp.co.draratro.smarttrainer.platform.database.DatabaseHelper;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.util.storage.AppStorage;
import jp.co.draratro.smarttrainer.platform.common.file.FileUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.FileUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;

/**
 * ワークアウトプランにアクセスするdata storeです。
 */
public class WorkoutPlanDataStore extends UdidStore implements SessionStore {

    /**
     * Absolute path of the "sound" cache folder with a trailing separator, or null if it could not
     * be found or created; ensureDirPath builds per-language subfolders under it.
     */
    private final String soundDir;
    /**
     * External files folder with a trailing separator, or null; planDirPath puts per-user plan
     * folders under it.
     */
    private final String rootDir;
    /**
     * Root of the downloaded voice content; when it is null, getPlanDirectory returns null, so
     * every download check and install step quietly fails or returns empty.
     */
    private final String voiceContentDir;
    private final AssetManager assets;
    /**
     * Shared database instance; each public method opens a readable or writable database for its
     * own call and runs its own transaction, if any.
     */
    private final DatabaseHelper databaseHelper;
    /**
     * Holds the one-time import flag and the last selected plan of each user.
     */
    private final PreferenceStore preferences2;

    /**
     * コンストラクタです。
     * @param context コンテキスト
     */
    public WorkoutPlanDataStore(Context context) {
        super(context);
        assets = context.getAssets();
        preferences2 = new PreferenceStore(context);
        databaseHelper = SmashJogDatabase.getInstance(context);

        // Each of the three folders is created on demand; if the lookup returns null or mkdirs
        // fails, the field is set to null rather than throwing.
        File dir = AppStorage.getExternalFilesDirectory(context);
        if (dir != null && (dir.exists() || dir.mkdirs())) {
            // The trailing separator lets callers append file or folder names directly.
            rootDir = dir.getAbsolutePath() + File.separator;
        } else {
            rootDir = null;
        }
        dir = AppStorage.getExternalFile(context, "VoiceContent");
        if (dir != null && (dir.exists() || dir.mkdirs())) {
            voiceContentDir = dir.getAbsolutePath() + File.separator;
        } else {
            voiceContentDir = null;
        }
        dir = AppStorage.getExternalCacheFile(context, "sound");
        if (dir != null && (dir.exists() || dir.mkdirs())) {
            soundDir = dir.getAbsolutePath() + File.separator;
        } else {
            soundDir = null;
        }
    }

    /**
     * ファイル一覧の取得
     * @param directory 対象ディレクトリ
     * @param fileName 検索ファイル名
     * @return ファイルパス一覧
     */
    private List<String> listFilesMatching(File directory, String fileName) {
        // Walks the directory recursively with a JsonFileFilter primed with fileName as its
        // prefix, and returns the absolute path of each accepted file; the result is an empty
        // list, never null, when nothing matches.
        List<String> result = new ArrayList<String>();
        JsonFileFilter filter = new JsonFileFilter(this);
        filter.setPrefix(fileName);
        collectFiles(result, directory, filter);
        return result;
    }

    /**
     * 設定TABLEの初期化
     * @param db データベース
     * @return リターンコード
     */
    private boolean clearPlanTables(SQLiteDatabase db) {
        // Empties the seven plan and property tables through the caller's database, so the
        // clearing is part of the caller's transaction; the && chain stops at the first clearRows
        // that returns a negative value and leaves the later tables untouched.
        CreatorDao creatorDao = new CreatorDao(db);
        WorkoutPlanPackageDao contentDao = new WorkoutPlanPackageDao(db);
        WorkoutPlanDao workoutPlanDao = new WorkoutPlanDao(db);
        WorkoutDao planItemDao = new WorkoutDao(db);
        WorkoutPlanPackagePropertyDao property1Dao = new WorkoutPlanPackagePropertyDao(db);
        WorkoutPlanPropertyDao property2Dao = new WorkoutPlanPropertyDao(db);
        WorkoutPropertyDao property3Dao = new WorkoutPropertyDao(db);

        return creatorDao.clearRows() >= 0 && contentDao.clearRows() >= 0
                && workoutPlanDao.clearRows() >= 0 && planItemDao.clearRows() >= 0
                && property1Dao.clearRows() >= 0 && property2Dao.clearRows() >= 0
                && property3Dao.clearRows() >= 0;
    }

    /**
     * ファイル一覧の取得
     * @param directory 対象ディレクトリ
     * @param fileNames 検索ファイル名
     * @return リターンコード
     */
    private boolean listFilesNamed(File directory, String[] fileNames) {
        // The ArrayList copy gives the filter a resizable list, which Arrays.asList alone is not.
        // The collected paths are thrown away; only the filter's isExhausted state after the walk
        // is returned.
        List<String> result = new ArrayList<String>();
        PrefixListFilter filter = new PrefixListFilter(this);
        filter.setPrefixes(new ArrayList<String>(Arrays.asList(fileNames)));
        collectFiles(result, directory, filter);
        return filter.isExhausted();
    }

    /**
     * プランテーブルのインポート
     * @param filePath プランファイルのパス
     * @param db データベース
     * @return リターンコード
     */
    private boolean importPlanFile(String filePath, SQLiteDatabase db) {
        // Reads one "_Property.json" asset, parses it into the plan-model package, and inserts the
        // package, then each plan, then each workout of that plan into the three property tables
        // in that nesting order.
        String json = readAssetText(filePath);
        if (json == null) {
            return false;
        }

        jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage data = new jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage();
        data.fromJson(new JsonKeyValueStore(json));

        WorkoutPlanPackagePropertyDao property1Dao = new WorkoutPlanPackagePropertyDao(db);
        WorkoutPlanPropertyDao property2Dao = new WorkoutPlanPropertyDao(db);
        WorkoutPropertyDao property3Dao = new WorkoutPropertyDao(db);

        // Here a count of 0 also counts as failure; importPlanPackageFile fails only on a negative
        // count. Rows already inserted stay in place until the caller's transaction rolls back.
        long rows = property1Dao.insert(data);
        if (rows <= 0) {
            return false;
        }

        for (jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlan plan : data.getPlans()) {
            rows = property2Dao.insert(plan);
            if (rows <= 0) {
                return false;
            }

            for (jp.co.draratro.smarttrainer.btrainer.running.plan.model.Workout item : plan.getWorkouts()) {
                rows = property3Dao.insert(item);
                if (rows <= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * プランファイルのインポート
     * @param filePath プランファイルのパス
     * @param db データベース
     * @return リターンコード
     */
    private boolean importPlanPackageFile(String filePath, SQLiteDatabase db) {
        // Parses the package catalogue asset into a list of creators and writes four levels from
        // the top down: all creators, then each creator's packages, each package's plans and each
        // plan's workouts.
        String json = readAssetText(filePath);
        if (json == null) {
            return false;
        }

        List<jp.co.draratro.smarttrainer.btrainer.running.content.Creator> creators = jp.co.draratro.smarttrainer.btrainer.running.content.Creator.parseCreators(json);

        // データをDBに保存
        CreatorDao creatorDao = new CreatorDao(db);
        WorkoutPlanPackageDao contentDao = new WorkoutPlanPackageDao(db);
        WorkoutPlanDao workoutPlanDao = new WorkoutPlanDao(db);
        WorkoutDao planItemDao = new WorkoutDao(db);

        // Only a negative count fails, so a level with no rows, such as an empty list, is
        // accepted.
        long rows = creatorDao.insertAll(creators);
        if (rows < 0) {
            return false;
        }

        for (jp.co.draratro.smarttrainer.btrainer.running.content.Creator creator : creators) {

            rows = contentDao.insertAll(creator.getWorkoutPlanPackages());
            if (rows < 0) {
                return false;
            }

            for (WorkoutPlanPackage planPackage : creator.getWorkoutPlanPackages()) {

                rows = workoutPlanDao.insertAll(planPackage.getPlans());
                if (rows < 0) {
                    return false;
                }

                for (WorkoutPlan workoutPlan : planPackage.getPlans()) {

                    rows = planItemDao.insertAll(workoutPlan.getWorkouts());
                    if (rows < 0) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * キーの取得
     * @param userId ユーザーID
     * @return キー
     */
    private String lastSelectedKey(long userId) {
        // One preference entry per user; for example, userId 42 gives "key_last_selected_wopp42".
        return "key_last_selected_wopp" + userId;
    }

    /**
     * ファイルパスの一覧取得
     * @param locale ロケール情報
     * @param planId プランID
     * @param version バージョン
     * @return ファイルパス
     */
    private List<String> listPackageFiles(Locale locale, String planId, String version) {
        // Finds the manifest "<planId>-<version>.json" in the plan's language and group folder,
        // reads its Contents names, and collects the files that match those names. Each early exit
        // returns the same empty ArrayList, never null, because getPlanFilePaths appends to the
        // result.
        List<String> result = new ArrayList<String>();
        if (locale == null) {
            return result;
        }
        String fileName = buildJsonName(planId, version);
        String directory = getPlanDirectory(locale, planId);
        if (directory == null) {
            return result;
        }
        File directoryFile = new File(directory);
        List<String> planFiles = listFilesMatching(directoryFile, fileName);
        if (planFiles == null || planFiles.isEmpty()) {
            return result;
        }
        // When several manifests match, only the first one found is used.
        String[] contentsList = readContentsList(planFiles.get(0));
        if (contentsList != null && contentsList.length != 0) {
            PrefixListFilter filter = new PrefixListFilter(this);
            filter.setPrefixes(new ArrayList<String>(Arrays.asList(contentsList)));
            collectFiles(result, directoryFile, filter);
            return result;
        } else {
            return result;
        }
    }

    /**
     * 更新通知処理
     */
    private void sendPremiumStartDateUpdate() {
        // Sent only after addPlanEntry or removeEntry has marked its transaction successful.
        Intent intent = new Intent("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_PREMIUM_PLAN_START_DATE");
        super.sendBroadcast(intent);
    }

    /**
     * 選択状態の解除
     * @param appUserId アプリケーションユーザーID
     */
    private void clearLastSelected(long appUserId) {
        // getPlanSetting returns null whenever the stored value reads back as null, so this counts
        // as "no plan selected".
        preferences2.putString(lastSelectedKey(appUserId), null);
    }

    /**
     * リストの取得(asset)
     * @param path パス
     * @return ファイル名一覧
     */
    private String[] listAssetNames(String path) {
        // Returns null if the asset path cannot be listed; the IOException is logged, not
        // rethrown.
        String[] result = null;
        try {
            result = assets.list(path);
        } catch (IOException e) {
            Logger2.logException(e);
        }
        return result;
    }

    /**
     * assetのテキスト読み込み
     * @param path パス
     * @return テキスト文字列
     */
    private String readAssetText(String path) {
        // Loads the whole asset into memory in 4096-byte chunks until read returns -1, then
        // converts it with TextFormat.bytesToString; the result is null if the open or any read
        // throws.
        String result = null;
        InputStream inputStream = null;
        BufferedInputStream inputBuffer = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = assets.open(path);
            inputBuffer = new BufferedInputStream(inputStream);
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputBuffer.read(buffer)) >= 0) {
                outputStream.write(buffer, 0, length);
            }
            result = TextFormat.bytesToString(outputStream.toByteArray());
        } catch (IOException e) {
            Logger2.logException(e);
        } finally {
            // The streams are closed whether or not the read worked; a failure while closing is
            // only logged and does not change the result.
            try {
                // すべてnullチェック済
                if (inputStream != null) {
                    inputStream.close();
                }
                if (inputBuffer != null) {
                    inputBuffer.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Logger2.logException(e);
            }
        }
        return result;
    }

    /**
     * インポートフラグのキー
     * @return キー文字列
     */
    private String initialSetupKey() {
        // Once this flag is true, importInitialSetup skips the import; a different key string
        // would make the import run again for existing installs.
        return "key_wopp_initial_setup_4";
    }

    /**
     * プランファイル
     * @param planId プランID
     * @param version バージョン
     * @return ファイルパス
     */
    private String planPackagePath(String planId, String version) {
        // The version argument does not affect the path; it is always rootDir + userId + "/" +
        // planId + "/PlanPackage.json".
        return planDirPath(planId) + "PlanPackage.json";
    }

    /**
     * プランJSONファイル
     * @param planId プランID
     * @return ファイルパス
     */
    private String planJsonPath(String planId) {
        // For planId "P1" and user 7 this gives rootDir + "7/P1/P1.json", the file savePlanJson
        // writes and getPlanJson reads back.
        return planDirPath(planId) + planId + ".json";
    }

    /**
     * サウンドのassetパスの取得
     * @param langCode 言語コード
     * @param planId プランID
     * @return ファイルパス
     */
    private String soundPath(String langCode, String planId) {
        // This is a path relative to the assets, for example "sound/<planId>/ja", and is used as
        // the source for FileUtils.copyAssetDir.
        return "sound" + File.separator + planId + File.separator + langCode;
    }

    /**
     * ワークアウトプランディレクトリパスの取得
     * @param planKey プランキー
     * @return パス名
     */
    private String planDirPath(String planKey) {
        // The user id is part of the path, so the same plan is stored separately for each user.
        return rootDir + String.valueOf(getUserId()) + File.separator + planKey + File.separator;
    }

    /**
     * ローカライズディレクトリパスの確定
     * @param localeCode ロケールコード
     * @return パス名
     */
    private String ensureDirPath(String localeCode) {
        // Creates soundDir/<localeCode> and ignores the result of mkdirs; getAbsolutePath returns
        // the normalized path with no trailing separator.
        File directory = new File(soundDir + File.separator + localeCode + File.separator);
        directory.mkdirs();
        return directory.getAbsolutePath();
    }

    /**
     * コンテンツ一覧の読み込み
     * @param filePath ファイルパス
     * @return コンテンツ一覧
     */
    private String[] readContentsList(String filePath) {
        // Returns null when the file cannot be read or is empty, otherwise the "Contents" string
        // array, the same key that mergeContentsJson writes.
        String[] result = null;

        byte[] buffer = FileUtils.readBytes(filePath);
        if (buffer != null) {
            String json = TextFormat.bytesToString(buffer);
            if (!json.isEmpty()) {
                JsonKeyValueStore jsonStore = new JsonKeyValueStore(json);
                result = jsonStore.getStringArray("Contents");
            }
        }
        return result;
    }

    /**
     * DIRクラスの取得
     * @param context コンテキスト
     * @param version バージョン(数値)
     * @return DIRクラス
     */
    protected File getDirForVersion(Context context, int version) {
        File dir;

        // Versions below 1300 kept plan folders directly in the external files folder; from 1300
        // they live in a subfolder named after the current user id, which is created if it is
        // missing.
        if (version < 1300) {
            dir = AppStorage.getExternalFilesDirectory(context);
        } else {
            dir = AppStorage.getExternalFile(context, String.valueOf(getUserId()));
            // The empty branch keeps dir when it exists or was just created; otherwise the method
            // returns null.
            if (dir != null && (dir.exists() || dir.mkdirs())) {
            } else {
                dir = null;
            }
        }

        return dir;
    }

    @Override
    public TrainingLog getEntryByName(String planId) {
        // Returns the DAO's latest start-date record for the current user and this plan.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        return new WorkoutPlanStartDateDao(db).findLatestByPlanAndUser(getUserId(), planId);
    }

    @Override
    public boolean updateEntry(String planId, long usn) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        WorkoutPlanStartDateDao dao = new WorkoutPlanStartDateDao(db);
        // The lookup and the usn update run in one transaction; either early return skips
        // setTransactionSuccessful, so endTransaction rolls the work back.
        db.beginTransaction();
        try {
            TrainingLog currentLog = dao.findLatestByPlanAndUser(getUserId(), planId);
            if (currentLog == null) {
                return false;
            }
            // 現在のログのusnを上書き
            if (!dao.updateUsn(db, currentLog.getId(), usn)) {
                return false;
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public boolean installPackageFiles(List<String> zipFiles, Locale locale, String planKey) {
        // Returns false for a null or empty list before anything is touched.
        if (zipFiles == null || zipFiles.isEmpty()) {
            return false;
        }

        String directory = getPlanDirectory(locale, planKey);
        if (directory != null) {
            // Each archive is unpacked into the plan folder and then deleted. If the folder is
            // unavailable the archives are kept, and reloadPlanFiles returns false for the same
            // missing folder.
            for (String file : zipFiles) {
                FileUtil.unzipFile(file, directory);
                File f = new File(file);
                if (f.exists()) {
                    f.delete();
                }
            }
        }

        // The result reflects whether the unpacked content passes the manifest check, not the
        // unzip calls themselves.
        return reloadPlanFiles(locale, planKey);
    }

    @Override
    public boolean isDownloaded(Locale currentLocale, String planId) {
        // 常に非ダウンロードとする
        return false;
    }

    @Override
    public boolean importInitialSetup() {
        // 設定TABLE更新済みか確認
        if (preferences2.getBoolean(initialSetupKey(), false)) {
            return true;
        }

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        boolean ret = false;
        db.beginTransaction();
        try {

            // Returning here, inside try, still runs finally, and the transaction ends without
            // success, so any partial clearing is rolled back.
            if (!clearPlanTables(db)) {
                return false;
            }

            // ret starts false and changes only when a file is imported, so a folder with no
            // matching file rolls back and leaves the flag unset.
            String[] fileNames = listAssetNames("wopp");

            // assetsのプランファイルをインポート
            for (String fileName : fileNames) {
                if (fileName.equals("WorkoutPlanPackages.json")) {
                    ret = importPlanPackageFile("wopp" + File.separator + fileName, db);
                }
                else if (fileName.contains("_Property.json")) {
                    ret = importPlanFile("wopp" + File.separator + fileName, db);
                }
                else {
                    continue;
                }
                // The first file that fails to import aborts the whole import, including the
                // earlier clearing.
                if (!ret) return false;
            }

            if (!ret) {
                return false;
            } else {
                // The flag is written after the transaction is marked successful; the commit
                // itself happens in endTransaction in the finally block.
                db.setTransactionSuccessful();
                // 設定初期化完了
                preferences2.putBoolean(initialSetupKey(), true);
                return true;
            }
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public boolean savePlanSetting(long userId, Creator creator, String woppId) {
        // 選択プラン設定をプリファレンスに保存
        CreatorWopp planSetting = new CreatorWopp();
        planSetting.setCreator(creator);
        planSetting.setWoppId(woppId);
        preferences2.putString(lastSelectedKey(userId), planSetting.toQueryString());
        return true;
    }

    @Override
    public CreatorWopp getPlanSetting(long userId) {
        CreatorWopp planSetting = null;
        String key = lastSelectedKey(userId);
        String value = preferences2.getString(key, null);
        if (value != null) {
            planSetting = new CreatorWopp();
            planSetting.parseQueryString(value);
        }
        return planSetting;
    }

    @Override
    public boolean resetPlanRecords(boolean shouldSave) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            WorkoutPlanStartDateDao dao = new WorkoutPlanStartDateDao(db);
            UserProfileDao sessionDao = new UserProfileDao(db, getUdid());
            RunningSession session = sessionDao.findFirstWithoutLoginId();
            if (session == null) {
                return false;
            }
            // 選択していたプランを削除
            clearLastSelected(session.getId());

            // 保存しない場合は旧ユーザーIDのプラン履歴を削除して終了
            if (!shouldSave) {
                dao.deleteByUserId(session.getId());

                db.setTransactionSuccessful();
                return true;
            }

            // ＝＝＝以下、保存の場合処理＝＝＝

            // 1)旧ユーザーIDのプラン履歴を取得
            List<TrainingLog> startDates = dao.findByUser(session.getId());
            // Returns true without setTransactionSuccessful; this branch has only read from the
            // database.
            if (startDates == null || startDates.isEmpty()) {
                return true;
            }

            // 2)新ユーザーIDの履歴を取得
            List<TrainingLog> newIdStartDates = dao.findByUser(getUserId());
            // 新ユーザーIDのデータがあるかをチェック
            if (newIdStartDates != null && !newIdStartDates.isEmpty()) {
                // 削除用IDを成型
                long[] ids = new long[newIdStartDates.size()];
                // Each id goes into the slot at its record's list position, so the array follows
                // the DAO's order.
                for (TrainingLog record : newIdStartDates) {
                    ids[newIdStartDates.indexOf(record)] = record.getId();
                }

                // レコードを削除
                if (!dao.markDeleted(ids)) {
                    return false;
                }
            }

            // 3)旧ユーザーIDの履歴を新ユーザーIDに紐付け
            for (TrainingLog startDate : startDates) {
                // Any update that reports 0 or fewer rows aborts, and the transaction rolls back
                // every relink already made.
                startDate.setUserId(getUserId());
                if(dao.updateEntity(startDate) <= 0){
                    return false;
                }
            }

            // 旧ユーザーIDに紐づいたデータの削除
            dao.deleteByUserId(session.getId());

            db.setTransactionSuccessful();
            return true;

        } finally {
            db.endTransaction();
        }
    }

    @Override
    public boolean updateKey(long id, String key) {
        // Sets the guid of record id to key and commits only when the DAO reports success.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        WorkoutPlanStartDateDao dao = new WorkoutPlanStartDateDao(db);
        db.beginTransaction();
        try {
            if (dao.updateGuid(db, id, key)) {
                db.setTransactionSuccessful();
                return true;
            }
            return false;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public boolean deleteEntry(long appUserId, String planId) {

        // Deletes the records for this user and plan in one transaction and commits only when the
        // DAO reports success.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        WorkoutPlanStartDateDao dao = new WorkoutPlanStartDateDao(db);

        db.beginTransaction();
        try {
            if (!dao.deleteByPlanAndUser(db, appUserId, planId)) {
                return false;
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String getPlanId(long appUserId) {

        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        WorkoutPlanStartDateDao dao = new WorkoutPlanStartDateDao(db);
        List<TrainingLog> records = dao.findByUser(appUserId);

        if (records == null || records.isEmpty()) {
            return null;
        }

        return records.get(0).getTitle();
    }

    @Override
    public long getStartTime(long userId, String planId) {

        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        WorkoutPlanStartDateDao dao = new WorkoutPlanStartDateDao(db);
        TrainingLog startDate = dao.findLatestByPlanAndUser(userId, planId);

        if (startDate == null) {
            return 0;
        }

        return startDate.getStartTime();
    }

    @Override
    public boolean saveSyncedEntry(TrainingLog planEntry) {

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        WorkoutPlanStartDateDao dao = new WorkoutPlanStartDateDao(db);

        db.beginTransaction();
        try {
            // dirtyフラグを0に更新
            planEntry.setDirty(false);
            if (dao.updateEntity(planEntry) <= 0) {
                return false;
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<TrainingLog> getDirtyPlanEntries() {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        WorkoutPlanStartDateDao dao = new WorkoutPlanStartDateDao(db);

        // 自ユーザの変更を取得
        return dao.findDirtyByUser(db, getUserId());
    }

    @Override
    public String savePlanPackageJson(String planData, String planId, String version) {
        String path = planPackagePath(planId, version);
        if (path == null)
            return null;

        if (planData == null) {
            return null;
        }

        if (FileUtils.writeBytes(path, TextFormat.stringToBytes(planData))) {
            return path;
        }

        return null;
    }

    @Override
    public String savePlanJson(String planData, String planId) {
        String path = planJsonPath(planId);
        if (path == null)
            return null;

        if (planData == null) {
            return null;
        }

        // Written to <planId>.json in the plan's directory, which getPlanJson reads back for
        // native ids.
        if (FileUtils.writeBytes(path, TextFormat.stringToBytes(planData))) {
            return path;
        }

        return null;
    }

    @Override
    public boolean migrateFiles(Context context, int from, int to) {
        if (from < 1300) {
            // バージョンごとのDirectory取得
            File fromDirectory = getDirForVersion(context, from);

            if (fromDirectory == null || !fromDirectory.exists()) {
                // 移行元Directoryが存在しない場合は何もせず正常終了
                return true;
            }

            // directoryのファイル検索
            File[] dirs = fromDirectory.listFiles(new WoppDirectoryFilter(this));
            if (dirs == null || dirs.length <= 0) {
                // 対象ファイルが存在しない場合は何もせず正常終了
                return true;
            }

            // 移行先ユーザーIDを含む移行先ディレクトリを取得
            File toDirectory = getDirForVersion(context, to);

            // ファイル移動
            for (File dir : dirs) {
                // 移行先ファイル
                File destFile = new File(toDirectory, dir.getName());

                // 移行先の同名ファイルを削除
                if (dir.exists()) {
                    destFile.delete();
                }

                if (!FileUtil.moveFile(dir, destFile)) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public String getPlanJson(String planId) {
        String fileData = "";
        if (WorkoutCodeType.isDemoId(planId)) {
            fileData = readAssetText("wopp" + File.separator + planId + ".json");
        } else if (WorkoutCodeType.isNativeId(planId)) {
            String filePath = planJsonPath(planId);
            if (filePath != null) {
                fileData = TextFormat.bytesToString(FileUtils.readBytes(filePath));
            } else {
                fileData = null;
            }
        } else {
            fileData = readAssetText("wopp" + File.separator + planId + ".json");
        }

        return fileData;
    }

    @Override
    public String[] getPlanFilePaths(Locale currentLocale, String planId, String version) {
        String[] result = null;
        if (WorkoutCodeType.isDemoId(planId)) {
            String languageCode;
            if (currentLocale == null) {
                languageCode = Locale.ENGLISH.getLanguage();
            } else {
                languageCode = currentLocale.getLanguage();
            }
            if (!Locale.JAPAN.getLanguage().equals(languageCode)
                    && !Locale.ENGLISH.getLanguage().equals(languageCode)
                    && !Locale.GERMAN.getLanguage().equals(languageCode)) {
                // For example, a French locale gives "fr", which is not one of the three, so "en"
                // is used and "sound/<planId>/en" is copied to soundDir/en.
                languageCode = Locale.ENGLISH.getLanguage();
            }
            String directory = soundPath(languageCode, planId);

            String localizedDir = ensureDirPath(languageCode);
            String[] soundFiles = FileUtils.copyAssetDir(assets, directory, localizedDir);

            List<String> resultList = new ArrayList<String>();

            String planPackagePath = planPackagePath(planId, version);
            if (planPackagePath != null) {
                resultList.add(planPackagePath);
            }
            if (soundFiles != null && soundFiles.length != 0) {
                resultList.addAll(Arrays.asList(soundFiles));
            }
            result = resultList.toArray(new String[resultList.size()]);
        } else {
            // For other plans, the downloaded files named in the manifest are listed, and the
            // PlanPackage.json path is added last; the list is never null here.
            List<String> list = listPackageFiles(currentLocale, planId, version);
            String planPackagePath = planPackagePath(planId, version);
            if (planPackagePath != null) {
                list.add(planPackagePath);
            }

            result = list.toArray(new String[list.size()]);
        }

        return result;
    }

    @Override
    public boolean reloadPlanFiles(Locale locale, String planKey) {
        boolean result = false;
        String directory = getPlanDirectory(locale, planKey);
        if (directory != null) {
            File directoryFile = new File(directory);
            List<String> planFiles = listFilesMatching(directoryFile, planKey);
            if (planFiles != null && !planFiles.isEmpty()) {
                Set<String> contents = new HashSet<String>();
                for (String planFile : planFiles) {
                    String[] contentsList = readContentsList(planFile);
                    // A manifest that cannot be read or has no Contents adds no names.
                    if (contentsList != null) {
                        contents.addAll(new ArrayList<String>(Arrays.asList(contentsList)));
                    }
                }
                result = listFilesNamed(directoryFile, contents.toArray(new String[contents.size()]));
            }
        }
        return result;
    }

    @Override
    public boolean hasPlanFiles(Locale locale, String planId, String version) {
        String fileName = buildJsonName(planId, version);
        String directory = getPlanDirectory(locale, planId);
        if (directory == null) {
            return false;
        }
        File directoryFile = new File(directory);
        List<String> planFiles = listFilesMatching(directoryFile, fileName);
        if (planFiles == null || planFiles.isEmpty()) {
            return false;
        }
        String planFile = planFiles.get(0);
        if (planFile == null) {
            return false;
        }
        String[] contentsList = readContentsList(planFile);
        return contentsList != null && contentsList.length != 0 && listFilesNamed(directoryFile, contentsList);
    }

    /**
     * 音声コンテンツのプランディレクトリパスの取得
     * @param locale ロケール情報
     * @param planId プランID
     * @return パス名
     */
    protected String getPlanDirectory(Locale locale, String planId) {
        // The locale must not be null, because its language is read below.
        if (voiceContentDir == null) {
            return null;
        }
        // プランIDの"-"より前の部分をディレクトリ名に使う
        String planGroup = planId.substring(0, planId.indexOf("-"));
        return voiceContentDir + locale.getLanguage() + File.separator + planGroup + File.separator;
    }

    @Override
    public List<jp.co.draratro.smarttrainer.btrainer.running.content.Creator> getPlanPackageList(String locale) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        CreatorDao dao = new CreatorDao(db);

        return dao.findByLocale(locale);
    }

    @Override
    public WorkoutPlanPackage getPlanPackage(String locale, String id) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        // プランパッケージを取得
        WorkoutPlanPackageDao contentDao = new WorkoutPlanPackageDao(db);
        // A null from any nested lookup below makes the whole result null. Only the first package
        // is returned, and an empty list gives null.
        List<WorkoutPlanPackage> plans = contentDao.findByLocaleAndWoppId(locale, id);

        if (plans != null && !plans.isEmpty()) {
            for (WorkoutPlanPackage plan : plans) {
                // ワークアウトプランを取得
                List<WorkoutPlan> items = getPlanItems(locale, plan.getPackageId());
                if (items == null) {
                    return null;
                }
                plan.setPlans(items);
                for (WorkoutPlan item : items) {
                    // ワークアウトを取得
                    List<Workout> details = getPlanDetails(locale, item.getPackageId(), item.getPlanId());
                    if (details == null) {
                        return null;
                    }
                    item.setWorkouts(details);
                }
            }
        } else {
            return null;
        }

        // PlanPackageを返す
        return plans.get(0);
    }

    @Override
    public jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage getPlanPackageDetails(String planId) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        WorkoutPlanPackagePropertyDao property1Dao = new WorkoutPlanPackagePropertyDao(db);
        WorkoutPlanPropertyDao property2Dao = new WorkoutPlanPropertyDao(db);
        WorkoutPropertyDao property3Dao = new WorkoutPropertyDao(db);

        jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage planPackage = property1Dao.findByWoppId(planId);
        if (planPackage == null) {
            return null;
        }
        List<jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlan> plans = property2Dao.findByPlanId(planId);
        planPackage.setPlans(plans);
        for (jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlan plan : plans) {
            plan.setWorkouts(property3Dao.findByPlanAndWorkout(planId, plan.getWorkoutPlanId()));
        }
        return planPackage;
    }

    @Override
    public List<WorkoutPlanPackage> getPlanPackages(String locale, String id) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        // プランパッケージを取得
        WorkoutPlanPackageDao contentDao = new WorkoutPlanPackageDao(db);
        List<WorkoutPlanPackage> plans = contentDao.findByLocaleAndCreatorId(locale, id);

        if (plans != null) {
            for (WorkoutPlanPackage plan : plans) {
                // ワークアウトプランを取得
                List<WorkoutPlan> items = getPlanItems(locale, plan.getPackageId());
                plan.setPlans(items);
                for (WorkoutPlan item : items) {
                    // ワークアウトを取得
                    List<Workout> details = getPlanDetails(locale, item.getPackageId(), item.getPlanId());
                    item.setWorkouts(details);
                }
            }
        } else {
            return null;
        }

        // PlanPackageを返す
        return plans;
    }

    @Override
    public List<WorkoutPlan> getPlanItems(String locale, String planPackageId) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        // プランを取得
        WorkoutPlanDao dao = new WorkoutPlanDao(db);
        List<WorkoutPlan> plans = dao.findByLocaleAndWoppId(locale, planPackageId);

        if (plans != null) {
            for (WorkoutPlan plan : plans) {
                // ワークアウトを取得
                List<Workout> workouts = getPlanDetails(locale, plan.getPackageId(), plan.getPlanId());
                if (workouts == null) {
                    return null;
                }
                plan.setWorkouts(workouts);
            }
        } else {
            return null;
        }
        return plans;
    }

    /**
     * Workouts are selected by locale, package id and plan id together.
     */
    public List<Workout> getPlanDetails(String locale, String planPackageId, String planId) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        // ワークアウトを取得
        WorkoutDao dao = new WorkoutDao(db);
        return dao.findByLocaleAndIds(locale, planPackageId, planId);
    }

    @Override
    public boolean addPlanEntry(long userId, String planId, long startDate) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        WorkoutPlanStartDateDao dao = new WorkoutPlanStartDateDao(db);

        // The old ids are collected here, outside the transaction, and marked deleted inside it.
        List<TrainingLog> startDates = dao.findByUser(userId);

        db.beginTransaction();

        boolean result = false;
        try {
            // ユーザーの既存プラン履歴を削除
            if (startDates != null && !startDates.isEmpty()) {

                long[] ids = new long[startDates.size()];

                for (TrainingLog startDate1 : startDates) {
                    ids[startDates.indexOf(startDate1)] = startDate1.getId();
                }
                if (!dao.markDeleted(ids)) {
                    return false;
                }
            }
            TrainingLog data = new TrainingLog();
            data.setUserId(userId);
            data.setStartTime(startDate);
            // The plan id is stored as the title, which getPlanId returns.
            data.setTitle(planId);
            // The end time is set to now; getWorkoutSchedule passes it to findByPackageSince as
            // the bound for completed workouts.
            data.setEndTime(System.currentTimeMillis());
            // 未送信としてdirtyフラグを立てる
            data.setDirty(true);

            result = dao.updateEntity(data) > 0;
            if (result) {
                db.setTransactionSuccessful();
                // The broadcast is sent before endTransaction commits, so a receiver may run
                // before the new record is visible.
                sendPremiumStartDateUpdate();
            }

        } finally {
            db.endTransaction();
        }
        return result == true;
    }

    @Override
    public boolean removeEntry(long appUserId, String planId) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        WorkoutPlanStartDateDao dao = new WorkoutPlanStartDateDao(db);
        TrainingLog planEntry = dao.findLatestByPlanAndUser(appUserId, planId);
        boolean result = false;
        db.beginTransaction();
        try {
            if (planEntry == null) {
                return false;
            }
            long[] ids = new long[1];
            ids[0] = planEntry.getId();
            result = dao.markDeleted(ids);
            if (result) {
                db.setTransactionSuccessful();
                sendPremiumStartDateUpdate();
            }
        } finally {
            db.endTransaction();
        }
        return result == true;
    }

    @Override
    public WorkoutSchedule getWorkoutSchedule(long appUserId, String planId) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        // dao取得
        WorkoutPlanStartDateDao startDateDao = new WorkoutPlanStartDateDao(db);
        WorkoutSummaryDao summaryDao = new WorkoutSummaryDao(db);

        // 返り値のスケジュールクラス
        WorkoutSchedule schedule = new WorkoutSchedule();

        // ステップクラスの空リスト作成
        List<PlanStep> steps = new ArrayList<PlanStep>();

        // ワークアウトプランパッケージ取得
        jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage planPackage = getPlanPackageDetails(planId);
        // 最新のプランログの開始日を取得
        TrainingLog startDate = startDateDao.findLatestByPlanAndUser(appUserId, planId);
        // The start time anchors the day count; the same record's end time bounds which summaries
        // are read.
        long workoutStartTime = startDate.getStartTime();

        // 完了ワークアウトを取得
        List<WorkoutSummary> summaries = summaryDao.findByPackageSince(appUserId, planId,
                startDate.getEndTime());

        // スケジュール開始日の設定
        schedule.setPackageId(planId);
        schedule.setEndTime(appUserId);
        schedule.setStartTime(workoutStartTime);
        // 本日がプラン経過日数の何日目なのかを計算
        long planDay = DateUtils.daysBetween(schedule.getStartTime(),
                System.currentTimeMillis());

        long planSum = 0;
        boolean assignComing = false;
        // プラン内の計画日をスケジュールに反映
        for (jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlan workoutPlan : planPackage.getPlans()) {
            // ステップリスト作成
            PlanStep step = new PlanStep();
            // ワークアウトリスト作成
            List<StepResult> results = new ArrayList<StepResult>();
            // A step counts as done as soon as any one of its workouts has a matching summary.
            boolean isPlanDone = false;
            // ステップにワークアウトに関する情報を代入
            step.setDaysFromPreviousPlan(workoutPlan.getDaysFromPreviousPlan());
            step.setWorkoutPlanId(workoutPlan.getWorkoutPlanId());
            step.setPlanPackageId(workoutPlan.getPlanPackageId());

            // ステップにワークアウトを紐付け
            for (jp.co.draratro.smarttrainer.btrainer.running.plan.model.Workout workout : workoutPlan.getWorkouts()) {
                StepResult result = new StepResult();
                result.setWorkoutType(workout.getWorkoutType());
                result.setWorkoutId(workout.getWorkoutId());
                result.setWorkoutPlanId(workout.getWorkoutPlanId());
                result.setPlanPackageId(workout.getPlanPackageId());
                // fillStepResult always sets the status, so the equals check on the next line has
                // a value to compare.
                fillStepResult(step, result, summaries);
                if (result.getStatus().equals(ProgressState.DONE)) {
                    isPlanDone = true;
                }
                results.add(result);
            }

            // プランリストに追加
            planSum += workoutPlan.getDaysFromPreviousPlan();
            if (planSum >= planDay) {
                if (isPlanDone) {
                    step.setStatus(ProgressState.DONE);
                } else {
                    // assignComing keeps at most one NEXT step: the first step that is not done
                    // and is due today or later.
                    if (!assignComing) {
                        step.setStatus(ProgressState.NEXT);
                        assignComing = true;
                    } else {
                        step.setStatus(ProgressState.NOT_YET);
                    }
                }
            } else {
                if (isPlanDone) {
                    step.setStatus(ProgressState.DONE);
                } else {
                    step.setStatus(ProgressState.NOT_COMPLETED);
                }
            }

            step.setItems(results);
            steps.add(step);
        }
        schedule.setSteps(steps);
        return schedule;
    }

    protected String mergeContentsJson(List<String> paths) {
        // Returns null for a null or empty list; otherwise the JSON text holds one "Contents"
        // array, the shape readContentsList reads back.
        if (paths == null || paths.isEmpty()) {
            return null;
        }

        JsonKeyValueStore contentsJson = new JsonKeyValueStore();

        // json更新処理
        contentsJson.putStringArray("Contents", paths.toArray(new String[0]));

        return contentsJson.toString();
    }

    /**
     * ファイルの取得
     * @param list ファイル一覧
     * @param parent ファイルパス
     * @param filter フィルタ
     */
    protected void collectFiles(List<String> list, File parent, PrefixListFilter filter) {
        // フィルタが完了済みなら処理を終了
        if (filter.isExhausted()) {
            return;
        }
        // Depth first; the filter decides both which files are collected and which subfolders are
        // entered. isExhausted is checked each time a folder is entered, so the walk stops going
        // deeper once the filter is exhausted, but the loop already running still adds its
        // remaining files.
        File[] paths = parent.listFiles(filter);
        if (paths == null || paths.length == 0) {
            return;
        }

        for (File file : paths) {
            if (file.isDirectory()) {
                collectFiles(list, file, filter);
            } else {
                list.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * ファイルの取得
     * @param list ファイル一覧
     * @param parent ファイルパス
     * @param filter フィルタ
     */
    protected void collectFiles(List<String> list, File parent, JsonFileFilter filter) {
        // This version has no early stop; it walks every folder the filter accepts and collects
        // the absolute paths of the files.
        File[] paths = parent.listFiles(filter);
        if (paths == null || paths.length == 0) {
            return;
        }

        for (File file : paths) {
            if (file.isDirectory()) {
                collectFiles(list, file, filter);
            } else {
                list.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * スケジュールの設定
     * @param step ステップ
     * @param result リザルト
     * @param summaries ワークアウトサマリーリスト
     */
    protected void fillStepResult(PlanStep step, StepResult result, List<WorkoutSummary> summaries) {
        // With no summaries, every result is NOT_YET.
        if (summaries == null || summaries.isEmpty()) {
            result.setStatus(ProgressState.NOT_YET);
            return;
        }

        // The first summary that matches all three ids wins. The step's done date is set from that
        // summary's original start time, so in a step with several done workouts the last matched
        // workout sets the date.
        for (WorkoutSummary summary : summaries) {
            if (summary.getWorkoutPlanPackageId().equals(result.getPlanPackageId())
                    && summary.getWorkoutPlanId().equals(result.getWorkoutPlanId())
                    && summary.getWorkoutId().equals(result.getWorkoutId())) {
                step.setDoneDate(summary.getOriginalStartTime());
                result.setResultId(summary.getId());
                result.setStatus(ProgressState.DONE);
                return;
            }
        }

        result.setStatus(ProgressState.NOT_YET);
    }

    /**
     * JSONファイル名の生成
     * @param planId プランID
     * @param version バージョン
     * @return ファイル名
     */
    protected String buildJsonName(String planId, String version) {
        // For example, planId "ABC-1" and version "2" give "ABC-1-2.json".
        return planId + "-" + version + ".json";
    }

}
