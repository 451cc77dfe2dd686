/*
 * Workout subclass that adds a DistanceType entry to the settings store when the state info is a
 * JogWorkoutConfig, and JogPlanBuilder.buildWorkout returns one for every type.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.workout.state.StateInfo;
import jp.co.draratro.smarttrainer.platform.workout.state.Workout;

public class JogDistanceDataAppender extends Workout {
   @Override
   protected KeyValueStore createSettings(KeyValueStore writer, StateInfo info) {
       if(writer != null && info != null) {
           // If info is not a JogWorkoutConfig, the cast throws, the exception is swallowed and
           // the writer comes back unchanged.
           try {
               JogWorkoutConfig config = (JogWorkoutConfig)info;
               // DistanceType is written only for package ids that are not known workout codes.
               if(!WorkoutCodeType.isKnownId(config.getPackageId())) {
                   writer.putString("DistanceType", config.getDistanceType().toString());
               }
           } catch(ClassCastException e) {
           }
       }
       return writer;
   }
}
