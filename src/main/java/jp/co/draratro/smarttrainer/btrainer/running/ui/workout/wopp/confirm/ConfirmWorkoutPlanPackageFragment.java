/*
 * Builds the body of the package confirmation screen: a description, a day-by-day schedule and a
 * button that moves on to the package calendar. The host passes the package id through
 * setCurrentPackageId, which also stores it in the fragment arguments so onCreate can read it
 * back. onCreate creates five controllers that onDestroy releases, onCreateView finds the views,
 * and onLayoutInitializeCompleted merges the localized package with its training definition into
 * header, rest and workout rows.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.confirm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.DeviceFeatureChecker;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlan;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.ConductDeviceDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.calendar.PackageCalendarActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail.DetailScheduleListItem;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail.DetailScheduleListItem.ItemType;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtils;

public class ConfirmWorkoutPlanPackageFragment extends JogBaseFragment {

	//定数定義
	private static final String	CURRENT_PACKAGE_ID = "CURRENT_PACKAGE_ID";

	//Views
	Button mButtonConfirm;
	TextView mTextViewDescription;
	LinearLayout mLinearLayoutList;

	//controllers
	LocalizedDataService mPackageController;
	AccountManager mAuthController;
	CurrentWorkoutService mProfileController;
	DeviceFeatureChecker mDeviceCheckController;
	ServerBridge mActionLogController;

	//Cache
	String mCurrentPackageId;


	/**
	 * An empty Bundle is attached at construction so setCurrentPackageId always has arguments to
	 * write into, because Android only accepts setArguments before the fragment is attached.
	 */
	public ConfirmWorkoutPlanPackageFragment(){
		setArguments(new Bundle());
	}

	protected int getLayoutResourceId() {
		return R.layout.fragment_package_confirm;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reading from the arguments rather than relying on the field lets the id come back when
		// the system recreates the fragment, because Android keeps fragment arguments across
		// recreation.
		mCurrentPackageId = getArguments().getString(CURRENT_PACKAGE_ID);

		mPackageController = new LocalizedDataService();
		mPackageController.init(getApplicationContext());

		mAuthController = new AccountManager(getApplicationContext());
		mAuthController.init(getApplicationContext());

		mProfileController = new CurrentWorkoutService(getApplicationContext());
		mProfileController.init(getApplicationContext());

		mDeviceCheckController = new DeviceFeatureChecker();
		mDeviceCheckController.init(getApplicationContext());

		mActionLogController = new ServerBridge();
		mActionLogController.init(getApplicationContext());

	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		RelativeLayout view = (RelativeLayout)inflater.inflate(
				getLayoutResourceId(), container, false);

		mButtonConfirm = (Button)view.findViewById(R.id.buttonConfirm);
		mButtonConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every tap is logged first, whichever branch follows.
				mActionLogController.sendActionLog(getApplicationContext(), "Kin_ConfirmWorkoutPlanPackage_Select_Tap");

				// Without a registered device the calendar is not opened. A dialog with the
				// premium content title and message is shown and logged instead.
				if(!mDeviceCheckController.isDeviceRegisted()){
					//デバイスが選択されていなければ警告
					mActionLogController.sendActionLog(getApplicationContext(), "Kin_ConfirmWorkoutPlanPackage_ConductDeviceDialog_Show");
					ConductDeviceDialogFragment dialog = new ConductDeviceDialogFragment();
					dialog.setTitle(R.string.id_txt_premium_content_ttl);
					dialog.setMessage(R.string.id_txt_premium_content_dsc);
					dialog.show(getFragmentManager(), "");

				}else{

					Intent intent = new Intent(getApplicationContext(), PackageCalendarActivity.class);
					// The calendar screen reads the package id under the same extra key that the
					// confirm activity uses.
					intent.putExtra(ConfirmWorkoutPlanPackageActivity.KEY_PACKAGE_ID, mCurrentPackageId);
					startActivity(intent);

				}


			}
		});

		mTextViewDescription = (TextView)view.findViewById(R.id.textViewDescription);
		mLinearLayoutList = (LinearLayout)view.findViewById(R.id.linearList);

		return view;
	}

	@Override
	public void onDestroy() {
		mPackageController.release(getApplicationContext());
		mPackageController = null;
		mAuthController.release(getApplicationContext());
		mAuthController = null;
		mProfileController.release(getApplicationContext());
		mProfileController = null;
		mDeviceCheckController.release(getApplicationContext());
		mDeviceCheckController = null;
		mActionLogController.release(getApplicationContext());
		mActionLogController = null;
		super.onDestroy();
	}

	@Override
	protected void onLayoutInitializeCompleted() {
		super.onLayoutInitializeCompleted();

		if(mCurrentPackageId != null){

			//現在のロケールで取得し直す
			WorkoutPlanPackage currentLocalarizedPackage = mPackageController.getLocalizedItem(LocaleUtils.getDefaultLocale(), mCurrentPackageId);
			String packageDescription = currentLocalarizedPackage.getDefaultDescription();

			//Set Text
			mTextViewDescription.setText(packageDescription);

			//List
			List<WorkoutPlan> workoutSchedules = currentLocalarizedPackage.getPlans();
			// The two lists are read by the same index, so the training definition must hold at
			// least as many plans as the localized package, in the same order. The localized plan
			// supplies the text and the definition plan supplies the day spacing.
			List<jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlan> workoutPlans = mPackageController.getTrainingDefinition(mCurrentPackageId).getPlans();

			//Merge Two
			String previousTerm = "";
			int planIndex = 1;
			for(int i = 0; i < workoutSchedules.size(); i++){
				WorkoutPlan localizedWorkoutPlan = workoutSchedules.get(i);
				jp.co.draratro.smarttrainer.btrainer.running.plan.model.WorkoutPlan khpWorkoutPlan = workoutPlans.get(i);

				String term = localizedWorkoutPlan.getDefaultTerm();
				// A header row is added each time the term differs from the previous plan's term.
				// For example, terms A, A, B give header A, two plans, header B, one plan.
				if(!term.equals(previousTerm)){
					//new term -> Create HeaderItem
					previousTerm = term;
					DetailScheduleListItem item = new DetailScheduleListItem(ItemType.Header);
					item.setName(previousTerm);
					WorkoutListItemView itemView = new WorkoutListItemView(getActivity());
					itemView.setItem(item);
					mLinearLayoutList.addView(itemView);
				}

				//Rest
				int daysAfterPreviousPlan = khpWorkoutPlan.getDaysFromPreviousPlan();

				// A gap of n days gives n - 1 rest rows. A gap of 3 gives two rest rows, while a
				// gap of 1 or less, including 0, gives none.
				for(int j = 0; j < daysAfterPreviousPlan - 1; j++){
					DetailScheduleListItem item = new DetailScheduleListItem(ItemType.Rest);
					item.setName(getString(R.string.id_txt_rest_day));

					WorkoutListItemView itemView = new WorkoutListItemView(getActivity());
					itemView.setItem(item);
					mLinearLayoutList.addView(itemView);
				}


				//Item
				DetailScheduleListItem item = new DetailScheduleListItem(ItemType.Workout);
				// planIndex and the day string both count plans from 1, and rest rows advance
				// neither, so the third plan shows "3" however many rest rows come before it.
				item.setPlanIndex(planIndex++);
				item.setDayString("" + (i + 1));
				item.setName(localizedWorkoutPlan.getDefaultAdvice());
				WorkoutListItemView itemView = new WorkoutListItemView(getActivity());
				itemView.setItem(item);
				mLinearLayoutList.addView(itemView);
			}

			// Called after the loop so that every row already exists in the container when it
			// runs.
			setTypeface(mLinearLayoutList);


		}

	}

	/**
	 * PackageIdのセット
	 * @param packageId
	 */
	public void setCurrentPackageId(String packageId){
		// Writes both the field and the arguments. The arguments copy is the one onCreate reads.
		mCurrentPackageId = packageId;
		getArguments().putString(CURRENT_PACKAGE_ID, mCurrentPackageId);
	}

}
