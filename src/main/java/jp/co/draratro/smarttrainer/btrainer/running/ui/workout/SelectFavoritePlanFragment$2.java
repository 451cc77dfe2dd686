package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.content.Intent;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop.EditWorkoutPlanActivity;

/**
 * Click listener.
 */
class SelectFavoritePlanFragment$2
  implements View.OnClickListener
{
  final SelectFavoritePlanFragment mFragment;

  SelectFavoritePlanFragment$2(SelectFavoritePlanFragment fragment)
  {
    this.mFragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    // In the shown code this listener is set only on NativePlanView rows, so the cast holds.
    NativePlanListItem item = ((NativePlanView)view).getNativePlanItem();
    Intent intent = new Intent(this.mFragment.getActivity().getApplicationContext(), EditWorkoutPlanActivity.class);
    intent.putExtra("WORKOUT_FAVORITE_POSITION", item.getPosition());
    // The type is sent as its ordinal. The editor must read it back with the same WorkoutType
    // order, and reordering the constants changes which type arrives.
    intent.putExtra("WORKOUT_PLAN_TYPE", item.getType().ordinal());
    this.mFragment.startActivity(intent);
  }
}
