/*
 * Stores ASICS workout plan packages as JSON files in a per-user ASICS folder under the app's
 * external files directory, and passes non-ASICS requests to SonetPlanPackageStore. When
 * isDownloaded receives an ASICS package, savePackageFiles parses it using the user's walking
 * stride and writes Property.json, Summary.json and WOPP0002-0000.json. Later reads rebuild plan
 * packages, plan lists, workouts and schedules from those files. installPackageFiles extracts
 * language-matching zip entries into the superclass's plan directory and writes a merged contents
 * file, while reset and migration delete or copy ASICS folders. The per-user paths depend on
 * planDirectory and the current user id, so without external storage the ASICS read branches
 * report nothing stored.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.draratro.smarttrainer.btrainer.running.model.LocaleConstants;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.SmashJogDatabase;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.user.UserProfileDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database2.WorkoutSummaryDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue.WorkoutConverter;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Creator;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.content.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlan;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.PlanStep;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.StepResult;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutSchedule;
import jp.co.draratro.smarttrainer.btrainer.running.workout.plan.PlanElement;
import jp.co.draratro.smarttrainer.btrainer.running.workout.plan.WorkoutPackage;
import jp.co.draratro.smarttrainer.btrainer.running.workout.plan.WorkoutSettings;
import jp.co.draratro.smarttrainer.btrainer.running.util.FileUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;
import jp.co.draratro.smarttrainer.platform.database.DatabaseHelper;
import jp.co.draratro.smarttrainer.platform.common.file.FileUtil;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.util.storage.AppStorage;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;

/**
 * Packages whose id passes WorkoutCodeType.isAsicsId are served from JSON files under
 * planDirectory/<userId>/ASICS/. Every other id is passed to SonetPlanPackageStore unchanged.
 */
public class AsicsPlanStore extends SonetPlanPackageStore {

    /**
     * Opened in the constructor; read for the user profile and workout summaries, and written when
     * resetPlanRecords looks up a profile.
     */
    private final DatabaseHelper databaseHelper2;
    /**
     * Absolute external files path ending in a separator, or null; the path helpers append
     * "<userId>/ASICS/<name>" directly, e.g. "/ext/files/" + "42" + "/ASICS/Summary.json".
     */
    private final String planDirectory;

    public AsicsPlanStore(Context context) {
        super(context);
        // The database is in the app's own storage, there with or without external storage.
        this.databaseHelper2 = SmashJogDatabase.getInstance(context);
        File externalFilesDirectory = AppStorage.getExternalFilesDirectory(context);
        // If external storage is unavailable, planDirectory stays null. The path helpers then
        // return null, and callers treat that as "nothing stored".
        if (externalFilesDirectory == null || !(externalFilesDirectory.exists() || externalFilesDirectory.mkdirs())) {
            this.planDirectory = null;
            return;
        }
        this.planDirectory = externalFilesDirectory.getAbsolutePath() + File.separator;
    }

