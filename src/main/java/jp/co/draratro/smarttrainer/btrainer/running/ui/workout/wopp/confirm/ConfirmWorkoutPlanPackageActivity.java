/*
 * Shows the confirmation screen for one workout plan package whose id arrives in the
 * KEY_PACKAGE_ID intent extra. onCreate stores the id and builds three controllers, and onDestroy
 * releases each of them and drops the reference. The id then drives the action bar style, the
 * header image, the localized title and the embedded fragment, which receives the id in setupView.
 * A show event naming the package is logged once per creation.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.confirm;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.WoppViewConstants;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.WoppViewConstants.Category;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.WoppViewConstants.WoppTrainingCategory;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtils;

public class ConfirmWorkoutPlanPackageActivity extends JogBaseActivity {

	//event key
	public static final String KEY_PACKAGE_ID = "KEY_PACKAGE_ID";

	//Fragments
	ConfirmWorkoutPlanPackageFragment mPackageFragment;

	//Controllers
	LocalizedDataService mPackageController;
	AccountManager mAuthController;
	private ServerBridge mActionLogController;

	//Cache
	String mCurrentPackageId;

	@Override
	protected View getDrawerView() {
		return null;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_package_confirm;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the field is already set if the base class runs
		// setupActionBar or setupView from within that call, since both of them read it.
		mCurrentPackageId = getIntent().getStringExtra(KEY_PACKAGE_ID);
		super.onCreate(savedInstanceState);

		mPackageController = new LocalizedDataService();
		mPackageController.init(getApplicationContext());

		mAuthController = new AccountManager(getApplicationContext());
		mAuthController.init(getApplicationContext());

		mActionLogController = new ServerBridge();
		mActionLogController.init(getApplicationContext());

		// String concatenation turns a missing extra into the text "null" in the event name
		// instead of failing.
		mActionLogController.sendActionLog(getApplicationContext(), "Kin_ConfirmWorkoutPlanPackage_Show_" + mCurrentPackageId);
	}

	@Override
	protected void onDestroy() {
		// Releases each controller created in onCreate and nulls it; these fields are used without
		// null checks, so onCreate must have run to completion.
		mPackageController.release(getApplicationContext());
		mPackageController = null;
		mAuthController.release(getApplicationContext());
		mAuthController = null;
		mActionLogController.release(getApplicationContext());
		mActionLogController = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onUIInitializeCompleted() {
		super.onUIInitializeCompleted();
		// 現在のロケールで表示する
		WorkoutPlanPackage currentLocalarizedPackage = mPackageController.getLocalizedItem(LocaleUtils.getDefaultLocale(), mCurrentPackageId);

		// set Actionbar Title
		setActionBarTitle(currentLocalarizedPackage.getDefaultTitle());
	}

	@Override
	protected void setupActionBar() {
		super.setupActionBar();

		// Race packages get the white transparent bar, and every other category gets the black
		// one.
		if(WoppViewConstants.getTrainingCategory(mCurrentPackageId) == Category.For_Race){
			setupTransparentWhiteActionBar();
		}else{
			setupTransparentBlackActionBar();
		}

	}

	@Override
	protected void setupView(Bundle savedInstanceState) {
		super.setupView(savedInstanceState);

		// The fragment comes from the layout by its id rather than from a transaction, and it
		// keeps the package id handed to it in its own arguments.
		mPackageFragment = (ConfirmWorkoutPlanPackageFragment) getFragmentManager().findFragmentById(R.id.fragmentPackageConfirm);
		mPackageFragment.setCurrentPackageId(mCurrentPackageId);

		// The header background is the category's image, taken from the same category lookup that
		// setupActionBar uses.
		WoppTrainingCategory category = WoppViewConstants.getWoppTrainingCategory(this, WoppViewConstants.getTrainingCategory(mCurrentPackageId));
		ImageView headerImageView = (ImageView) findViewById(R.id.imageView1);
		headerImageView.setImageResource(category.getBackgroundResId());

	}

}
