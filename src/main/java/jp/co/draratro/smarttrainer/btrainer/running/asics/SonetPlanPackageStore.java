/*
 * Stores and serves workout plans whose ids pass WorkoutCodeType.isSonetId as JSON files in a
 * per-user SONET folder, and hands every other id to WorkoutPlanDataStore. isDownloaded is where
 * the files are created: it parses a downloaded builder JSON, turns it into a content package, a
 * property package and a workout settings object, and writes Summary.json, Property.json and
 * WOPP0003-0000.json. The read overrides parse those files back through JsonKeyValueStore, so they
 * return null or empty results until that download step has succeeded. basePath and
 * databaseHelper3 are shared by all methods: the first roots every path, and the second supplies
 * user profiles for reset and workout history for schedules. resetPlanRecords runs the superclass
 * reset first and then deletes the profile's SONET folder.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.extension.database.SmashJogDatabase;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.user.UserProfileDao;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database2.WorkoutSummaryDao;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Creator;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.FatBurnWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.TimeWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.plan.builder.BaseWorkoutBuilder;
import jp.co.draratro.smarttrainer.btrainer.running.plan.builder.BuildContext;
import jp.co.draratro.smarttrainer.btrainer.running.plan.builder.WorkoutBuilder;
import jp.co.draratro.smarttrainer.btrainer.running.plan.builder.WorkoutGroupBuilder;
import jp.co.draratro.smarttrainer.btrainer.running.plan.builder.WorkoutPlanBuilder;
import jp.co.draratro.smarttrainer.btrainer.running.content.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlan;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.PlanStep;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.StepResult;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutSchedule;
import jp.co.draratro.smarttrainer.btrainer.running.util.FileUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.platform.database.DatabaseHelper;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;
import jp.co.draratro.smarttrainer.platform.common.file.FileUtil;
import jp.co.draratro.smarttrainer.platform.util.storage.AppStorage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves plans whose id passes WorkoutCodeType.isSonetId from JSON files in a per-user SONET
 * folder under the external files directory, always with Japanese text; every other id falls
 * through to WorkoutPlanDataStore.
 */
public class SonetPlanPackageStore extends WorkoutPlanDataStore {
    private static final String TAG = SonetPlanPackageStore.class.getSimpleName();
    /**
     * Used for two things here: looking up the user profile whose folder resetPlanRecords deletes,
     * and reading workout history for getWorkoutSchedule.
     */
    private final DatabaseHelper databaseHelper3;
    /**
     * Holds the absolute external files path with a trailing separator, or null. The path helpers
     * append the user id and the SONET folder to it.
     */
    private final String basePath;
    public SonetPlanPackageStore(Context context) {
        super(context);
        // The database is in the app's own storage, there with or without external storage.
        databaseHelper3 = SmashJogDatabase.getInstance(context);
        File externalDir = AppStorage.getExternalFilesDirectory(context);
        // When external storage is missing or cannot be created, basePath stays null and every
        // path helper returns null, so SONET reads return null and writes report failure.
        if (externalDir != null && (externalDir.exists() || externalDir.mkdirs())) {
            basePath = externalDir.getAbsolutePath() + File.separator;
        } else {
            basePath = null;
        }
    }