    /**
     * Builds the display model saved as Summary.json: one package holding one WorkoutPlan per
     * parsed plan and one Workout per plan element, keyed by the language code only (for example
     * "ja", not "ja_JP"), with empty advice, term and version. Package and plan ids are copied
     * onto each child so a workout can be traced back to its plan and package.
     */
    private WorkoutPlanPackage buildPackageInfo(Locale locale, WorkoutPackage workoutPackage) {
        // Single-element list holding the language, shared as the locales of the package, its
        // plans and its workouts.
        List emptyList = Arrays.asList(new String[]{locale.getLanguage()});
        String packageId = workoutPackage.getId();
        WorkoutPlanPackage workoutPlanPackage = new WorkoutPlanPackage();
        workoutPlanPackage.setLocales(emptyList);
        workoutPlanPackage.setCreatorId(Creator.ASICS.toString());
        workoutPlanPackage.setName(locale.getLanguage(), workoutPackage.getTitle());
        workoutPlanPackage.setAdvice(locale.getLanguage(), "");
        workoutPlanPackage.setDescription(locale.getLanguage(), workoutPackage.getDescription());
        workoutPlanPackage.setVersion("");
        workoutPlanPackage.setPackageId(workoutPackage.getId());
        List<WorkoutPlan> arrayList = new ArrayList<>();
        for (jp.co.draratro.smarttrainer.btrainer.running.workout.plan.WorkoutPlan workoutPlan2 : workoutPackage.getPlans()) {
            List<Workout> arrayList2 = new ArrayList<>();
            WorkoutPlan workoutPlan3 = new WorkoutPlan();
            String planId = workoutPlan2.getId();
            workoutPlan3.setLocales(emptyList);
            workoutPlan3.setAdvice(locale.toString(), "");
            workoutPlan3.setTitle(locale.getLanguage(), workoutPlan2.getTitle());
            workoutPlan3.setTerm(locale.getLanguage(), "");
            workoutPlan3.setDescription(locale.getLanguage(), workoutPlan2.getDescription());
            workoutPlan3.setPlanId(workoutPlan2.getId());
            workoutPlan3.setPackageId(packageId);
            for (PlanElement planElement : workoutPlan2.getElements()) {
                Workout workout = new Workout();
                workout.setLocales(emptyList);
                workout.setDescription(locale.getLanguage(), "");
                workout.setTitle(locale.getLanguage(), planElement.getTitle());
                workout.setWorkoutId(planElement.getDescription()); // plan elements keep their WorkoutID as the description
                workout.setPlanId(planId);
                workout.setPackageId(packageId);
                arrayList2.add(workout);
            }
            workoutPlan3.setWorkouts(arrayList2);
            arrayList.add(workoutPlan3);
        }
        workoutPlanPackage.setPlans(arrayList);
        return workoutPlanPackage;
    }

    /**
     * Builds the schedule model saved as Property.json, with the same structure as
     * buildPackageInfo: the package starts on day-of-week 0, each plan is zero days after the
     * previous one, and every workout is typed PACE with its id taken from the element
     * description. getWorkoutSchedule later turns this into plan steps.
     */
    private jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage buildPlan(WorkoutPackage workoutPackage) {
        jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage planPackageProperty = new jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage();
        String packageId = workoutPackage.getId();
        planPackageProperty.setDayOfWeek(0);
        planPackageProperty.setPackageId(packageId);
        List<jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlan> arrayList = new ArrayList<>();
        for (jp.co.draratro.smarttrainer.btrainer.running.workout.plan.WorkoutPlan workoutPlan : workoutPackage.getPlans()) {
            List<jp.co.draratro.smarttrainer.btrainer.running.plan.model.Workout> arrayList2 = new ArrayList<>();
            jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlan planProperty = new jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlan();
            String planId = workoutPlan.getId();
            planProperty.setDaysFromPreviousPlan(0);
            planProperty.setWorkoutPlanId(planId);
            planProperty.setPlanPackageId(packageId);
            for (PlanElement planElement : workoutPlan.getElements()) {
                jp.co.draratro.smarttrainer.btrainer.running.plan.model.Workout workoutProperty = new jp.co.draratro.smarttrainer.btrainer.running.plan.model.Workout();
                workoutProperty.setWorkoutId(planElement.getDescription());
                workoutProperty.setWorkoutPlanId(planId);
                workoutProperty.setPlanPackageId(packageId);
                workoutProperty.setWorkoutType(WorkoutType.PACE);
                arrayList2.add(workoutProperty);
            }
            planProperty.setWorkouts(arrayList2);
            arrayList.add(planProperty);
        }
        planPackageProperty.setPlans(arrayList);
        return planPackageProperty;
    }

