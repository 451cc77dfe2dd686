/*
 * Root of the workout model: parseWorkout rebuilds a workout from a JSON description by reading
 * the "WorkoutType" label, instantiating the matching subclass and handing the whole description
 * to its setDescription, whose load chain fills each class's fields. toParams goes the other way,
 * each subclass adding its keys to the store built here, and serialize turns that store into text.
 * Equality and hashing are layered the same way, each level adding its own fields to the checks
 * made here.
 */
package jp.co.draratro.smarttrainer.btrainer.running.model.plan;

import jp.co.draratro.smarttrainer.btrainer.running.phase.CoolDownPhase;
import jp.co.draratro.smarttrainer.btrainer.running.phase.WarmUpPhase;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

/**
 * Base definition of the workouts.
 * 
 *
 */
public abstract class Workout {
    
    private static Workout create(WorkoutType type) {
        // A null type, from a missing or unrecognised label, yields no workout.
        if (type == null) {
            return null;
        }
        Workout workout;
        switch (type) {
        case CALORIE:
            workout = new CalorieWorkout();
            break;
        case DISTANCE:
            workout = new DistanceWorkout();
            break;
        case FAT_BURN:
            workout = new FatBurnWorkout();
            break;
        case FREE:
            workout = new FreeWorkout();
            break;
        case WALKING:
            workout = new WalkingWorkout();
            break;
        case FULL_CUSTOMIZE:
            workout = new CustomWorkout();
            break;
        case HEALTH:
            workout = new HealthWorkout();
            break;
        case PACE:
            workout = new PaceWorkout();
            break;
        case STAMINA:
            workout = new StaminaWorkout();
            break;
        case TIME:
            workout = new TimeWorkout();
            break;
        case WARM_UP:
            // Warm-up and cool-down phases are workouts too and are built through the same
            // factory.
            workout = new WarmUpPhase();
            break;
        case COOL_DOWN:
            workout = new CoolDownPhase();
            break;
        case DEMO:
            workout = new TrialWorkout();
            break;
        case TREADMILL_FREE:
            workout = new TreadmillFreeWorkout();
            break;
        default:
            workout = null;
            break;
        }
        return workout;
    }
    
    public static WorkoutType parseWorkoutType(String description) {
        JsonKeyValueStore params = new JsonKeyValueStore(description);
        return params.hasString("WorkoutType") ? WorkoutType.fromLabel(params.getString("WorkoutType")) : null;
    }
    
    public static Workout parseWorkout(String description) {
        WorkoutType type = parseWorkoutType(description);
        Workout workout = create(type);
        if (workout == null) {
            return null;
        }
        // setDescription parses the same text a second time to load the subclass fields.
        workout.setDescription(description);
        return workout;
    }
    
    private int tempo;

    /**
     * Both fields are initialised by calling the subclass overrides while the object is being
     * constructed, so they hold the fixed types of classes that return constants.
     */
    protected WorkoutGoalType targetType = getTargetType();

    protected WorkoutType workoutType = getWorkoutType();

    public abstract double getTargetValue();

    public void setTempo(int tempo) {
        this.tempo = tempo;
    }
   
    public abstract void setDescription(String description);

    private DistanceUnit distanceUnit = DistanceUnit.METER;
    
    public void setDistanceUnit(DistanceUnit unit) {
        distanceUnit = unit;
    }
    
    protected void load(JsonKeyValueStore params) {
        targetType = WorkoutGoalType.fromLabel(params.getString("TargetType"));
        workoutType = WorkoutType.fromLabel(params.getString("WorkoutType"));
        // An unknown "DistanceType" label leaves distanceUnit null, as DistanceUnit.fromLabel
        // returns null when no unit matches.
        distanceUnit = DistanceUnit.fromLabel(params.getString("DistanceType"));
        tempo = params.getInt("InitialTempo");
    }

    public JsonKeyValueStore toParams() {
        JsonKeyValueStore store = new JsonKeyValueStore();
        // The types written come from the getters, not from the fields that load set.
        store.putString("WorkoutType", getWorkoutType().toString());
        store.putString("TargetType", getTargetType().toString());
        store.putString("DistanceType", getDistanceUnit().toString());
        store.putInt("InitialTempo", getTempo());
        return store;
    }

    public abstract WorkoutGoalType getTargetType();
    
    public abstract WorkoutType getWorkoutType();

    public abstract String serialize();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requiring the exact same class lets subclass equals methods cast the other object
        // without a type check after calling this one.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Workout other = (Workout) obj;
        if (distanceUnit != other.distanceUnit) {
            return false;
        }
        if (targetType != other.targetType) {
            return false;
        }
        if (tempo != other.tempo) {
            return false;
        }
        if (workoutType != other.workoutType) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Null fields count as 0, so a workout whose unit label was unknown still hashes.
        result = prime * result + ((distanceUnit == null) ? 0 : distanceUnit.hashCode());
        result = prime * result + ((targetType == null) ? 0 : targetType.hashCode());
        result = prime * result + tempo;
        result = prime * result + ((workoutType == null) ? 0 : workoutType.hashCode());
        return result;
    }

    public int getTempo() {
        return tempo;
    }

    public DistanceUnit getDistanceUnit() {
        return distanceUnit;
    }

}
