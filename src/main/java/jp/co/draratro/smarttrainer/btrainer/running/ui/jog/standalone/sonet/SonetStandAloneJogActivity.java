/*
 * Same standalone jog screen, except that its realtime workout controller is a WorkoutLoader
 * rather than the default BaseWorkoutController.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog.standalone.sonet;

import jp.co.draratro.smarttrainer.btrainer.running.auth.WorkoutControl;
import jp.co.draratro.smarttrainer.btrainer.running.auth.WorkoutLoader;
import jp.co.draratro.smarttrainer.btrainer.running.ui.jog.standalone.StandAloneJogActivity;

public class SonetStandAloneJogActivity extends StandAloneJogActivity {
    
    @Override
    protected WorkoutControl createJogRealtimeController() {
        return new WorkoutLoader();
    }
    
}
