/*
 * Shows the premium plan providers as a single-column list and decides, for each provider id,
 * whether its tile appears and where it leads. loadPlans reads the provider categories for the
 * default locale and the user's active package id. It adds a Creator0003 tile when
 * ServiceAvailability allows, a Creator0002 tile when the stored country is JP or an asynchronous
 * country check returns "true", and a Creator0001 tile under a Japan locale. createPremiumPlanView
 * builds each tile and, for Creator0001, fills in the package count and step progress. The click
 * listener routes by provider id, device registration and registered packages to a web page, a
 * dialog or an activity.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.DeviceFeatureChecker;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.content.Creator;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.PlanStep;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutSchedule;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail.DetailProgressActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.asics.AxPackageProgressActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.sonet.SonetPackageProgressActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.SelectWorkoutPlanPackageActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.asics.AccessibleCountryTaskBase;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.asics.GetMyAsicsUrlAsyncTask;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.asics.SelectWorkoutPlanPackageWebViewActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.ServiceAvailability;

public class SelectPremiumPlanFragment extends BaseSelectPlanFragment {

	/**
	 * Reports whether a device is registered; the Creator0002 tap shows a dialog when none is.
	 */
	DeviceFeatureChecker mDeviceCheckController;
	/**
	 * Supplies categories, package lists, the active package id and that package's schedule.
	 */
	LocalizedDataService mPackageController;

	ServerBridge mJogActionLogController;
	private UserSettings mJogConfigureController;

	/**
	 * Country code from the user configuration.
	 */
	private String mCountry;

	/**
	 * Result of the previous country check.
	 */
	final String checkPreviousResult() {
		// Always returns "false". As a result, loadPlans adds the Creator0002 tile right away only
		// for country JP, and an empty result from the country task counts as not accessible.
		return "false";
	}

	@Override
	protected int getGridColumnSize() {
		return 1;
	}

	@Override
	public int getMenuNameResource() {
		return R.string.id_txt_wopp;
	}

	@Override
	public BaseSelectPlanFragment.PlanType getPlanType() {
		return BaseSelectPlanFragment.PlanType.Premium;
	}

	@Override
	public void loadPlans() {

		mLinearLayout.removeGridItems();

		long unitId = getJogApplication().getUserDataHolder().getCurrentUser();
		// Id of the user's active package; createPremiumPlanView compares it with package ids to
		// find the one whose progress it shows.
		String currentWopId = mPackageController.getPlanId(unitId);

		Locale defaultLocale = LocaleUtils.getDefaultLocale();
		List<Creator> creatorList = mPackageController.getCategories(defaultLocale);
		// A null category list hides the section at once; an empty list ends the same way through
		// the hasVisible check below.
		if (creatorList == null) {
			mLayout.setVisibility(View.GONE);
			return;
		}

		boolean hasVisible = false;
		for (Creator creator : creatorList) {
			String name = creator.getDefaultName();
			String creatorId = creator.getCreatorId();

			// Each category's creatorId must be non-null, because equals is called on it; ids
			// matching none of the three branches add nothing.
			if (creatorId.equals("Creator0003")) {

				if (ServiceAvailability.isAvailable(getApplicationContext())) {
					View planView = createPremiumPlanView(creatorId, name, unitId, currentWopId);
					// Tiles start transparent and are revealed by the show animation started in
					// onLayoutInitializeCompleted.
					planView.setAlpha(0);
					mLinearLayout.addView(planView);
					hasVisible = true;
				}

			} else if (creatorId.equals("Creator0002")) {

				String checkResult = checkPreviousResult();

				// Show plan immediately.
				if ("JP".equals(mCountry) || checkResult.equals("true")) {
					View planView = createPremiumPlanView(creatorId, name, unitId, currentWopId);
					planView.setAlpha(0);
					mLinearLayout.addView(planView);
					hasVisible = true;
				}

				// Check accessibility of the country.
				else if (!checkResult.equals("false")) {
					// This branch starts the link fetch and the country check in the background;
					// any tile arrives later through AccessibleCountryTask.addView, not in this
					// loop.
					addMyAsicsPlan(name, currentWopId);
				}

			} else if (creatorId.equals("Creator0001") && LocaleUtil.isJapanLocale(getApplicationContext())) {

				View planView = createPremiumPlanView(creatorId, name, unitId, currentWopId);
				planView.setAlpha(0);
				mLinearLayout.addView(planView);
				hasVisible = true;
			}
		}

		// hasVisible counts only tiles added in this loop, so a tile added later by the country
		// task makes the section visible again itself.
		if (!hasVisible) {
			mLayout.setVisibility(View.GONE);
		} else {
			// Show the header separator.
			mLayout.findViewById(R.id.separatorHeader).setVisibility(View.VISIBLE);
		}

		setTypeface(mLinearLayout);
	}

	/**
	 * Add the package view to UI after the country check.
	 */
	private void addMyAsicsPlan(String name, String currentWopId) {
		// Running on the thread pool executor lets the fetch proceed alongside other AsyncTasks
		// instead of queuing on the default serial executor.
		new HttpUrlConnectionGetTask(this, getApplicationContext(), name, currentWopId)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	/**
	 * Create workout package view.
	 */
	final View createPremiumPlanView(String creatorId, String name, long unitId, String currentWopId) {
		PremiumPlanView planView = new PremiumPlanView(getActivity().getApplicationContext());

		Bitmap bitmap = null;
		boolean isProgress = true;
		// Creator0003 and Creator0002 get fixed icons with progress display off; any other id gets
		// the remaining icon with progress display on.
		if (creatorId.equals("Creator0003")) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_icon_training_sonet);
			isProgress = false;
		} else if (creatorId.equals("Creator0002")) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_icon_training_asics);
			isProgress = false;
		} else {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_icon_training_kin);
		}

		// The package count starts at 0 and is replaced only in the branch that finds registered
		// packages.
		PremiumPlanListItem item = new PremiumPlanListItem(bitmap, name, 0);

		planView.setOnClickListener(new PremiumPlanClickListener(this, creatorId));

		if (creatorId.equals("Creator0003")) {

			// Set subtitle.
			item.setPlanSubInfo(getString(R.string.id_txt_sonet_training));
			// Set package count as initial.
			item.setPackageCount(0);

			planView.setPremiumPlanItem(item, isProgress);

		} else if (creatorId.equals("Creator0002")) {

			// Set subtitle.
			item.setPlanSubInfo(getString(R.string.id_txt_my_asics_dsc));
			// Set package count as initial.
			item.setPackageCount(0);

			planView.setPremiumPlanItem(item, isProgress);

		} else {

			// Only this branch queries packages; a null list gives a subtitle showing zero
			// packages.
			List<WorkoutPlanPackage> itemList = mPackageController.getItemList(LocaleUtils.getDefaultLocale(),
					creatorId);

			// No package is registered;
			if (itemList == null) {
				// Set subtitle.
				item.setPlanSubInfo(String.format(jp.co.draratro.smarttrainer.platform.common.LocaleUtil.getLocale(), getString(R.string.id_txt_package_num), 0));

				// Set package count.
				item.setPackageCount(0);

				planView.setPremiumPlanItem(item, isProgress);

			} else { // Packages are registered.

				// Set default subtitle.
				item.setPlanSubInfo(String.format(jp.co.draratro.smarttrainer.platform.common.LocaleUtil.getLocale(), getString(R.string.id_txt_package_num),
						itemList.size()));

				// Check active package.
				for (WorkoutPlanPackage pack : itemList) {
					// Example: with three packages where the second matches currentWopId, the
					// subtitle becomes that package's title, its schedule's steps become the
					// progress list, and the count is 3. With no match, the subtitle keeps the
					// package-count text and no progress list is set; a null currentWopId never
					// matches.
					if (pack.getPackageId().equals(currentWopId)) {
						WorkoutSchedule schedule = mPackageController.getEntry(unitId, currentWopId);
						// The status list is also kept in mPlanStatusList and overwritten by each
						// match. The Creator0001 click listener opens the detail screen exactly
						// when the item has a progress list.
						mPlanStatusList = createStatusList(schedule);
						item.setProgressList(mPlanStatusList);
						item.setPlanSubInfo(pack.getDefaultTitle());
						break;
					}
				}

				// Set package count.
				item.setPackageCount(itemList.size());
				planView.setPremiumPlanItem(item, isProgress);
			}
		}

		return planView;
	}

	/**
	 * List of plan statuses.
	 */
	List<PremiumPlanListItem.PlanStatus> mPlanStatusList;

	/**
	 * Create status list.
	 */
	private List<PremiumPlanListItem.PlanStatus> createStatusList(WorkoutSchedule schedule) {
		// Builds one status per schedule step, in step order: DONE only for ProgressState.DONE and
		// NOT_YET for every other state. For example, steps in states DONE, DONE and any other
		// state give DONE, DONE, NOT_YET. The schedule must be non-null because its steps are read
		// directly.
		List<PremiumPlanListItem.PlanStatus> list = new ArrayList<PremiumPlanListItem.PlanStatus>();

		for (PlanStep step : schedule.getSteps()) {
			if (step.getStatus() == ProgressState.DONE) {
				list.add(PremiumPlanListItem.PlanStatus.DONE);
			} else {
				list.add(PremiumPlanListItem.PlanStatus.NOT_YET);
			}
		}

		return list;
	}

	static final int GAP_DURATION = 80;

	@Override
	protected int getSlideInGap() {
		// Supplies the base class with the gap between successive slide-ins.
		return GAP_DURATION;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPackageController = new LocalizedDataService();
		mPackageController.init(getApplicationContext());

		mDeviceCheckController = new DeviceFeatureChecker();
		mDeviceCheckController.init(getApplicationContext());

		// Read the country with a temporary controller.
		UserSettings jogConfigureController = new UserSettings();
		// The country is read once with a short-lived settings controller that is released right
		// away, so mCountry keeps its creation-time value for every later loadPlans call.
		Context appContext = getApplicationContext();
		jogConfigureController.init(appContext);
		mCountry = jogConfigureController.getCountry();
		jogConfigureController.release(appContext);

		mJogActionLogController = new ServerBridge();
		mJogActionLogController.init(getApplicationContext());
		// This second settings controller stays open until onDestroy.
		mJogConfigureController = new UserSettings();
		mJogConfigureController.init(getApplicationContext());
	}

	@Override
	public void onDestroy() {

		mPackageController.release(getApplicationContext());
		// Each field is nulled after release, so use after onDestroy meets null rather than a
		// released controller.
		mPackageController = null;

		mDeviceCheckController.release(getApplicationContext());
		mDeviceCheckController = null;

		mJogActionLogController.release(getApplicationContext());
		mJogActionLogController = null;

		mJogConfigureController.release(getApplicationContext());
		mJogConfigureController = null;

		super.onDestroy();
	}

	@Override
	protected void onLayoutInitializeCompleted() {
		super.onLayoutInitializeCompleted();
		// Starting the show animation here reveals the tiles that loadPlans left transparent.
		startShowAnimation();
	}

	@Override
	public void onResume() {
		// As in the other plan lists, a resume rebuilds the list 100 ms later, but only once the
		// UI has been initialized.
		super.onResume();

		// Reload the plans once the UI is initialized.
		if (mIsUIInitialized) {
			// Short delay before reloading.
			mHandler.postDelayed(new ReloadPlansRunnable(this), 100);
		}
	}

	/**
	 * Click listener.
	 */
	static class PremiumPlanClickListener
	  implements View.OnClickListener
	{
	  final SelectPremiumPlanFragment mFragment;
	  final String mCreatorId;

	  PremiumPlanClickListener(SelectPremiumPlanFragment fragment, String creatorId)
	  {
	    this.mFragment = fragment;
	    this.mCreatorId = creatorId;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    // Creator0003 and Creator0002 query their packages at tap time, so where the tap leads
	    // reflects the current package registration rather than the state at load time.
	    if (this.mCreatorId.equals("Creator0003"))
	    {
	      this.mFragment.mJogActionLogController.sendActionLog(this.mFragment.getApplicationContext(), "Training_Plan_Sonet_Tap");
	      List<WorkoutPlanPackage> itemList = this.mFragment.mPackageController.getItemList(LocaleUtils.getDefaultLocale(), this.mCreatorId);
	      if (itemList == null)
	      {
	        // With no Creator0003 packages registered, the tap opens an external web page through
	        // the generic view action.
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
	      // An unregistered device gets an explanatory dialog and never reaches the package
	      // screens.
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
	        if (itemList == null)
	        {
	          // With no packages registered yet, the tap opens selection in the web view;
	          // otherwise it opens the progress screen.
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
	      PremiumPlanListItem item = ((PremiumPlanView)view).getPremiumPlanItem();
	      this.mFragment.mJogActionLogController.sendActionLog(this.mFragment.getApplicationContext(), "Training_Plan_Kin_Tap");
	      // A progress list exists only when createPremiumPlanView matched the active package, so
	      // this choice decides between progress details and package selection.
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

	/**
	 * Checks whether the country can access the packages.
	 */
	static class AccessibleCountryTask extends AccessibleCountryTaskBase
	{
	  final SelectPremiumPlanFragment mFragment;
	  private String mName;
	  private String mCurrentWoppId;

	  public AccessibleCountryTask(SelectPremiumPlanFragment fragment, Context context, String name, String currentWoppId)
	  {
	    super(context);
	    this.mFragment = fragment;
	    this.mName = name;
	    this.mCurrentWoppId = currentWoppId;
	  }

	  private void addView()
	  {
	    // The Creator0002 tile is built with the current user's id as it stands when the task
	    // finishes.
	    long unitId = this.mFragment.getJogApplication().getUserDataHolder().getCurrentUser();
	    View planView = this.mFragment.createPremiumPlanView("Creator0002", this.mName, unitId, this.mCurrentWoppId);
	    // Unlike the tiles from loadPlans, this tile's alpha is not zeroed. The section is made
	    // visible because loadPlans may have hidden it.
	    this.mFragment.mLinearLayout.addView(planView);
	    this.mFragment.mLayout.setVisibility(View.VISIBLE);
	  }

	  @Override
	  protected void onPostExecute(String result)
	  {
	    // An empty result falls back to checkPreviousResult, which returns "false"; only a result
	    // of "true" adds the tile.
	    if (result.equals(""))
	      result = this.mFragment.checkPreviousResult();
	    if ("true".equals(result))
	      addView();
	  }
	}

	/**
	 * Fetches the country page link, then checks the country.
	 */
	static class HttpUrlConnectionGetTask extends GetMyAsicsUrlAsyncTask
	{
	  final SelectPremiumPlanFragment mFragment;
	  private String mName;
	  private String mCurrentWoppId;

	  public HttpUrlConnectionGetTask(SelectPremiumPlanFragment fragment, Context context, String name, String currentWoppId)
	  {
	    super(context);
	    this.mFragment = fragment;
	    this.mName = name;
	    this.mCurrentWoppId = currentWoppId;
	  }

	  @Override
	  protected void onPostExecute(Void result)
	  {
	    super.onPostExecute(result);
	    // mCountriesLink comes from GetMyAsicsUrlAsyncTask. When it is null, no country check runs
	    // and no tile is added; otherwise the link is the country task's single parameter.
	    if (this.mCountriesLink != null)
	    {
	      new AccessibleCountryTask(this.mFragment, this.mFragment.getApplicationContext(), this.mName, this.mCurrentWoppId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{this.mCountriesLink});
	    }
	  }
	}
}