    /**
     * Maps the builder onto the content model. The package gets one WorkoutPlan per builder group,
     * and each plan gets one Workout per builder workout. Each text is keyed by the locale's
     * language. For Locale.JAPANESE that key is "ja", and so is locale.toString(), so the advice
     * key set with toString matches the other keys.
     */
    private WorkoutPlanPackage buildPlanPackage(Locale locale, WorkoutPlanBuilder builder) {
        // The single language is reused as the locale list of the package, every plan and every
        // workout.
        List<String> locales = Arrays.asList(locale.getLanguage());
        String id = builder.getWorkoutPlanId();
        WorkoutPlanPackage workoutPlanPackage = new WorkoutPlanPackage();
        workoutPlanPackage.setLocales(locales);
        workoutPlanPackage.setCreatorId(Creator.SONET.toString());
        workoutPlanPackage.setDescription(locale.getLanguage(), builder.getDescription());
        workoutPlanPackage.setAdvice(locale.getLanguage(), "");
        workoutPlanPackage.setName(locale.getLanguage(), builder.getTitle());
        workoutPlanPackage.setVersion("");
        workoutPlanPackage.setPackageId(id);

        List<WorkoutPlan> workoutPlans = new ArrayList<WorkoutPlan>();
        for (WorkoutGroupBuilder groupBuilder : builder.getGroups()) {
            List<Workout> workouts = new ArrayList<Workout>();
            WorkoutPlan workoutPlan = new WorkoutPlan();
            // Every workout in the group carries this group plan id, plus the package id from the
            // builder.
            String workoutPlanId = groupBuilder.getWorkoutPlanId();
            workoutPlan.setLocales(locales);
            workoutPlan.setAdvice(locale.toString(), "");
            workoutPlan.setDescription(locale.getLanguage(), groupBuilder.getDescription());
            workoutPlan.setTerm(locale.getLanguage(), "");
            workoutPlan.setTitle(locale.getLanguage(), groupBuilder.getTitle());
            workoutPlan.setPlanId(workoutPlanId);
            workoutPlan.setPackageId(id);

            for (WorkoutBuilder builderItem : groupBuilder.getWorkouts()) {
                Workout item = new Workout();
                item.setLocales(locales);
                item.setDescription(locale.getLanguage(), "");
                item.setTitle(locale.getLanguage(), builderItem.getTitle());
                // The builder's name becomes the workout id. The same mapping is used in
                // buildProperty, so ids match between Summary.json and Property.json.
                item.setWorkoutId(builderItem.getName());
                item.setPlanId(workoutPlanId);
                item.setPackageId(id);
                workouts.add(item);
            }
            workoutPlan.setWorkouts(workouts);
            workoutPlans.add(workoutPlan);
        }
        workoutPlanPackage.setPlans(workoutPlans);

        return workoutPlanPackage;
    }

    /**
     * Reads only the first workout of the first group. The lookup is outside the try, so an empty
     * group list or an empty workout list throws IndexOutOfBoundsException instead of returning
     * null. The result has the shape {"ID": planId, "Workout": [ {"Setting": {...}} ]}, with
     * exactly one entry in the array.
     */
    private JSONObject buildWorkoutJson(WorkoutPlanBuilder builder) {
        BaseWorkoutBuilder baseWorkout = (BaseWorkoutBuilder) builder.getGroups().get(0).getWorkouts().get(0);
        JSONObject workoutsInfo = new JSONObject();

        try {
            JSONObject workoutSetting = new JSONObject();
            // Types other than TIME and HEART_RATE leave the entry without a "Setting" key, but it
            // is still written.
            switch (baseWorkout.getWorkoutType()) {
                case TIME:
                    // Example: targetMillis 1,800,000 becomes TargetValue 1800.0 after the
                    // division below.
                    TimeWorkout timeWorkout = new TimeWorkout();
                    timeWorkout.setDistanceUnit(builder.getDistanceUnit());
                    // The spec keeps TargetValue times 1000.
                    timeWorkout.setTargetValue(baseWorkout.getWorkout().getTargetMillis() / 1000.0);
                    workoutSetting.put("Setting", new JSONObject(timeWorkout.serialize()));
                    break;
                case HEART_RATE:
                    FatBurnWorkout fatBurnWorkout = new FatBurnWorkout();
                    fatBurnWorkout.setDistanceUnit(builder.getDistanceUnit());
                    // FatBurnWorkout's ratios are fixed at 0.5 and 0.65, the zones every
                    // heart-rate builder sets.
                    workoutSetting.put("Setting", new JSONObject(fatBurnWorkout.serialize()));
                    break;
                default:
                    break;
            }
            JSONArray workouts = new JSONArray();
            workouts.put(workoutSetting);
            workoutsInfo.put("ID", builder.getWorkoutPlanId());
            workoutsInfo.put("Workout", workouts);
        } catch (Exception e) {
            e.printStackTrace();
            workoutsInfo = null;
        }
        return workoutsInfo;
    }

