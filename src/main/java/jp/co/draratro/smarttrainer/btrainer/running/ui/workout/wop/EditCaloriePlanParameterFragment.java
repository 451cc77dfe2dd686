/*
 * Lets the user pick a calorie target for a workout plan on a number picker running from 10 to
 * 4990 in steps of 10, and passes each change to notifyValueChanged. onCreate builds and
 * initializes the two service objects, and onDestroy releases them. The picker stays hidden from
 * onCreateView until onLayoutInitializeCompleted sets its range and starting value. On every
 * resume the profile weight is checked, and if it is missing a yes/no dialog tagged
 * TAG_PROFILE_UNFILLED offers profile editing; choosing no or cancelling the dialog finishes the
 * activity.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.CalorieWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.picker.CustomNumberPicker;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.picker.CustomNumberPicker.OnCustomNumberPickerListener;

public class EditCaloriePlanParameterFragment extends BaseEditParamFragment {
	
	/**
	 * Starting target of 300 until setDefaultWorkout replaces it. onLayoutInitializeCompleted
	 * applies it to the picker.
	 */
	int mCurrentValue = 300; 
	
	Button mButtonOK;
	CustomNumberPicker mPicker;
	TextView mTextViewUnit;
	RelativeLayout mLayout;
	
	AccountManager mAuthController;
	CurrentWorkoutService mUserProfileController;
		
	static final String TAG_PROFILE_UNFILLED = "TAG_PROFILE_UNFILLED"; 
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both controllers are set up with the application context here and released in onDestroy.
		// checkProfileWeight in onResume needs both of them.
		mUserProfileController = new CurrentWorkoutService(getApplicationContext());
		mUserProfileController.init(getApplicationContext());
		mAuthController = new AccountManager(getApplicationContext());
		mAuthController.init(getApplicationContext());
	}
	
	@Override
	public View onCreateView(LayoutInflater li, ViewGroup objectViewGroup, Bundle objectBundle) {
		
		mLayout = (RelativeLayout) li.inflate(R.layout.fragment_edit_calorie_plan_parameters, objectViewGroup, false);
		
		mPicker = (CustomNumberPicker) mLayout.findViewById(R.id.numberPicker);
		mPicker.setOnNumberPickerListener(new OnCustomNumberPickerListener() {
			
			@Override
			public void onNumberChanged(double number) {
				// Changes are passed on only while a listener is set. The reported value comes
				// from getValue, not from the raw double.
				if (mListener != null) {
					notifyValueChanged(getValue());
				}				
			}
		});
		// Kept hidden until onLayoutInitializeCompleted has set the range and value, so the picker
		// is not shown half configured.
		mPicker.setVisibility(View.INVISIBLE);
		
		mTextViewUnit = (TextView) mLayout.findViewById(R.id.textViewEditPlanUnit);
		return mLayout;
	}
	
	@Override
	public void onDestroy() {
		mAuthController.release(getApplicationContext());
		mUserProfileController.release(getApplicationContext());
		super.onDestroy();
	}
	
	@Override
	public void onDialogCancel(String tag) {
		super.onDialogCancel(tag);
		if (tag.equals(TAG_PROFILE_UNFILLED)) {
			getActivity().finish();
		}
	}
	
	@Override
	protected void onLayoutInitializeCompleted() {
		super.onLayoutInitializeCompleted();

		int imageTextSize = (int)getResources().getDimension(R.dimen.number_picker_fontsize);
		float density = getResources().getDisplayMetrics().scaledDensity;
		int textSize =  (int)(getResources().getDimension(R.dimen.plan_picker_font_size) / density);
		int imageHeight = (int)getResources().getDimension(R.dimen.plan_picker_item_width_calorie);

		mPicker.initialize(1.0, CustomNumberPicker.loadNumberBitmap(getApplicationContext(), 1.0));
		mPicker.setTypeface(getCustomTypeFaceLight());
		
		// 最小値/最大値/間隔を指定します
		mPicker.setSequencialNumber(10, 4990, 10);
		
		// The value must lie on the 10-step grid from 10 to 4990 to match a picker entry.
		mPicker.setCurrentNumber(mCurrentValue);
		
		// The starting value is reported here only when it equals the lowest entry, 10. A default
		// of 300, for example, is not reported at this point.
		if (mCurrentValue == 10) {
			notifyValueChanged(mCurrentValue);
		}
		
		mPicker.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Finishes the activity for any tag, not only TAG_PROFILE_UNFILLED.
	 */
	@Override
	public void onNegativeButtonClick(String tag) {
		// closes the screen
		getActivity().finish();
	}
	
	@Override
	public void onPositiveButtonClick(String tag) {
		// goes to the profile setting
		if (tag.equals(TAG_PROFILE_UNFILLED)) {
			showProfileEditActivity();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		//유저 프로필 정보에서 몸무게가 있는지 없는지를 확인하고, 없으면 프로필 설정으로 유도한다.
		if (!checkProfileWeight()) {
			// ask to confirm adjustment of profile.
			showProfileEdit();
		}
	}
	
	private boolean checkProfileWeight() {
		boolean isProfileWeightOk = true;
		// The profile is looked up by the current user id from the account manager.
		RunningSession workout = mUserProfileController.getProfile(mAuthController.getUserId());
		// The profile counts as unfilled when the user has no session, or its weight is missing or
		// not above zero.
		if (workout == null || workout.getWeight() == null || workout.getWeight().getValue() <= 0) {
			isProfileWeightOk = false;
		}
		return isProfileWeightOk;
	}
	
	private void showProfileEdit() {
		JogCommonDialogFragment jogDialog = new JogCommonDialogFragment();
		jogDialog.setMessage(R.string.id_txt_weight_input_conf);
		// Setting the target fragment routes the dialog's button and cancel callbacks back to this
		// fragment's handlers.
		jogDialog.setTargetFragment(this, 1);
		jogDialog.setButtonCount(2);
		jogDialog.setPositiveButtonTextId(R.string.id_txt_btn_yes);
		jogDialog.setNegativeButtonTextId(R.string.id_txt_btn_no);
		// The tag is what onPositiveButtonClick and onDialogCancel compare against.
		jogDialog.show(getFragmentManager(), TAG_PROFILE_UNFILLED);
	}

	@Override
	public void setDefaultWorkout(Workout workout) {
		// A workout of any other type leaves the current value unchanged.
		if (workout.getWorkoutType() == WorkoutType.CALORIE) {
			// The target is truncated to an int, so 250.9 becomes 250.
			mCurrentValue = (int)((CalorieWorkout) workout).getTargetValue();
			// Before onCreateView the picker is null, so only the field is stored and
			// onLayoutInitializeCompleted applies it later.
			if (mPicker != null) {
				mPicker.setCurrentNumber(mCurrentValue);
			}
		}
	}
	
	@Override
	public int getValue() {
		 // Truncates the picker's double toward zero.
		 return (int)mPicker.getCurrentNumber();
	}
}
