/*
 * Shows a one-button dialog about the next workout in a plan package, over an otherwise empty
 * transparent screen. The caller passes a package id and a 1-based plan index as intent extras.
 * onCreate clears the next-workout notification, builds the message from the localized package
 * through getMessageText, and shows the dialog unless one with the same tag already exists.
 * Dismissing the dialog finishes the activity. Missing or out-of-range input also finishes it and
 * leaves the message empty.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationCategory;
import jp.co.draratro.smarttrainer.btrainer.running.notification.TrainerNotifications;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment.DialogListener;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtils;

/**
 * 明日の予定受信ActivityNotifyTraining
 * A class overriding the activities for notifying the next on the plan.
 */
public class NotifyTrainingActivity extends Activity implements DialogListener{

    /*
     * WorkoutPLanId。
     */
    public static final String WOPP_ID_INTENT_KEY = "WOPP_ID";
    /*
     * WorkoutPlanのインデックス。
     */
    public static final String WOP_INDEX_INTENT_KEY = "WOP_INDEX";
    /**
     * This fragment tag is used both to show the dialog and to find a dialog the framework has
     * restored.
     */
    public static final String TAG_DIALOG = "TAG_DIALOG";
    private LocalizedDataService mWorkoutPlanPackageController;

    @SuppressLint("StringFormatInvalid")
    protected String getMessageText() {

        String messageText = "";

        // A new service is created and initialised with the application context on every call,
        // replacing the one from any earlier call.
        mWorkoutPlanPackageController = new LocalizedDataService();
        mWorkoutPlanPackageController.init(getApplicationContext());
        WorkoutPlanPackage wopp = null;

        Intent intent = getIntent();
        if (null == intent) {
            // finish only asks the system to close the activity, so this method still returns the
            // empty string and onCreate still goes on to build the dialog.
            finish();
            return messageText;
        }

        String woppId = intent.getStringExtra(WOPP_ID_INTENT_KEY);
        // A missing index comes back as -1 and is rejected by the check below, as is 0, since the
        // index counts from 1.
        int wopIdx = intent.getIntExtra(WOP_INDEX_INTENT_KEY, -1);

        if (null != woppId && !woppId.isEmpty() && wopIdx > 0) {// 設定されている
            wopp = mWorkoutPlanPackageController.getLocalizedItem(LocaleUtils.getDefaultLocale(), woppId);

            // Example: index 3 needs at least three plans and reads plans.get(2); with only two
            // plans, 3 > 2 and the activity is finished.
            if (null == wopp || wopp.getPlans() == null || wopp.getPlans().isEmpty()
                    || wopIdx > wopp.getPlans().size() || wopp.getPlans().get(wopIdx - 1) == null) {
                //どれかが不正NULL?
                finish();
            } else {//成功
                String text ="";
                text += getResources().getString(R.string.id_txt_training_tomorrow1) + "\n\n";
                text += getResources().getString(R.string.id_txt_training_tomorrow2);
                text += getResources().getString(R.string.id_txt_training_tomorrow3) + "\n";
                text += getResources().getString(R.string.id_txt_training_tomorrow4);
                // The four joined strings form one format with three arguments: the package title,
                // the index as text and the title of the chosen plan.
                messageText =  String.format(text, wopp.getDefaultTitle(), String.valueOf(wopIdx), wopp.getPlans().get(wopIdx - 1).getDefaultTitle());
            }
        } else {
            finish();
        }
        return messageText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = new View(this);
        contentView.setBackgroundColor(Color.TRANSPARENT);
        setContentView(contentView);

        // Clears the next-workout notification before the dialog is shown.
        TrainerNotifications.cancelMessage(getApplicationContext(),NotificationCategory.NEXT_WORKOUT);

        JogCommonDialogFragment commonDialogFragment = new JogCommonDialogFragment();
        // The message is computed even when a restored dialog is found below and this new fragment
        // is not shown.
        commonDialogFragment.setMessage(getMessageText());
        commonDialogFragment.setButtonCount(1);
        // A recreated activity keeps the dialog that the framework restores.
        if (getFragmentManager().findFragmentByTag(TAG_DIALOG) == null) {
            commonDialogFragment.show(getFragmentManager(), TAG_DIALOG);
        }
    }

    @Override
    public void onDialogCancel(String tag) {

    }

    @Override
    public void onDialogDismiss(String tag) {
        // Once the dialog is dismissed the activity ends, because the screen holds nothing but the
        // dialog.
        finish();
    }

    @Override
   public void onNegativeButtonClick(String tag) {

    }

    @Override
    public void onNeutralButtonClick(String tag) {

    }

    @Override
    public void onPositiveButtonClick(String tag) {

    }

}
