/*
 * Variant of BaseWorkoutController whose workout comes from stored plan content instead of the
 * workout store. init loads the package list for the default locale and a fixed creator code,
 * reads the first package's plan JSON, keeps its "ID", and builds a TimeWorkout whose description
 * is the first workout's "Setting" data and whose tempo and unit come from user settings.
 * buildWorkout then packages that held workout with the stored id, and getWorkoutSetting2 returns
 * the same held object.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SessionStore;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.JogWorkoutConfig;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.TimeWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtils;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.state.WorkoutPackage;

/**
 * This controller class is like BaseWorkoutController.
 * This class loads the workout setting from stored content.
 *
 */
public class WorkoutLoader extends BaseWorkoutController {
    
    private static final String TAG = WorkoutLoader.class.getSimpleName();

    private LocalizedDataService packageController;
    private String workoutId;
    /**
     * Null until init builds it.
     */
    private Workout workoutSetting;
    private SessionStore planStore;
    

    @Override
    public Workout getWorkoutSetting2() {
        return workoutSetting;
    }
    
    @Override
    protected WorkoutPackage buildWorkout() {

        // Unlike the base version, the package comes from the held workout and the id read from
        // the plan JSON, not from the stored workout copy.
        WorkoutPackage plan = getWorkoutStore().createWorkoutPackage(workoutSetting, workoutId);
        JogWorkoutConfig config = new JogWorkoutConfig();
        if (plan == null || plan.getPlans() == null || plan.getPlans().length == 0) {
            plan = null;
        } else {
            config.setPackageId(plan.getId());
            config.setPlanId(plan.getPlans()[0].getId());
            config.setValue(settingsStore.getWorkoutAutoPause());
            if (!settingsStore.isMeterUnit()) {
                config.setDistanceType(DistanceUnit.MILE);
            } else {
                config.setDistanceType(DistanceUnit.METER);
            }
            config.setValue(settingsStore.getDefaultMusicTempo());
            plan.applyConfig(plan.toString(), config);
        }
        return plan;
    }
    
    
    /** {@inheritDoc}. */
    @Override
    public void init(Context context) {
        // super.init must run first because it assigns settingsStore, which is read below for
        // tempo and units.
        super.init(context);
        this.planStore = ManagerProvider.getSessionStore(context);
        this.packageController = new LocalizedDataService();
        this.packageController.init(context);
        
        // Expects at least one package; get(0) on an empty list throws IndexOutOfBoundsException.
        List<WorkoutPlanPackage> packages = packageController.getItemList(LocaleUtils.getDefaultLocale(), "Creator0003");
        
        // Only the first package's plan JSON is read.
        String datas = planStore.getPlanJson(packages.get(0).getPackageId()); 
        JsonKeyValueStore store = new JsonKeyValueStore(datas);
        
        workoutId = store.getString("ID");
        // Takes the first element of the "Workout" array and its "Setting" object, whose string
        // form becomes the workout description.
        KeyValueStore setting = store.getStoreArray("Workout")[0].getStore("Setting");
        
        workoutSetting = new TimeWorkout();
        workoutSetting.setDescription(setting.toString());
        workoutSetting.setTempo(settingsStore.getDefaultMusicTempo());
        if (!settingsStore.isMeterUnit()) {
            workoutSetting.setDistanceUnit(DistanceUnit.MILE);
        } else {
            workoutSetting.setDistanceUnit(DistanceUnit.METER);
        }
    }

    /** {@inheritDoc}. */
    @Override
    public void release(Context context) {
        super.release(context);
        // packageController is created in init, so release before init throws NullPointerException.
        packageController.release(context);
    }
}