    /**
     * Writes the three ASICS files for a downloaded package and reports whether all were written.
     * The files are written in the order Property.json, Summary.json, WOPP0002-0000.json. The
     * first null path or failed write returns false and leaves any earlier file in place.
     */
    private boolean savePackageFiles(Locale locale, KeyValueStore keyValueStore) {
        // Only Japanese is kept; any other language, or null, becomes English, e.g. "fr" gives
        // Locale.ENGLISH while a ja_JP locale stays as it is.
        if (locale == null || !locale.getLanguage().equals(Locale.JAPANESE.toString())) {
            locale = Locale.ENGLISH;
        }
        WorkoutPackage workoutPackage = new WorkoutPackage();
        String definitionPath = null;
        boolean saved = false;
        SQLiteDatabase readableDatabase = this.databaseHelper2.getReadableDatabase();
        // Profile of the current user, looked up under the device udid; its walking stride becomes
        // the metre distance setting used when parsing.
        RunningSession userProfile = new UserProfileDao(readableDatabase, getUdid()).queryById(getUserId());
        WorkoutSettings workoutSettings = new WorkoutSettings();
        workoutSettings.setUnit(DistanceUnit.METER);
        workoutSettings.setDistance(userProfile.getWalkStride());
        // parse fills workoutPackage in place; a false result skips all writing and returns false.
        if (workoutPackage.parse(keyValueStore, workoutSettings)) {
            WorkoutConverter workoutConverter = new WorkoutConverter();
            WorkoutPlanPackage buildPackageInfo = buildPackageInfo(locale, workoutPackage);
            jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage buildPlan = buildPlan(workoutPackage);
            // Converted definition, stored as text in WOPP0002-0000.json and served back by
            // getPlanJson.
            jp.co.draratro.smarttrainer.platform.workout.state.WorkoutPackage packageDefinition = workoutConverter.convertSession(workoutPackage);
            if (buildPlan != null && buildPackageInfo != null && packageDefinition != null) {
                byte[] stringToBytes = TextFormat.stringToBytes(buildPlan.toJsonObject().toString());
                String propertyPath = getPropertyPath();
                if (!(propertyPath == null || stringToBytes == null || !FileUtils.writeBytes(propertyPath, stringToBytes))) {
                    stringToBytes = TextFormat.stringToBytes(buildPackageInfo.toDocument().toString());
                    propertyPath = getSummaryPath();
                    if (!(propertyPath == null || stringToBytes == null || !FileUtils.writeBytes(propertyPath, stringToBytes))) {
                        stringToBytes = TextFormat.stringToBytes(packageDefinition.toString());
                        definitionPath = getJsonPath("WOPP0002-0000");
                        if (!(definitionPath == null || stringToBytes == null)) {
                            saved = FileUtils.writeBytes(definitionPath, stringToBytes);
                        }
                        // From here the result depends only on the third write.
                        return saved;
                    }
                }
            }
        }
        return false;
    }

    /**
     * ASICS folder inside the superclass's directory for a given data version, or null when that
     * version has no directory; used only by migrateFiles.
     */
    private File getAsicsDirectory(Context context, int version) {
        File dirForVersion = getDirForVersion(context, version);
        return dirForVersion != null ? new File(dirForVersion, "ASICS") : null;
    }

    /**
     * Target of savePlanPackageJson, also appended to the ASICS file list in getPlanFilePaths.
     */
    private String getPlanPackagePath() {
        return this.planDirectory != null ? this.planDirectory + String.valueOf(getUserId()) + File.separator + "ASICS" + File.separator + "PlanPackage.json" : null;
    }

    /**
     * Takes an explicit user id, unlike the other helpers, so resetPlanRecords can address a
     * profile other than the current user.
     */
    private String getUserDirPath(long userId) {
        return this.planDirectory != null ? this.planDirectory + String.valueOf(userId) + File.separator + "ASICS" : null;
    }

    /**
     * For example, name "WOPP0002-0000" gives planDirectory + userId +
     * "/ASICS/WOPP0002-0000.json".
     */
    private String getJsonPath(String name) {
        return this.planDirectory != null ? this.planDirectory + String.valueOf(getUserId()) + File.separator + "ASICS" + File.separator + name + ".json" : null;
    }

    private String getSummaryPath() {
        return this.planDirectory != null ? this.planDirectory + String.valueOf(getUserId()) + File.separator + "ASICS" + File.separator + "Summary.json" : null;
    }

    private String getPropertyPath() {
        return this.planDirectory != null ? this.planDirectory + String.valueOf(getUserId()) + File.separator + "ASICS" + File.separator + "Property.json" : null;
    }

