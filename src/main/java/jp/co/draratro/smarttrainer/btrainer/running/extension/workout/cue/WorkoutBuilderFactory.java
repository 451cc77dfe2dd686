/*
 * Turns a plan-model Workout into a platform WorkoutPackage by choosing a WorkoutSequenceBuilder
 * subclass from the plan's workout type and running it. buildHandle picks the builder and a
 * default title. buildHandleWithWorkout then hands the plan to that builder, builds one platform
 * workout, attaches the plan's settings and nests the workout as the only workout of the only plan
 * in the package.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.cue;

import java.util.Arrays;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.platform.workout.state.WorkoutPackage;

public class WorkoutBuilderFactory {
    /**
     * setPlanParams must run before buildWorkout, because on the builder it stores the plan and
     * creates every cue, trigger and state that buildWorkout wires together. Settings come from
     * planParams.toParams() and are set on the finished workout. The result is a package titled
     * title whose plan list holds one plan, and that plan's workout list holds one workout.
     */
    private WorkoutPackage buildHandleWithWorkout(WorkoutSequenceBuilder b, Workout planParams, String title) {
        b.setPlanParams(planParams);
        jp.co.draratro.smarttrainer.platform.workout.state.Workout workout = b.buildWorkout();
        workout.setSettings(planParams.toParams());
        return b.createWorkoutPlanPackage(title, Arrays.asList(b.createWorkoutPlan(Arrays.asList(workout))));
    }
    
    /**
     * Passes a null title, so the title falls back to the string form of the plan's
     * WorkoutCodeType.
     */
    public WorkoutPackage createHandle(Workout planParams){
    	
    	return buildHandle(planParams, null);

    }
    
    /**
     * Each case pairs one workout type with its builder, and only a null title is replaced. For
     * example, a DISTANCE plan with a null title gets a DistanceGuide and the string of
     * WorkoutCodeType.DISTANCE, while a caller-given title is kept. A null workout type throws
     * NullPointerException at the switch.
     */
    public WorkoutPackage buildHandle(Workout planParams, String title) {

        WorkoutSequenceBuilder b = null;
        
        switch(planParams.getWorkoutType()) {
        case CALORIE:
            b = new CalorieGuide();
            if(title == null) {
            	title = WorkoutCodeType.CALORIE.toString();
            }
            break;
        case DISTANCE:
            b = new DistanceGuide();
            if(title == null) {
            	title = WorkoutCodeType.DISTANCE.toString();
            }
            break;
        case FAT_BURN:
            b = new FatBurnGuide();
            if(title == null) {
            	title = WorkoutCodeType.FAT_BURN.toString();
            }
            break;
        case FREE:
            b = new FreeGuide();
            if(title == null) {
            	title = WorkoutCodeType.FREE.toString();
            }
            break;
        case FULL_CUSTOMIZE:
            b = new CustomSpeechPlan();
            if(title == null) {
            	title = WorkoutCodeType.FULL_CUSTOMIZE.toString();
            }
            break;
        case HEALTH:
            b = new HealthSpeechPlan();
            if(title == null) {
            	title = WorkoutCodeType.HEALTH.toString();
            }
            break;
        case PACE:
            b = new PaceGuidance();
            if(title == null) {
            	title = WorkoutCodeType.PACE.toString();
            }
            break;
        case STAMINA:
            b = new HeartRateGuidance();
            if(title == null) {
            	title = WorkoutCodeType.STAMINA.toString();
            }
            break;
        case TIME:
            b = new TimeGuidance();
            if(title == null) {
            	title = WorkoutCodeType.TIME.toString();
            }
            break;
		case WALKING:
			b = new RunningSpeechConfig();
            if(title == null) {
            	title = WorkoutCodeType.WALKING.toString();
            }
			break;
		case DEMO:
			b = new TrialGuidance();
            if(title == null) {
            	title = WorkoutCodeType.DEMO.toString();
            }
			break;
		case TREADMILL_FREE:
			b = new TreadmillFreeGuidance();
            if(title == null) {
            	title = WorkoutCodeType.TREADMILL_FREE.toString();
            }
			break;
		// Types without a case yield null rather than a package, and no builder is created.
		default:
			return null;
        }
        return buildHandleWithWorkout(b, planParams,  title);
    }

}
