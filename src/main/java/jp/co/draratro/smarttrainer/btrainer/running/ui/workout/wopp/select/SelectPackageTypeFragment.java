/*
 * Shows workout plan packages in a list and sends taps to the matching screen. setWoppList turns
 * each summary into a row, moves the account's current package to the front and attaches its
 * progress through putDoingPlanInfo. The row list is created once in onCreate and handed to the
 * adapter in onCreateView, so later changes only need notifyDataSetChanged. Tapping a row that has
 * progress opens the progress detail screen, and any other row opens the confirmation screen with
 * its package id. The controllers are made and initialised in onCreate and released in onDestroy,
 * so setWoppList depends on onCreate having run.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.controller.WorkoutPackageController;
import jp.co.draratro.smarttrainer.btrainer.running.controller.AuthController;
import jp.co.draratro.smarttrainer.btrainer.running.model.wopp.summary.PackageSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.wopp.progress.ProgressStatus;
import jp.co.draratro.smarttrainer.btrainer.running.model.wopp.progress.PackageProgressItem;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.confirm.ConfirmWorkoutPlanPackageActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail.DetailProgressActivity;

public class SelectPackageTypeFragment extends JogBaseFragment {

	AuthController mAuthController;
	ListView mWorkoutListView;

	
	/**
	 * Kept in the arguments bundle as well as this field, so onCreate can restore it when the
	 * fragment is recreated.
	 */
	int mCurrentCreatorId;

	static final String CURRENT_CREATOR_ID = "CURRENT_CREATOR_ID";
	List<PackageSummary> mPackageSummaries;
	ArrayList<WoppListItem> mArrayListItem;
	WoppListAdaptor mListAdapter;
	WorkoutPackageController mPackageController;
	public List<PackageSummary> getPackageSummaries() {
		return mPackageSummaries;
	}

	/**
	 * An empty bundle is set here so that setCurrentCreatorID and onCreate can call getArguments()
	 * without a null check.
	 */
	public SelectPackageTypeFragment() {

		Bundle bundle = new Bundle();
		setArguments(bundle);
	}
	

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the current package's row gets a progress list. position indexes
			// mArrayListItem, whose order differs from mPackageSummaries because that row is moved
			// to the front.
			if( mArrayListItem.get(position).getArrayProgress() != null ) {
				startDetailProgressActivity();
			}
			else if (mPackageSummaries != null) {
				startConfirmWorkoutPlanPackageActivity(position);
			}
		}

	};
	
	protected void startDetailProgressActivity() {
		Context context = getApplicationContext();
		Intent intent = new Intent(context, DetailProgressActivity.class);
		startActivity(intent);
	}

	protected void startConfirmWorkoutPlanPackageActivity(int position) {
		Context context = getApplicationContext();
		Intent intent = new Intent(context,
				ConfirmWorkoutPlanPackageActivity.class);
		intent.putExtra("KEY_PACKAGE_ID", mArrayListItem.get(position).getSummary().getPackageId());
		startActivity(intent);
	}

	/**
	 * Fetches the current package id again and counts the DONE entries in its progress. For
	 * example, statuses DONE, DONE and another status give "2 / 3" plus the list of three
	 * statuses, and an empty progress list gives "0 / 0".
	 */
	private void putDoingPlanInfo(WoppListItem item) {
		long accountID = mAuthController.getAccountId();
		String packageId =  mPackageController.getCurrentPackageId(accountID);
		List<PackageProgressItem> progressList = mPackageController.getPackageProgress(accountID, packageId).getProgressItems();
		List<ProgressStatus> progressStatusList = new ArrayList<ProgressStatus>();
		int doneCount=0;
		
		for (int i = 0; i < progressList.size(); i++) {
			ProgressStatus  status = progressList.get(i).getStatus();
			if( status == ProgressStatus.DONE) {
				doneCount++;
			}
			progressStatusList.add(status);
		}
		item.setDoingInfo(String.valueOf(doneCount) + " / "
				+ String.valueOf((progressList.size())), progressStatusList);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gives 0 when setCurrentCreatorID was never called.
		mCurrentCreatorId = getArguments().getInt(CURRENT_CREATOR_ID);
		
		// The same list object is shared with the adapter, so setWoppList must change it in place
		// rather than replace it.
		mArrayListItem = new ArrayList<WoppListItem>();
		
		mPackageController = new WorkoutPackageController();
		mPackageController.init(getApplicationContext());

		mAuthController = new AuthController(getApplicationContext());
		mAuthController.init(getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout layout = (FrameLayout) inflater.inflate(
				R.layout.fragment_package_list, container, false);
		
		mWorkoutListView = (ListView) layout.findViewById(R.id.listViewPlan);
	
		mWorkoutListView.setOnItemClickListener(mItemClickListener);
		
		// Resource id 0 is passed because the adapter inflates its own row layout.
		mListAdapter = new WoppListAdaptor(getActivity().getApplicationContext(),0, mArrayListItem);
		mWorkoutListView.setAdapter(mListAdapter);
		return layout;
	}

	@Override
	public void onDestroy() {
		// Runs before super.onDestroy() and nulls the fields, so these controllers cannot be used
		// after the fragment is destroyed.
		mPackageController.release(getApplicationContext());
		mPackageController = null;

		mAuthController.release(getApplicationContext());
		mAuthController = null;

		super.onDestroy();
	}

	@Override
	protected void onLayoutInitializeCompleted() {
		super.onLayoutInitializeCompleted();
	}

	public void setCurrentCreatorID(int currentCreatorID) {
		getArguments().putInt(CURRENT_CREATOR_ID, currentCreatorID);
		mCurrentCreatorId = currentCreatorID;
	}

	public void setWoppList(List<PackageSummary> packageSummaries,
			Locale locale) {
		mPackageSummaries = packageSummaries;
		// Before onCreate the list is null, so only the summaries are stored and no rows are
		// built.
		if( mArrayListItem != null ) {
			mArrayListItem.clear();
			long accountID = mAuthController.getAccountId();
			String packageId =  mPackageController.getCurrentPackageId(accountID);
			for (PackageSummary summary : packageSummaries) {
				WoppListItem item = new WoppListItem(summary); 
				// The matching row is inserted at index 0. For example, summaries A, B and C with
				// B current give the order B, A, C.
				if( summary.getPackageId().equals(packageId)){
					putDoingPlanInfo(item);
					mArrayListItem.add(0, item);
				} else {
					mArrayListItem.add(item);
				}
			}
			// Before onCreateView there is no adapter. The list is still filled and is shown once
			// the adapter is attached.
			if( mListAdapter != null) {
				mListAdapter.notifyDataSetChanged();
			}
		}
	}

}
