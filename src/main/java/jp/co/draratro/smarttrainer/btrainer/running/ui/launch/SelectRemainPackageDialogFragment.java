/*
 * Builds a one-button dialog that cannot be cancelled, showing for the guest account and the login
 * account the title of each one's current workout plan package and its progress as completed steps
 * over total plans, with radio buttons to choose one. onCreate opens an AccountManager for user
 * ids and a LocalizedDataService for package data, setDialog fills the layout from both, and
 * onDestroy releases them. The pick is kept in mIsLoginChecked and read through
 * isLoginUserSelected.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.launch;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.PlanStep;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;

public class SelectRemainPackageDialogFragment extends JogCommonDialogFragment {
    // user status
    boolean mIsLoginChecked = true;

    RadioButton mRadioLoginUser;
    RadioButton mRadioGuestUser;

    /**
     * Supplies the guest id and the login user id that choose which package each block shows.
     */
    AccountManager mAuthController;
    /**
     * Maps a user id to its package name and gives the localized package and the user's progress
     * entry.
     */
    LocalizedDataService mPackageController;

    /**
     * retrieve a progress string of workout plan package
     *
     * @param userId
     *            id of the user whose progress is shown
     * @param workoutPlanPackageName
     *            name of the workout plan package
     * @return progress string
     */
    private String getWorkoutPlanPackageProgressString(long userId, String workoutPlanPackageName) {
        // Total is the plan count of the package localized for the default locale, and completed
        // counts the DONE steps in the user's entry; for example 5 plans with 2 DONE steps gives
        // "2/5".
        int total = 0;
        int completed = 0;
        // number of total workout
        WorkoutPlanPackage planPackage = mPackageController
                .getLocalizedItem(Locale.getDefault(), workoutPlanPackageName);

        // A null plan list leaves total at 0.
        if (planPackage.getPlans() != null) {
            total = planPackage.getPlans().size();
        }
        // number of completed workout
        for (PlanStep step : mPackageController
                .getEntry(userId, workoutPlanPackageName).getSteps()) {
            if (step.getStatus() == ProgressState.DONE) {
                completed++;
            }
        }
        return String.valueOf(completed) + "/" + String.valueOf(total);
    }

    /**
     * retrieve a workout plan package title
     *
     * @param workoutPlanPackageName
     *            name of the workout plan package
     * @return workout plan package title
     */
    private String getWorkoutPlanPackageTitle(String workoutPlanPackageName) {
        // workout plan package title
        WorkoutPlanPackage planPackage = mPackageController
                .getLocalizedItem(Locale.getDefault(), workoutPlanPackageName);
        // The title is taken from the package localized for the device's default locale.
        return planPackage.getDefaultTitle();
    }

    private void showGuestUserPackageInfo(View view) {
        TextView packageName = (TextView)view.findViewById(R.id.textViewGuestPackage);
        TextView guestProgress = (TextView)view.findViewById(R.id.textViewGuestProgress);

        // The guest block uses getGuestUserId, and the user block below uses getUserId.
        long guestUserId = mAuthController.getGuestUserId();
        // A null or empty package name means no package for that user, and both text fields are
        // cleared instead.
        String workoutPlanPackageName = mPackageController.getPlanId(guestUserId);
        if (workoutPlanPackageName != null && !workoutPlanPackageName.isEmpty()) {
            packageName.setText(getWorkoutPlanPackageTitle(workoutPlanPackageName));
            guestProgress.setText(getWorkoutPlanPackageProgressString(guestUserId,
                    workoutPlanPackageName));
        } else {
            packageName.setText("");
            guestProgress.setText("");
        }
    }

    private void showLoginUserPackageInfo(View view) {
        TextView packageName = (TextView)view.findViewById(R.id.textViewUserPackage);
        TextView userProgress = (TextView)view.findViewById(R.id.textViewUserProgress);

        // Same steps as the guest block, but keyed by the login user's id and writing to the user
        // text views.
        long userId = mAuthController.getUserId();
        String workoutPlanPackageName = mPackageController.getPlanId(userId);
        if (workoutPlanPackageName != null && !workoutPlanPackageName.isEmpty()) {
            packageName.setText(getWorkoutPlanPackageTitle(workoutPlanPackageName));
            userProgress.setText(getWorkoutPlanPackageProgressString(userId,
                    workoutPlanPackageName));
        } else {
            packageName.setText("");
            userProgress.setText("");
        }
    }

    public boolean isLoginUserSelected() {
        return mIsLoginChecked;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The AccountManager is built and initialised with the activity's application context,
        // while the LocalizedDataService is initialised with getJogApplication.
        mAuthController = new AccountManager(getActivity().getApplicationContext());
        mAuthController.init(getActivity().getApplicationContext());

        mPackageController = new LocalizedDataService();
        mPackageController.init(getJogApplication());

        setTitle(R.string.id_txt_premium_training_selection_ttl);
        setMessage(R.string.id_txt_premium_training_selection);
        setCancelable(false);
        setButtonCount(1);
        setPositiveButtonTextId(R.string.id_txt_btn_select);
    }

    @Override
    public void onDestroy() {
        // Both services are released here, and the activity must still be attached for getActivity
        // to work.
        mAuthController.release(getActivity().getApplicationContext());
        mPackageController.release(getActivity().getApplicationContext());
        super.onDestroy();
    }

    @Override
    protected void setDialog(AlertDialog.Builder builder, Bundle args) {
        super.setDialog(builder, args);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout layout = (LinearLayout)inflater.inflate(
                R.layout.dialog_signin_select_wopp, null);

        // Both buttons share one listener and none is checked here, so the selection starts as the
        // login user.
        mRadioGuestUser = (RadioButton)layout.findViewById(R.id.radioGuest);
        mRadioGuestUser.setOnCheckedChangeListener(mChangeListener);
        mRadioLoginUser = (RadioButton)layout.findViewById(R.id.radioUser);
        mRadioLoginUser.setOnCheckedChangeListener(mChangeListener);

        // Both blocks are filled before the layout is handed to the builder.
        showGuestUserPackageInfo(layout);
        showLoginUserPackageInfo(layout);

        builder.setView(layout);
    }

    CompoundButton.OnCheckedChangeListener mChangeListener = new CompoundButton.OnCheckedChangeListener() {

        // Acts only when a button turns on; the nested setChecked(false) call fires this listener
        // again with isChecked false and matches no branch.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // change checked item
            if(buttonView == mRadioGuestUser && isChecked) {
                // Clearing the other button keeps one button checked at a time, and the flag
                // follows the button just turned on.
                mRadioLoginUser.setChecked(false);
                mIsLoginChecked = false;
            } else if (buttonView == mRadioLoginUser && isChecked) {
                mRadioGuestUser.setChecked(false);
                mIsLoginChecked = true;
            }
        }
    };
}
