package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

/**
 * Reloads the plans and restores the normal view.
 */
class SelectPremiumPlanFragment$1
  implements Runnable
{
  final SelectPremiumPlanFragment mFragment;

  SelectPremiumPlanFragment$1(SelectPremiumPlanFragment fragment)
  {
    this.mFragment = fragment;
  }

  @Override
  public void run()
  {
    // The grid is rebuilt before setupNormalView restores the normal view.
    this.mFragment.loadPlans();
    this.mFragment.setupNormalView();
  }
}