    /**
     * For ASICS ids the stored definition file is returned whatever the exact id, since one
     * WOPP0002-0000.json is kept per user. The result is null when external storage or the file is
     * missing.
     */
    @Override
    public String getPlanJson(String packageId) {
        String content = null;
        if (WorkoutCodeType.isAsicsId(packageId)) {
            String jsonPath = getJsonPath("WOPP0002-0000");
            if (jsonPath != null) {
                byte[] readBytes = FileUtils.readBytes(jsonPath);
                if (readBytes != null) {
                    content = TextFormat.bytesToString(readBytes);
                }
            }
            return content;
        }
        return super.getPlanJson(packageId);
    }

    @Override
    public List<WorkoutPlanPackage> getPlanPackages(String language, String creator) {
        List<WorkoutPlanPackage> list = null;
        if (Creator.ASICS.toString().equals(creator)) {
            if (language == null || !language.equals(Locale.JAPANESE.toString())) {
                language = Locale.ENGLISH.toString();
            }
            String summary = getSummaryPath();
            if (summary != null) {
                byte[] readBytes = FileUtils.readBytes(summary);
                if (readBytes != null) {
                    summary = TextFormat.bytesToString(readBytes);
                    WorkoutPlanPackage workoutPlanPackage = new WorkoutPlanPackage();
                    workoutPlanPackage.setLocales(Arrays.asList(new String[]{language}));
                    workoutPlanPackage.load(new JsonKeyValueStore(summary));
                    list = Arrays.asList(new WorkoutPlanPackage[]{workoutPlanPackage});
                }
            }
            return list;
        }
        return super.getPlanPackages(language, creator);
    }

    @Override
    public List<Workout> getPlanDetails(String language, String packageId, String planId) {
        List<Workout> list = null;
        if (WorkoutCodeType.isAsicsId(packageId)) {
            if (language == null || !language.equals(Locale.JAPANESE.toString())) {
                language = Locale.ENGLISH.toString();
            }
            String summary = getSummaryPath();
            if (summary != null) {
                byte[] readBytes = FileUtils.readBytes(summary);
                if (readBytes != null) {
                    summary = TextFormat.bytesToString(readBytes);
                    WorkoutPlanPackage workoutPlanPackage = new WorkoutPlanPackage();
                    workoutPlanPackage.setLocales(Arrays.asList(new String[]{language}));
                    workoutPlanPackage.load(new JsonKeyValueStore(summary));
                    if (!(workoutPlanPackage.getPlans() == null || workoutPlanPackage.getPlans().isEmpty())) {
                        list = workoutPlanPackage.getPlans().get(0).getWorkouts();
                    }
                }
            }
            return list;
        }
        return super.getPlanDetails(language, packageId, planId);
    }

