package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail.DetailProgressActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.asics.AxPackageProgressActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.sonet.SonetPackageProgressActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.SelectWorkoutPlanPackageActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.asics.SelectWorkoutPlanPackageWebViewActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtils;

/**
 * Click listener.
 */
class SelectPremiumPlanFragment$2
  implements View.OnClickListener
{
  /**
   * Routes a tap by the creator id captured when the row was built.
   */
  final SelectPremiumPlanFragment mFragment;
  final String mCreatorId;

  SelectPremiumPlanFragment$2(SelectPremiumPlanFragment fragment, String creatorId)
  {
    this.mFragment = fragment;
    this.mCreatorId = creatorId;
  }

  @Override
  public void onClick(View view)
  {
    if (this.mCreatorId.equals("Creator0003"))
    {
      // Each branch logs its own tap event before deciding where to go.
      this.mFragment.mJogActionLogController.sendActionLog(this.mFragment.getApplicationContext(), "Training_Plan_Sonet_Tap");
      List<WorkoutPlanPackage> itemList = this.mFragment.mPackageController.getItemList(LocaleUtils.getDefaultLocale(), this.mCreatorId);
      // With no packages for this creator, an external page opens in a browser instead of the
      // progress screen.
      if (itemList == null)
      {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.so-net.ne.jp/training/sonetore/"));
        this.mFragment.startActivity(intent);
      }
      else
      {
        Intent intent = new Intent(this.mFragment.getApplicationContext(), SonetPackageProgressActivity.class);
        this.mFragment.startActivity(intent);
      }
    }
    else if (this.mCreatorId.equals("Creator0002"))
    {
      this.mFragment.mJogActionLogController.sendActionLog(this.mFragment.getApplicationContext(), "Training_Plan_Asics_Tap");
      // An unregistered device gets a dialog about premium content and no activity is opened.
      if (!this.mFragment.mDeviceCheckController.isDeviceRegisted())
      {
        AsicsConductDeviceDialogFragment dialog = new AsicsConductDeviceDialogFragment();
        dialog.setTitle(R.string.id_txt_premium_content_ttl);
        dialog.setMessage(R.string.id_txt_premium_content_dsc);
        dialog.show(this.mFragment.getFragmentManager(), "");
      }
      else
      {
        List<WorkoutPlanPackage> itemList = this.mFragment.mPackageController.getItemList(LocaleUtils.getDefaultLocale(), this.mCreatorId);
        // With no packages yet the web selection screen opens. Otherwise the progress screen
        // opens.
        if (itemList == null)
        {
          Intent intent = new Intent(this.mFragment.getApplicationContext(), SelectWorkoutPlanPackageWebViewActivity.class);
          this.mFragment.getActivity().startActivity(intent);
        }
        else
        {
          Intent intent = new Intent(this.mFragment.getApplicationContext(), AxPackageProgressActivity.class);
          this.mFragment.startActivity(intent);
        }
      }
    }
    else if (this.mCreatorId.equals("Creator0001"))
    {
      // Only this branch needs the item, read from the PremiumPlanView built in
      // createPremiumPlanView.
      PremiumPlanListItem item = ((PremiumPlanView)view).getPremiumPlanItem();
      this.mFragment.mJogActionLogController.sendActionLog(this.mFragment.getApplicationContext(), "Training_Plan_Kin_Tap");
      // The progress list is set only when an active package matched, so a non-null list means a
      // plan is in progress.
      if (item.getProgressList() != null)
      {
        Intent intent = new Intent(this.mFragment.getApplicationContext(), DetailProgressActivity.class);
        this.mFragment.startActivity(intent);
      }
      else
      {
        Intent intent = new Intent(this.mFragment.getApplicationContext(), SelectWorkoutPlanPackageActivity.class);
        this.mFragment.getActivity().startActivity(intent);
      }
    }
  }
}
