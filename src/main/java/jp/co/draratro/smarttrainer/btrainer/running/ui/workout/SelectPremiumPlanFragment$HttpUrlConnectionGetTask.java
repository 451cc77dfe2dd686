package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.content.Context;
import android.os.AsyncTask;

import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.asics.GetMyAsicsUrlAsyncTask;

/**
 * Fetches the country page link, then checks the country.
 */
class SelectPremiumPlanFragment$HttpUrlConnectionGetTask extends GetMyAsicsUrlAsyncTask
{
  final SelectPremiumPlanFragment mFragment;
  private String mName;
  private String mCurrentWoppId;

  public SelectPremiumPlanFragment$HttpUrlConnectionGetTask(SelectPremiumPlanFragment fragment, Context context, String name, String currentWoppId)
  {
    super(context);
    this.mFragment = fragment;
    this.mName = name;
    this.mCurrentWoppId = currentWoppId;
  }

  @Override
  protected void onPostExecute(Void result)
  {
    // The base class handler runs first. Only a non-null mCountriesLink starts the country check.
    // Otherwise no row is added.
    super.onPostExecute(result);
    if (this.mCountriesLink != null)
    {
      // The link is the single parameter. Name and active package id are carried over so the later
      // row is built like those in loadPlans.
      new SelectPremiumPlanFragment$AccessibleCountryTask(this.mFragment, this.mFragment.getApplicationContext(), this.mName, this.mCurrentWoppId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{this.mCountriesLink});
    }
  }
}