    // Builds the plan from the store and writes its summary, property and workout files.
    private boolean savePackageFiles(Locale locale, KeyValueStore builderStore) {
        boolean result = false;
        // Every SONET package is built with Japanese text, whatever locale the caller passes.
        Locale defaultLocale = Locale.JAPANESE;
        WorkoutPlanBuilder builder = new WorkoutPlanBuilder();
        // If populate rejects the store, nothing is built or written and the method returns false.
        if (builder.populate(builderStore, new BuildContext())) {
            WorkoutPlanPackage planPackage = buildPlanPackage(defaultLocale, builder);
            jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage property = buildProperty(builder);
            JSONObject workoutsInfo = buildWorkoutJson(builder);

            // Of the three objects, only buildWorkoutJson can return null in the code shown; this
            // check stops all three writes in that case.
            if (planPackage != null && property != null && workoutsInfo != null) {

                byte[] bytes = TextFormat.stringToBytes(planPackage.toDocument().toString());
                String packageFilePath = getSummaryPath();
                // The three writes are chained: each runs only if the one before succeeded. A
                // later failure leaves the earlier files on disk and returns false.
                if ((packageFilePath != null) && (bytes != null) && FileUtils.writeBytes(packageFilePath, bytes)) {

                    bytes = TextFormat.stringToBytes(property.toJsonObject().toString());
                    packageFilePath = getPropertyPath();
                    if ((packageFilePath != null) && (bytes != null) && FileUtils.writeBytes(packageFilePath, bytes)) {

                        bytes = TextFormat.stringToBytes(workoutsInfo.toString());
                        // Same fixed file name that savePlanJson and getPlanJson use.
                        packageFilePath = getJsonPath("WOPP0003-0000");
                        if ((packageFilePath != null) && (bytes != null) && FileUtils.writeBytes(packageFilePath, bytes)) {

                            result = true;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Every plan starts 0 days after the previous one and the day of week is 0; getWorkoutPlan
     * copies that 0 into each step's done date.
     */
    private jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage buildProperty(WorkoutPlanBuilder builder) {
        // This is the plan.model package type, not the imported content type. Its full name is
        // required because the simple name is already taken by the import.
        jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage property = new jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage();
        String id = builder.getWorkoutPlanId();
        property.setDayOfWeek(0);
        property.setPackageId(id);

        List<jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlan> workoutPlans = new ArrayList<jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlan>();
        for (WorkoutGroupBuilder groupBuilder : builder.getGroups()) {
            List<jp.co.draratro.smarttrainer.btrainer.running.plan.model.Workout> workouts = new ArrayList<jp.co.draratro.smarttrainer.btrainer.running.plan.model.Workout>();
            jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlan workoutPlan = new jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlan();
            String workoutPlanId = groupBuilder.getWorkoutPlanId();
            workoutPlan.setDaysFromPreviousPlan(0);
            workoutPlan.setWorkoutPlanId(workoutPlanId);
            workoutPlan.setPlanPackageId(id);

            for (WorkoutBuilder builderItem : groupBuilder.getWorkouts()) {
                jp.co.draratro.smarttrainer.btrainer.running.plan.model.Workout item = new jp.co.draratro.smarttrainer.btrainer.running.plan.model.Workout();
                item.setWorkoutId(builderItem.getName());
                // workoutPlanId carries the group's plan id and planPackageId the package id, and
                // getWorkoutPlan copies both into each step item.
                item.setWorkoutPlanId(workoutPlanId);
                item.setPlanPackageId(id);
                // Only TIME and HEART_RATE workouts get a type here (HEART_RATE is stored as
                // FAT_BURN). Any other type skips setWorkoutType.
                switch (builderItem.getWorkoutType()) {
                    case TIME:
                        item.setWorkoutType(WorkoutType.TIME);
                        break;
                    case HEART_RATE:
                        item.setWorkoutType(WorkoutType.FAT_BURN);
                        break;
                    default:
                        break;
                }
                workouts.add(item);
            }
            workoutPlan.setWorkouts(workouts);
            workoutPlans.add(workoutPlan);
        }
        property.setPlans(workoutPlans);
        return property;
    }

    /**
     * All path helpers return null while basePath is null; all but getUserDirPath use the current
     * user id.
     */
    private String getPlanPackagePath() {
        // Example with a '/' separator and user id 7: basePath + "7/SONET/PlanPackage.json".
        // savePlanPackageJson writes this file and getPlanFilePaths lists it.
        return basePath != null ? basePath + String.valueOf(getUserId()) +
                File.separator + "SONET" + File.separator + "PlanPackage" + ".json" : null;
    }
    /**
     * Takes an explicit id because resetPlanRecords deletes the folder of the profile found in the
     * database, not the folder of the current user id.
     */
    private String getUserDirPath(long userId) {
        return basePath != null ? basePath + String.valueOf(userId) +
                File.separator + "SONET" : null;
    }
    /**
     * Every caller passes the fixed name WOPP0003-0000, so all SONET plan ids share a single
     * workout file.
     */
    private String getJsonPath(String id) {
        return basePath != null ? basePath + String.valueOf(getUserId()) +
                File.separator + "SONET" + File.separator + id + ".json" : null;
    }
    private String getSummaryPath() {
        return basePath != null ? basePath + String.valueOf(getUserId()) +
                File.separator + "SONET" + File.separator + "Summary" + ".json" : null;
    }
    private String getPropertyPath() {
        return basePath != null ? basePath + String.valueOf(getUserId()) +
                File.separator + "SONET" + File.separator + "Property" + ".json" : null;
    }

    /**
     * History is ignored for SONET workout ids, so such an item stays NOT_YET even after it has
     * been run. Other ids inside a SONET schedule still use the superclass logic with history.
     */
    @Override
    protected void fillStepResult(PlanStep step, StepResult item,
                             List<WorkoutSummary> items) {
        if (WorkoutCodeType.isSonetId(item.getWorkoutId())) {
            item.setStatus(ProgressState.NOT_YET);
        } else {
            super.fillStepResult(step, item, items);
        }
    }

    @Override
    public String savePlanJson(String planData, String planId) {
        String result = null;
        if (WorkoutCodeType.isSonetId(planId)) {
            result = getJsonPath("WOPP0003-0000");
            if ((result == null) || (planData == null) || !FileUtils.writeBytes(result, TextFormat.stringToBytes(planData))) {
                result = null;
            }
        } else {
            result = super.savePlanJson(planData, planId);
        }
        return result;
    }

    @Override
    public String getPlanJson(String id) {
        String result = null;
        if (WorkoutCodeType.isSonetId(id)) {
            String filePath = getJsonPath("WOPP0003-0000");
            if (filePath != null) {
                byte[] bytes = FileUtils.readBytes(filePath);
                if (bytes != null) {
                    result = TextFormat.bytesToString(bytes);
                }
            }
        } else {
            result = super.getPlanJson(id);
        }
        return result;
    }

    @Override
    public boolean resetPlanRecords(boolean shouldSave) {
        boolean result = true;
        // If the superclass reset fails, no SONET files are touched and false is returned.
        if (!super.resetPlanRecords(shouldSave)) {
            result = false;
        } else {
            SQLiteDatabase db = databaseHelper3.getWritableDatabase();
            // The profile is looked up with the device UDID. If no profile matches, nothing is
            // deleted and the result is still true.
            UserProfileDao userProfileDao = new UserProfileDao(db, getUdid());
            RunningSession login = userProfileDao.findFirstWithoutLoginId();
            if (login != null) {
                // This local shadows the basePath field and holds the user's SONET folder path.
                String basePath = getUserDirPath(login.getId());
                if (basePath != null) {
                    File base = new File(basePath);
                    if (base.exists()) {
                        FileUtil.deleteRecursively(base);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public String[] getPlanFilePaths(Locale loc, String packageId, String planId) {
        String[] result;
        if (WorkoutCodeType.isSonetId(packageId)) {
            String basePath = super.getPlanDirectory(Locale.JAPANESE, packageId);
            File base = new File(basePath);
            List<String> files = new ArrayList<String>();
            collectFiles(files, base, new PrefixListFilter(this));
            String filename = getPlanPackagePath();
            if (filename != null) {
                files.add(filename);
            }
            // An empty String[0] makes toArray allocate an array of exactly the list's size.
            result = files.toArray(new String[0]);
        } else {
            result = super.getPlanFilePaths(loc, packageId, planId);
        }
        return result;
    }

    @Override
    public boolean installPackageFiles(List<String> files, Locale loc, String packageId) {
        boolean result;
        if (WorkoutCodeType.isSonetId(packageId)) {
            result = true;
        } else {
            result = super.installPackageFiles(files, loc, packageId);
        }
        return result;
    }

    @Override
    public String savePlanPackageJson(String planData, String packageId, String planId) {
        String result;
        if (WorkoutCodeType.isSonetId(packageId)) {
            result = getPlanPackagePath();
            if ((result == null) || (planData == null) || !FileUtils.writeBytes(result, TextFormat.stringToBytes(planData))) {
                result = null;
            }
        } else {
            result = super.savePlanPackageJson(planData, packageId, planId);
        }
        return result;
    }

    @Override
    public WorkoutPlanPackage getPlanPackage(String language, String packageId) {
        WorkoutPlanPackage result = null;
        if (WorkoutCodeType.isSonetId(packageId)) {
            Locale locale = Locale.JAPANESE;
            String localeName = locale.toString();
            String filePath = getSummaryPath();
            if (filePath != null) {
                byte[] bytes = FileUtils.readBytes(filePath);
                if (bytes != null) {
                    String json = TextFormat.bytesToString(bytes);
                    result = new WorkoutPlanPackage();
                    result.setLocales(Arrays.asList(localeName));
                    JsonKeyValueStore store = new JsonKeyValueStore(json);
                    result.load(store);
                }
            }
        } else {
            result = super.getPlanPackage(language, packageId);
        }
        return result;
    }

    @Override
    public List<WorkoutPlanPackage> getPlanPackages(String language, String creator) {
        // Unlike the other overrides, this matches the creator against Creator.SONET exactly rather
        // than isSonetId. A missing or unreadable Summary.json gives null, not an empty list.
        if (Creator.SONET.toString().equals(creator)) {
            Locale locale = Locale.JAPANESE;
            String locales = locale.toString();
            String filePath = getSummaryPath();
            if (filePath != null) {
                byte[] bytes = FileUtils.readBytes(filePath);

                if (bytes != null) {
                    String json = TextFormat.bytesToString(bytes);
                    WorkoutPlanPackage result = new WorkoutPlanPackage();
                    result.setLocales(Arrays.asList(locales));
                    JsonKeyValueStore store = new JsonKeyValueStore(json);
                    result.load(store);
                    return Arrays.asList(result);
                }
            }

        } else {
            return super.getPlanPackages(language, creator);
        }

        return null;
    }

    @Override
    public jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage getPlanPackageDetails(String packageId) {
        if (WorkoutCodeType.isSonetId(packageId)) {
            String filePath = getPropertyPath();
            if (filePath != null) {
                byte[] bytes = FileUtils.readBytes(filePath);

                if (bytes != null) {
                    String json = TextFormat.bytesToString(bytes);
                    jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage result = new jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage();
                    JsonKeyValueStore store = new JsonKeyValueStore(json);
                    result.fromJson(store);
                    return result;
                }
            }
        } else {
            return super.getPlanPackageDetails(packageId);
        }

        return null;
    }

    @Override
    public List<WorkoutPlan> getPlanItems(String language, String packageId) {
        if (WorkoutCodeType.isSonetId(packageId)) {
            Locale locale = Locale.JAPANESE;
            String localeName = locale.toString();
            String filePath = getSummaryPath();
            if (filePath != null) {
                byte[] bytes = FileUtils.readBytes(filePath);
                if (bytes != null) {
                    String json = TextFormat.bytesToString(bytes);
                    WorkoutPlanPackage result = new WorkoutPlanPackage();
                    result.setLocales(Arrays.asList(localeName));
                    JsonKeyValueStore store = new JsonKeyValueStore(json);
                    result.load(store);
                    return result.getPlans();
                }
            }
        } else {
            return super.getPlanItems(language, packageId);
        }

        return null;
    }

    @Override
    public List<Workout> getPlanDetails(String language, String packageId, String planId) {
        if (WorkoutCodeType.isSonetId(packageId)) {
            Locale locale = Locale.JAPANESE;
            String localeName = locale.toString();
            String filePath = getSummaryPath();
            if (filePath != null) {
                byte[] bytes = FileUtils.readBytes(filePath);
                if (bytes != null) {
                    String json = TextFormat.bytesToString(bytes);
                    WorkoutPlanPackage result = new WorkoutPlanPackage();
                    result.setLocales(Arrays.asList(localeName));
                    JsonKeyValueStore store = new JsonKeyValueStore(json);
                    result.load(store);
                    List<WorkoutPlan> plans = result.getPlans();
                    if ((plans != null) && !plans.isEmpty()) {
                        return plans.get(0).getWorkouts();
                    }
                }
            }
        } else {
            return super.getPlanDetails(language, packageId, planId);
        }

        return null;
    }

    /**
     * Builds the schedule from Property.json, starting now; every step is marked NEXT and each
     * item's status comes from fillStepResult.
     */
    @Override
    public WorkoutSchedule getWorkoutSchedule(long userId, String packageId) {
        if (WorkoutCodeType.isSonetId(packageId)) {
            WorkoutSchedule scheduleBook = new WorkoutSchedule();
            jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlanPackage planPackage = getPlanPackageDetails(packageId);

            scheduleBook.setPackageId(packageId);
            scheduleBook.setEndTime(userId);
            // The start is the time of this call, so each call builds a schedule with a new start.
            scheduleBook.setStartTime(Calendar.getInstance().getTimeInMillis());
            List<PlanStep> planItems = new ArrayList<PlanStep>();
            if (planPackage == null) {
                // Without the package file the schedule has no steps; callers read getSteps().
                scheduleBook.setSteps(planItems);
                return scheduleBook;
            }
            // The history is passed to fillStepResult for every item. It affects only items whose
            // workout id does not pass isSonetId.
            SQLiteDatabase db = databaseHelper3.getReadableDatabase();
            WorkoutSummaryDao dao = new WorkoutSummaryDao(db);
            List<WorkoutSummary> history = dao.findByPackage(userId, packageId);

            for (jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlan planItem : planPackage.getPlans()) {
                PlanStep planStep = new PlanStep();
                List<StepResult> items = new ArrayList<StepResult>();
                // The done date comes from the days-from-previous value, which buildProperty
                // always writes as 0.
                planStep.setDoneDate(planItem.getDaysFromPreviousPlan());
                planStep.setWorkoutPlanId(planItem.getWorkoutPlanId());
                planStep.setPlanPackageId(planItem.getPlanPackageId());

                for (jp.co.draratro.smarttrainer.btrainer.running.plan.model.Workout workoutItem : planItem.getWorkouts()) {
                    StepResult item = new StepResult();
                    item.setWorkoutType(workoutItem.getWorkoutType());
                    item.setWorkoutId(workoutItem.getWorkoutId());
                    item.setWorkoutPlanId(workoutItem.getWorkoutPlanId());
                    item.setPlanPackageId(workoutItem.getPlanPackageId());
                    fillStepResult(planStep, item, history);
                    items.add(item);
                }
                // Every step is marked NEXT, whatever statuses its items received.
                planStep.setStatus(ProgressState.NEXT);
                planStep.setItems(items);
                planItems.add(planStep);
            }
            scheduleBook.setSteps(planItems);
            return scheduleBook;
        } else {
            return super.getWorkoutSchedule(userId, packageId);
        }
    }

    @Override
    public boolean reloadPlanFiles(Locale locale, String packageId) {
        if (WorkoutCodeType.isSonetId(packageId)) {
            locale = Locale.JAPANESE;
            return true;
        } else {
            return super.reloadPlanFiles(locale, packageId);
        }
    }

    @Override
    public boolean hasPlanFiles(Locale locale, String packageId, String planId) {
        if (WorkoutCodeType.isSonetId(packageId)) {
            locale = Locale.JAPANESE;
            return true;
        } else {
            return super.hasPlanFiles(locale, packageId, planId);
        }
    }

    @Override
    public boolean isDownloaded(Locale locale, String json) {
        KeyValueStore builderStore = new JsonKeyValueStore(json);
        String workoutPlanId = builderStore.getString("WorkoutPlanPackageID");
        if (WorkoutCodeType.isSonetId(workoutPlanId)) {
            return savePackageFiles(Locale.JAPANESE, builderStore);
        } else {
            return super.isDownloaded(locale, json);
        }
    }
}
