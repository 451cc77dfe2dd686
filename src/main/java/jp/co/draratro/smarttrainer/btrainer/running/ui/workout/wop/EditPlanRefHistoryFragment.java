/*
 * Chooses which history log type is shown first, based on the plan type currently selected in the
 * host EditWorkoutPlanActivity. FAT_BURN, STAMINA and HEALTH plans map to HeartRate, and any type
 * not listed keeps Distance.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType.Type;
import jp.co.draratro.smarttrainer.btrainer.running.ui.history.HistoryListFragment;

public class EditPlanRefHistoryFragment extends HistoryListFragment {
	
	@Override
	protected Type getDefaultHistoryShowLogType() {
		// The cast requires the fragment to be hosted by EditWorkoutPlanActivity.
		WorkoutType currentType = ((EditWorkoutPlanActivity)getActivity()).getCurrentSettingPlan();
		Type logType = Type.Distance;
		switch (currentType) {
		case TIME :
			logType = Type.Time;
			break ;
		case DISTANCE :
			logType = Type.Distance;
			break ;
		case CALORIE :
			logType = Type.Calorie;
			break ;
		case PACE :
			logType = Type.Pace;
			break ;
		case FAT_BURN :
		case STAMINA :
		case HEALTH :
			logType = Type.HeartRate;
			break ;
		
		}
		return logType;
	}

}
