/*
 * Builds the tempo parameter bundle and, when state info is present, looks up the workout code
 * type from the config's package id. Every switch case only breaks, so the returned bundle and the
 * written extras match the tempo base class exactly.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout.voice;

import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.JogWorkoutConfig;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.platform.data.TrainingSettings;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.params.TempoParam;

public class WorkoutTypeExtension extends TempoParam {

    @Override
    protected TrainingSettings createBundle(KeyValueStore send, jp.co.draratro.smarttrainer.platform.workout.state.StateInfo stateInfo) {
        TrainingSettings bundle = super.createBundle(send, stateInfo);
        if (stateInfo != null) {
            // Any non-null StateInfo that is not a JogWorkoutConfig throws ClassCastException
            // here.
            JogWorkoutConfig newWc = (JogWorkoutConfig)stateInfo;
            // If fromId returns null, the switch below throws NullPointerException.
            WorkoutCodeType code = WorkoutCodeType.fromId(newWc.getPackageId());
            // No workout type adds settings of its own
            switch (code) {
            case CALORIE:
            case DISTANCE:
            case FREE:
            case FULL_CUSTOMIZE:
            case TIME:
            case ASICS:
            case GOLDEN:
            case FAT_BURN:
            case STAMINA:
            case HEALTH:
            case PACE:
            default:
                break;
            }
        }

        return bundle;
    }

    @Override
    public void writeExtras(KeyValueStore dest,
            TrainingSettings bundle) {
        super.writeExtras(dest, bundle);
    }

}
