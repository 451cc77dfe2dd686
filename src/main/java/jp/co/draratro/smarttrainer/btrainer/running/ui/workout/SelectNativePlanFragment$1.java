package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.content.Intent;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop.EditWorkoutPlanActivity;

/**
 * Click listener.
 */
class SelectNativePlanFragment$1
  implements View.OnClickListener
{
  final SelectNativePlanFragment mFragment;

  SelectNativePlanFragment$1(SelectNativePlanFragment fragment)
  {
    this.mFragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    NativePlanListItem item = ((NativePlanView)view).getNativePlanItem();
    // The tap is logged before navigating. The event name embeds the type's string form.
    this.mFragment.mJogActionLogController.sendActionLog(this.mFragment.getApplicationContext(), "Training_Plan_" + item.getType() + "_Tap");
    Intent intent = new Intent(this.mFragment.getActivity().getApplicationContext(), EditWorkoutPlanActivity.class);
    // Only the type ordinal is passed. Unlike favourites, no WORKOUT_FAVORITE_POSITION extra is
    // sent.
    intent.putExtra("WORKOUT_PLAN_TYPE", item.getType().ordinal());
    this.mFragment.startActivity(intent);
  }
}
