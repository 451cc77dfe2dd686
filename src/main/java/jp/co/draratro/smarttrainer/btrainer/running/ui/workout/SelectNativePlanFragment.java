/*
 * Shows the fixed set of selectable built-in workout plans as a two-column grid and opens the plan
 * editor for the chosen type. loadPlans builds one tile per entry of
 * NativePlanConstants.getSelectableNativePlan, taking the icon, title and description from each
 * plan. Each tile starts transparent until it is shown. A server-bridge controller is created in
 * onCreate and released in onDestroy, and it logs each tap before the editor starts.
 * createLockedView separately builds a locked-plan view whose progress and remaining-distance text
 * come from the user's running total.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningTotals;
import jp.co.draratro.smarttrainer.btrainer.running.model.DistanceUnit;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop.EditWorkoutPlanActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

public class SelectNativePlanFragment extends BaseSelectPlanFragment {

	ServerBridge mJogActionLogController;

	@Override
	protected int getGridColumnSize() {
		return 2;
	}

	@Override
	public int getMenuNameResource() {
		return R.string.id_txt_native_wop_menu;
	}

	@Override
	public BaseSelectPlanFragment.PlanType getPlanType() {
		return BaseSelectPlanFragment.PlanType.Native;
	}

	@Override
	public void loadPlans() {

		// Clearing first keeps repeated loads from stacking duplicate tiles.
		mLinearLayout.removeGridItems();

		getJogApplication().getUserDataHolder().getUserRecord();

		NativePlanConstants.NativePlan[] planTypes = NativePlanConstants.getSelectableNativePlan();

		for (int i = 0; i < planTypes.length; i++) {
			NativePlanConstants.NativePlan plan = planTypes[i];
			NativePlanView planView = new NativePlanView(getActivity().getApplicationContext());

			int iconId = plan.getIconId();
			String title = getString(plan.getTitleId());

			NativePlanListItem item = new NativePlanListItem(iconId, title);

			item.setPlanDescription(WorkoutPlanTypeUtil.getDescription(getActivity(), plan.getType()));

			// No position is set here, because the type alone identifies the plan to the editor.
			item.setType(plan.getType());
			planView.setNativePlanItem(item);
			planView.setOnClickListener(mClickListener);
			mLinearLayout.addView(planView);

			// Set to be invisible at first
			planView.setAlpha(0);
		}
		
		setTypeface(mLinearLayout);
	}

	public LockedNativePlanView createLockedView(RunningTotals runningTotals, NativePlanConstants.NativePlan plan) {
		// A null totals object counts as zero distance, which gives progress 0 and the full 29950
		// remaining.
		long runTotalLength = 0;

		if (runningTotals != null) {
			runTotalLength = runningTotals.getTotalDistance();
		}

		// Example: a total of 10000 gives a progress of 10000 / 29950, about 0.334, and leaves
		// 19950 remaining.
		double progress = (double) runTotalLength / 29950.0;
		double leftLength = 29950.0 - runTotalLength;

		String lockedDescription = null;
		if (UnitConverter.getLengthUnit(getApplicationContext()) == DistanceUnit.mile) {
			// The remainder is treated as meters. Converting it to miles and multiplying by 1000
			// lets the shared division by 1000 below yield miles, just as it yields kilometres in
			// the other branch.
			leftLength = UnitConverter.metersToMiles(leftLength) * 1000;
			lockedDescription = getString(R.string.id_txt_wop_pace_locked_mi_dsc);
		} else {
			lockedDescription = getString(R.string.id_txt_wop_pace_locked_km_dsc);
		}

		// The remainder is divided by 1000, formatted with one decimal and inserted into the
		// unit-specific string; for example, 19950 meters becomes 19.95 before formatting.
		lockedDescription = String.format(lockedDescription, TextFormat.formatNumber(leftLength / 1000, 1, false));

		LockedNativePlanView planView = new LockedNativePlanView(getActivity().getApplicationContext());
		planView.setNativePlan(plan);
		planView.setLockedInfo(progress, lockedDescription);

		return planView;
	}

	/**
	 * Click listener.
	 */
	View.OnClickListener mClickListener = new EditNativePlanClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mJogActionLogController = new ServerBridge();
		mJogActionLogController.init(getApplicationContext());

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		return view;
	}

	@Override
	public void onDestroy() {
		// Releases the controller from onCreate before the base teardown; tap logging uses it
		// until then.
		mJogActionLogController.release(getApplicationContext());

		super.onDestroy();
	}

	@Override
	public void startShowAnimation() {
		super.startShowAnimation();
	}

	/**
	 * Click listener.
	 */
	static class EditNativePlanClickListener
	  implements View.OnClickListener
	{
	  final SelectNativePlanFragment mFragment;

	  EditNativePlanClickListener(SelectNativePlanFragment fragment)
	  {
	    this.mFragment = fragment;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    NativePlanListItem item = ((NativePlanView)view).getNativePlanItem();
	    // The log event name embeds the string form of the plan type enum.
	    this.mFragment.mJogActionLogController.sendActionLog(this.mFragment.getApplicationContext(), "Training_Plan_" + item.getType() + "_Tap");
	    Intent intent = new Intent(this.mFragment.getActivity().getApplicationContext(), EditWorkoutPlanActivity.class);
	    // The type is passed as its ordinal, so the editor relies on the enum's declaration order.
	    intent.putExtra("WORKOUT_PLAN_TYPE", item.getType().ordinal());
	    this.mFragment.startActivity(intent);
	  }
	}

}