    @Override
    public boolean resetPlanRecords(boolean shouldSave) {
        boolean result = true;
        if (!super.resetPlanRecords(shouldSave)) {
            result = false;
        } else {
            RunningSession findFirstWithoutLoginId = new UserProfileDao(this.databaseHelper2.getWritableDatabase(), getUdid()).findFirstWithoutLoginId();
            if (findFirstWithoutLoginId != null) {
                String userDirPath = getUserDirPath(findFirstWithoutLoginId.getId());
                if (userDirPath != null) {
                    File file = new File(userDirPath);
                    if (file.exists()) {
                        FileUtil.deleteRecursively(file);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public String[] getPlanFilePaths(Locale locale, String packageId, String planId) {
        String[] planFilePaths;
        if (WorkoutCodeType.isAsicsId(packageId)) {
            if (locale == null || !locale.getLanguage().equals(Locale.JAPANESE.toString())) {
                locale = Locale.ENGLISH;
            }
            File directory = new File(super.getPlanDirectory(locale, packageId));
            List arrayList = new ArrayList<>();
            collectFiles(arrayList, directory, new PrefixListFilter(this));
            String planPackagePath = getPlanPackagePath();
            if (planPackagePath != null) {
                arrayList.add(planPackagePath);
            }
            return (String[]) arrayList.toArray(new String[0]);
        }
        planFilePaths = super.getPlanFilePaths(locale, packageId, planId);
        return planFilePaths;
    }

    @Override
    public String savePlanPackageJson(String content, String packageId, String planId) {
        if (!WorkoutCodeType.isAsicsId(packageId)) {
            return super.savePlanPackageJson(content, packageId, planId);
        }
        String planPackagePath = getPlanPackagePath();
        return (planPackagePath == null || content == null || !FileUtils.writeBytes(planPackagePath, TextFormat.stringToBytes(content))) ? null : planPackagePath;
    }

    @Override
    public WorkoutPlanPackage getPlanPackage(String language, String packageId) {
        if (WorkoutCodeType.isAsicsId(packageId)) {
            if (language == null || !language.equals(Locale.JAPANESE.toString())) {
                language = Locale.ENGLISH.toString();
            }
            String summary = getSummaryPath();
            if (summary != null) {
                byte[] readBytes = FileUtils.readBytes(summary);
                if (readBytes != null) {
                    summary = TextFormat.bytesToString(readBytes);
                    WorkoutPlanPackage workoutPlanPackage = new WorkoutPlanPackage();
                    workoutPlanPackage.setLocales(Arrays.asList(new String[]{language}));
                    workoutPlanPackage.load(new JsonKeyValueStore(summary));
                    return workoutPlanPackage;
                }
            }
            return null;
        }
        return super.getPlanPackage(language, packageId);
    }

    @Override
    public WorkoutSchedule getWorkoutSchedule(long userId, String packageId) {
        WorkoutSchedule workoutSchedule;
        if (WorkoutCodeType.isAsicsId(packageId)) {
            workoutSchedule = new WorkoutSchedule();
            List<PlanStep> planSteps = new ArrayList<>();
            jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage planPackageProperty = getPlanPackageDetails(packageId);
            workoutSchedule.setPackageId(packageId);
            workoutSchedule.setEndTime(userId);
            workoutSchedule.setStartTime(Calendar.getInstance().getTimeInMillis());
            if (planPackageProperty == null) {
                // Without the package file the schedule has no steps, as for SONET packages.
                workoutSchedule.setSteps(planSteps);
                return workoutSchedule;
            }
            SQLiteDatabase readableDatabase = this.databaseHelper2.getReadableDatabase();
            // Queried once and shared by every fillStepResult call in the loops below.
            List<WorkoutSummary> workoutSummaries = new WorkoutSummaryDao(readableDatabase).findByPackage(userId, packageId);
            for (jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlan planProperty : planPackageProperty.getPlans()) {
                PlanStep planStep = new PlanStep();
                List<StepResult> stepResults = new ArrayList<>();
                planStep.setDaysFromPreviousPlan(planProperty.getDaysFromPreviousPlan());
                planStep.setWorkoutPlanId(planProperty.getWorkoutPlanId());
                planStep.setPlanPackageId(planProperty.getPlanPackageId());
                for (jp.co.draratro.smarttrainer.btrainer.running.plan.model.Workout workoutProperty : planProperty.getWorkouts()) {
                    StepResult stepResult = new StepResult();
                    stepResult.setWorkoutType(workoutProperty.getWorkoutType());
                    stepResult.setWorkoutId(workoutProperty.getWorkoutId());
                    stepResult.setWorkoutPlanId(workoutProperty.getWorkoutPlanId());
                    stepResult.setPlanPackageId(workoutProperty.getPlanPackageId());
                    fillStepResult(planStep, stepResult, workoutSummaries);
                    stepResults.add(stepResult);
                }
                // Each step is marked NEXT here; the loop sets no other status.
                planStep.setStatus(ProgressState.NEXT);
                planStep.setItems(stepResults);
                planSteps.add(planStep);
            }
            workoutSchedule.setSteps(planSteps);
        } else {
            workoutSchedule = super.getWorkoutSchedule(userId, packageId);
        }
        return workoutSchedule;
    }

    @Override
    public jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage getPlanPackageDetails(String packageId) {
        jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage planPackageProperty = null;
        if (WorkoutCodeType.isAsicsId(packageId)) {
            String propertyPath = getPropertyPath();
            if (propertyPath != null) {
                byte[] readBytes = FileUtils.readBytes(propertyPath);
                if (readBytes != null) {
                    String json = TextFormat.bytesToString(readBytes);
                    jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage planPackageProperty2 = new jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage();
                    planPackageProperty2.fromJson(new JsonKeyValueStore(json));
                    planPackageProperty = planPackageProperty2;
                }
            }
            return planPackageProperty;
        }
        return super.getPlanPackageDetails(packageId);
    }

    @Override
    public boolean isDownloaded(Locale locale, String json) {
        KeyValueStore jsonKeyValueStore = new JsonKeyValueStore(json);
        if (WorkoutCodeType.isAsicsId(jsonKeyValueStore.getString("WorkoutPlanPackageID"))) {
            if (locale == null || !locale.getLanguage().equals(Locale.JAPANESE.toString())) {
                locale = Locale.ENGLISH;
            }
            return savePackageFiles(locale, jsonKeyValueStore);
        }
        return super.isDownloaded(locale, json);
    }

    /**
     * Entry file name from the superclass's buildJsonName for the fixed ASICS package and plan
     * ids; installPackageFiles writes the merged contents there.
     */
    private String getDefaultEntryPath() {
        return super.buildJsonName("WOPP0002-0000", "WOP00");
    }

    // Extracts the zip entries whose names contain nameFilter and returns the extracted file paths.
    private static String[] unzipEntries(String nameFilter, String zipPath, String outputDirectory) {
        // Entries are matched by substring, so a filter such as "en" takes any entry whose name
        // contains "en" anywhere in its path.
        List<String> arrayList = new ArrayList<>();
        ZipInputStream zipInputStream = null;
        try {
            // Only the output directory itself is created here; a directory entry creates its own
            // folder further down.
            new File(outputDirectory).mkdirs();
            zipInputStream = new ZipInputStream(new FileInputStream(zipPath));
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                if (nextEntry.getName().contains(nameFilter)) {
                    int i;
                    byte[] bArr = new byte[4096];
                    String entryPath = outputDirectory + "/" + nextEntry.getName();
                    File file = new File(entryPath);
                    // Checked before anything is written, so an entry such as "../x" is passed
                    // over and never added to the result.
                    if (!isWithinDirectory(new File(outputDirectory), file)) {
                        // Entries resolving outside the output directory are not extracted.
                    } else if (nextEntry.isDirectory()) {
                        file.mkdirs();
                    } else {
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        // Copies the entry in 4096-byte chunks until read returns -1 at the
                        // entry's end.
                        while (true) {
                            i = zipInputStream.read(bArr, 0, 4096);
                            if (i == -1) {
                                break;
                            }
                            fileOutputStream.write(bArr, 0, i);
                        }
                        FileUtils.closeStream(fileOutputStream);
                        // Only written files are reported; directory entries and skipped entries
                        // are not.
                        arrayList.add(file.getAbsolutePath());
                    }
                }
                // A failed closeEntry is logged and the loop goes on to the next entry.
                try {
                    zipInputStream.closeEntry();
                } catch (IOException e) {
                    Logger2.logException(e);
                }
            }
        } catch (IOException e) {
            // Any other I/O failure, including one raised by isWithinDirectory, ends extraction;
            // the paths collected so far are still returned.
            Logger2.logException(e);
        } finally {
            FileUtils.closeStream(zipInputStream);
        }
        return arrayList.toArray(new String[0]);
    }

    /**
     * Compares canonical paths, so ".." segments are resolved before the test. The separator
     * suffix stops a sibling such as "/out2/x" passing for directory "/out". Example: base
     * "/data/out" and entry "../x" resolve to "/data/x", which neither equals nor starts with
     * "/data/out/", so the result is false.
     */
    private static boolean isWithinDirectory(File directory, File file) throws IOException {
        String base = directory.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    @Override
    public boolean installPackageFiles(List<String> list, Locale locale, String packageId) {
        if (!WorkoutCodeType.isAsicsId(packageId)) {
            return super.installPackageFiles(list, locale, packageId);
        }
        if (locale == null || !locale.getLanguage().equals(Locale.JAPANESE.toString())) {
            locale = Locale.ENGLISH;
        }
        List<String> arrayList = new ArrayList<>();
        List<String> arrayList2 = new ArrayList<>();
        for (String zipPath : list) {
            String[] unzipEntries = unzipEntries(locale.getLanguage(), zipPath, getPlanDirectory(locale, packageId));
            File file = new File(zipPath);
            if (unzipEntries.length == 0 || !file.delete()) {
                return false;
            }
            arrayList.addAll(Arrays.asList(unzipEntries));
        }
        for (String extractedPath : arrayList) {
            // Only the bare file names are passed on, not the full paths.
            arrayList2.add(new File(extractedPath).getName());
        }
        String contents = mergeContentsJson(arrayList2);
        return FileUtils.writeBytes(getPlanDirectory(locale, packageId) + "/" + getDefaultEntryPath(), contents.getBytes(LocaleConstants.utf8Charset));
    }

    @Override
    public boolean hasPlanFiles(Locale locale, String packageId, String planId) {
        if (!WorkoutCodeType.isAsicsId(packageId)) {
            return super.hasPlanFiles(locale, packageId, planId);
        }
        if (locale == null || !locale.getLanguage().equals(Locale.JAPANESE.toString())) {
            locale = Locale.ENGLISH;
        }
        return super.hasPlanFiles(locale, "WOPP0002-0000", "WOP00");
    }

    @Override
    public boolean reloadPlanFiles(Locale locale, String packageId) {
        if (!WorkoutCodeType.isAsicsId(packageId)) {
            return super.reloadPlanFiles(locale, packageId);
        }
        if (locale == null || !locale.getLanguage().equals(Locale.JAPANESE.toString())) {
            locale = Locale.ENGLISH;
        }
        return super.reloadPlanFiles(locale, "WOPP0002-0000");
    }

    @Override
    public List<WorkoutPlan> getPlanItems(String language, String packageId) {
        List<WorkoutPlan> planItems;
        List<WorkoutPlan> list = null;
        if (WorkoutCodeType.isAsicsId(packageId)) {
            if (language == null || !language.equals(Locale.JAPANESE.toString())) {
                language = Locale.ENGLISH.toString();
            }
            String summary = getSummaryPath();
            if (summary != null) {
                byte[] readBytes = FileUtils.readBytes(summary);
                if (readBytes != null) {
                    summary = TextFormat.bytesToString(readBytes);
                    WorkoutPlanPackage workoutPlanPackage = new WorkoutPlanPackage();
                    workoutPlanPackage.setLocales(Arrays.asList(new String[]{language}));
                    workoutPlanPackage.load(new JsonKeyValueStore(summary));
                    list = workoutPlanPackage.getPlans();
                }
            }
            return list;
        }
        planItems = super.getPlanItems(language, packageId);
        return planItems;
    }

    @Override
    public boolean migrateFiles(Context context, int fromVersion, int toVersion) {
        if (fromVersion < 1300) {
            File asicsDirectory = getAsicsDirectory(context, fromVersion);
            if (asicsDirectory != null && asicsDirectory.exists()) {
                File asicsDirectory2 = getAsicsDirectory(context, toVersion);
                if (asicsDirectory2 == null || !(asicsDirectory2.exists() || asicsDirectory2.mkdirs())) {
                    return false;
                }
                for (File file : FileUtil.listFiles(asicsDirectory)) {
                    File file2 = new File(asicsDirectory2, file.getName());
                    // Files.copy with no options throws if the target exists, so an existing
                    // target is deleted first; if that delete fails, the copy that follows fails
                    // too.
                    if (file2.exists()) {
                        file2.delete();
                    }
                    if (!copyFile(file, file2)) {
                        return false;
                    }
                }
            }
        }
        // Reached for every fromVersion, including 1300 and above, once any ASICS copy has
        // succeeded.
        return super.migrateFiles(context, fromVersion, toVersion);
    }

    /** Copies one file's bytes; false when the copy fails. */
    private static boolean copyFile(File from, File to) {
        try {
            // With no copy options this throws if `to` already exists, and a directory source
            // yields only an empty directory at `to`.
            java.nio.file.Files.copy(from.toPath(), to.toPath());
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
