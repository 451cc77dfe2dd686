/*
 * Lists the user's saved workouts as a two-column grid of plan tiles and opens the plan editor for
 * the tapped one. onCreate sets up the workout and account controllers, and onDestroy releases
 * them. loadPlans uses those controllers to fetch the current user's saved entries. It parses each
 * entry's description into a Workout, whose type picks the icon. Each tile keeps the entry's index
 * in the fetched list, and the click listener sends that index to EditWorkoutPlanActivity.
 * onResume reloads the grid after a short delay, but only once the UI is marked initialized.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.WorkoutManager;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutInfo;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop.EditWorkoutPlanActivity;

public class SelectFavoritePlanFragment extends BaseSelectPlanFragment {
	
	AccountManager mAuthController;
	WorkoutManager mNativePlanController;
	/**
	 * Parsed workouts, appended on each loadPlans call in the same order as their tiles are added.
	 */
	List<Workout> mNativeWorkouts;
	
	@Override
	protected int getGridColumnSize() {
		return 2;
	}
	
	@Override
	public int getMenuNameResource() {
		return R.string.id_txt_my_wop_menu;
	}
	
	@Override
	public BaseSelectPlanFragment.PlanType getPlanType() {
		return BaseSelectPlanFragment.PlanType.Favorite;
	}
	
	@Override
	public void loadPlans() {
		
		// Without the grid container there is nothing to fill, so loading stops here.
		if (mLinearLayout == null) {
			return;
		}
		
		// Old tiles are removed first so that a reload does not duplicate them.
		mLinearLayout.removeGridItems();
		
		int position = 0;
		
		List<WorkoutInfo> list = mNativePlanController.getWorkoutInfoList(mAuthController.getUserId());
		
		// If there is no plan to show
		if (list == null || list.size() <= 0) {
			// An absent or empty list hides the whole section instead of showing an empty grid.
			mLayout.setVisibility(View.GONE);
			return;
		}
		
		for (WorkoutInfo info : list) {
			Workout nativeWorkout = Workout.parseWorkout(info.getDescription());
			// A description that fails to parse is skipped but still uses up a position, so
			// positions keep following the order of the list returned above.
			if (nativeWorkout == null) {
				position++;
				continue;
			}
			mNativeWorkouts.add(nativeWorkout);
			WorkoutType type = nativeWorkout.getWorkoutType();
		
			NativePlanView planView = new NativePlanView(getActivity().getApplicationContext());
			
			int iconId = WorkoutPlanTypeUtil.getMenuIconResId(getActivity(), type) ;
			String title = info.getName();
			
			NativePlanListItem item = new NativePlanListItem(iconId, title);
			item.setType(type);
			// Example: if the second of three entries fails to parse, the two tiles get positions
			// 0 and 2, which match the indexes the editor receives.
			item.setPosition(position);
			planView.setNativePlanItem(item);
			planView.setOnClickListener(mClickListener);
			mLinearLayout.addView(planView);

			// Set to be invisible at first so they can be slide-in later.
			planView.setAlpha(0);
			
			position++;
		}
		
		setTypeface(mLinearLayout);
	}
	
	/**
	 * Click listener.
	 */
	View.OnClickListener mClickListener = new EditFavoritePlanClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mNativePlanController = new WorkoutManager();
		mNativePlanController.init(getApplicationContext());
		
		mAuthController = new AccountManager(getApplicationContext());
		mAuthController.init(getApplicationContext());
		
		mNativeWorkouts = new ArrayList<Workout>();
	}

	@Override
	public void onDestroy() {
		// The controllers set up in onCreate are released before the base teardown runs.
		mNativePlanController.release(getApplicationContext());
		mAuthController.release(getApplicationContext());
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// A resume posts a reload only when mIsUIInitialized is already set. The reload runs 100
		// ms later on mHandler and rebuilds the grid from freshly fetched data.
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
	static class EditFavoritePlanClickListener
	  implements View.OnClickListener
	{
	  final SelectFavoritePlanFragment mFragment;

	  EditFavoritePlanClickListener(SelectFavoritePlanFragment fragment)
	  {
	    this.mFragment = fragment;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    NativePlanListItem item = ((NativePlanView)view).getNativePlanItem();
	    Intent intent = new Intent(this.mFragment.getActivity().getApplicationContext(), EditWorkoutPlanActivity.class);
	    // The position indexes the list from getWorkoutInfoList, unparsable entries included. The
	    // plan type is sent as its enum ordinal, so the receiver depends on the enum's declaration
	    // order.
	    intent.putExtra("WORKOUT_FAVORITE_POSITION", item.getPosition());
	    intent.putExtra("WORKOUT_PLAN_TYPE", item.getType().ordinal());
	    this.mFragment.startActivity(intent);
	  }
	}
}
