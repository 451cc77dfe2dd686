package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.content.Context;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.asics.AccessibleCountryTaskBase;

/**
 * Checks whether the country can access the packages.
 */
class SelectPremiumPlanFragment$AccessibleCountryTask extends AccessibleCountryTaskBase
{
  final SelectPremiumPlanFragment mFragment;
  private String mName;
  private String mCurrentWoppId;

  public SelectPremiumPlanFragment$AccessibleCountryTask(SelectPremiumPlanFragment fragment, Context context, String name, String currentWoppId)
  {
    super(context);
    this.mFragment = fragment;
    this.mName = name;
    this.mCurrentWoppId = currentWoppId;
  }

  private void addView()
  {
    long unitId = this.mFragment.getJogApplication().getUserDataHolder().getCurrentUser();
    View planView = this.mFragment.createPremiumPlanView("Creator0002", this.mName, unitId, this.mCurrentWoppId);
    this.mFragment.mLinearLayout.addView(planView);
    // loadPlans may have hidden the section when no other row showed, so it is made visible again.
    // This row keeps its default alpha, unlike rows added in loadPlans.
    this.mFragment.mLayout.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onPostExecute(String result)
  {
    // An empty result falls back to the previous result. Only the exact string "true" adds the
    // row.
    if (result.equals(""))
      result = this.mFragment.checkPreviousResult();
    if ("true".equals(result))
      addView();
  }
}
