/*
 * Runs the guest-data migration that follows login, first asking the user to choose between the
 * guest's and the login user's profile and package when they differ. onCreate builds the services,
 * checks storage and reads whether ISW has completed, then either shows a selection dialog after a
 * short delay or starts migrateGuestData at once. A positive click on the profile dialog leads on
 * to the package dialog or to migration, and a positive click on the package dialog starts
 * migration. The end is decided by checkFinishStatus, which acts on its second call and reports to
 * the host activity through FragmentListener.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.launch;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.GuestDataMigrator;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LocalizedDataService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.TaskListener;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.FileUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * Migrates the guest data, asking the user which profile and package
 * to keep when they differ from the login user's.
 */
public class GuestDataMigrationFragment extends JogBaseFragment {
    
    //Listener implemented by the host activity
    public interface FragmentListener {
        /**
         * Called when the user rejects a dialog or confirms a dialog whose tag is neither
         * selection tag.
         */
        void onError();
        /**
         * Called by checkFinishStatus after migration ends without error.
         */
        void onFinish();
    }

    private static final String TAG_PACKAGE_DIALOG = "TAG_PACKAGE_DIALOG";
    private static final String TAG_PROFILE_DIALOG = "TAG_PROFILE_DIALOG";

    /**
     * Minimum time in milliseconds the progress dialog stays up before its timer makes one of the
     * two checkFinishStatus calls.
     */
    private static final int SHOW_DIALOG_TIME = 3000;
    /**
     * Delay in milliseconds between onCreate and showing a selection dialog.
     */
    private static final int SHOW_DIALOG_DELAY = 500;

    /**
     * Set by the first of the two completion events, so the second one finishes the flow.
     */
    boolean mFinishFlag = false;
    boolean mIsMigrateError = false;
    /**
     * Read once in onCreate; it picks whether the user is asked and whether onStart shows the
     * progress dialog.
     */
    boolean mIsISWCompeleted;

    protected FragmentListener mListener = null;
    
    AccountManager mAuthController;
    LocalizedDataService mPackageController;
    CurrentWorkoutService mUserProfileController;

    private GuestDataMigrator mMigrationController;
        
    /**
     * True keeps the login user's data; migrateGuestData is passed the negation of this flag and
     * of mIsUseLoginPackage.
     */
    boolean mIsUseLoginProfile = true;
    boolean mIsUseLoginPackage = true;
    
    // Dialog
    SelectProfileDialogFragment mProfileSelectDialog;
    SelectRemainPackageDialogFragment mPackageSelectDialog;
    
    /**
     * チェック終了判定
     */
    final void checkFinishStatus() {
        // Two events call this method: the migrator's finish or error callback, and the progress
        // dialog's timer. The first call only sets the flag and the second acts, so the dialog
        // stays up at least SHOW_DIALOG_TIME even when migration is quicker. If ISW is not
        // completed, onStart sets the flag instead, so the migrator's callback alone ends the
        // flow.
        if (mFinishFlag) {
            if (mIsMigrateError) {
                showMigrationErrorDialog(R.string.id_txt_err_cannot_launch_app);
            } else {
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        } else {
            // First of the two events: record it and wait for the other.
            mFinishFlag = true;
        }
    }
    
    //Compare the login user's package with the guest's package
    private boolean isPackageDifferent() {
        // Returns true only when both users have a plan; a missing plan on one side sets the keep
        // flag directly and returns false.
        boolean ret = false;
        long guestUserId = mAuthController.getGuestUserId();
        long loginUserId = mAuthController.getUserId();
        String guestPackage = mPackageController.getPlanId(guestUserId);
        String loginPackage = mPackageController.getPlanId(loginUserId);

        // No guest plan: the login plan is kept and no dialog is needed.
        if (guestPackage == null) {
            mIsUseLoginPackage = true;
        } else if (loginPackage == null) {
            // The guest has a plan but the login user has none, so the guest plan is kept.
            mIsUseLoginPackage = false;
        } else {
            if (!guestPackage.equals(loginPackage)) {
                ret = true;
            } else {
                // Ids match, so the start times from getPlanStartTime decide whether the packages differ.
                long guestPackageTimeStamp = mPackageController.getPlanStartTime(
                        guestUserId, guestPackage);
                long loginPackageTimeStamp = mPackageController.getPlanStartTime(
                        loginUserId, loginPackage);

                // Same plan id with different start times, for example guest 1000 and login 2000,
                // still counts as different and leads to the package dialog.
                if (guestPackageTimeStamp != loginPackageTimeStamp) {
                    ret = true;
                }
            }
        }
            
        return ret;
    }
        
    private boolean isProfileDifferent() {
        // Starts as true; the image branch clears it only when the two images match or the
        // comparison throws.
        boolean ret = true;
        RunningSession guestSessionData = mUserProfileController.getGuestProfile();
        RunningSession currentSessionData = mUserProfileController
                .getCurrentProfile();
        // With no usable guest profile, the login profile is kept and no dialog is needed. With
        // no usable current profile, the guest profile is kept instead.
        if (guestSessionData == null || guestSessionData.isEmpty2()) {
            mIsUseLoginProfile = true;
            ret = false;
        } else if (currentSessionData == null || currentSessionData.isEmpty2()) {
            mIsUseLoginProfile = false;
            ret = false;
        } else if ((guestSessionData.getName() == null
                || currentSessionData.getName() == null || !guestSessionData
                .getName().equals(currentSessionData.getName()))
                || guestSessionData.getBirthday() != currentSessionData
                        .getBirthday()) {
            // A null name on either side counts as different, as does any difference in name or
            // birthday.
            ret = true;
        } else if (guestSessionData.getBodyMetrics() == null
                || currentSessionData.getBodyMetrics() == null) {
            // Missing body metrics on either side counts as the same, and the remaining fields are
            // not compared.
            ret = false;
        } else if (guestSessionData.getBodyMetrics().getHeight() != currentSessionData
                .getBodyMetrics().getHeight()) {
            ret = true;
        } else if (guestSessionData.getWeight() == null
                || currentSessionData.getWeight() == null) {
            // Missing weight on either side counts as the same; heart rates and image are then not
            // compared.
            ret = false;
        } else if (guestSessionData.getWeight().getValue() != currentSessionData
                .getWeight().getValue()) {
            ret = true;
        } else if (guestSessionData.getMaxHeartRate() != currentSessionData
                .getMaxHeartRate()) {
            ret = true;
        } else if (guestSessionData.getRestingHeartRate() != currentSessionData
                .getRestingHeartRate()) {
            ret = true;
        } else if (guestSessionData.getImage() == null
                || currentSessionData.getImage() == null) {
            // Neither holding an image counts as the same; only one holding one as different.
            ret = guestSessionData.getImage() != null || currentSessionData.getImage() != null;
        } else {
            ByteArrayOutputStream os = null;
            try {
                // The guest image is encoded as JPEG at quality 100 and decoded again, and this
                // decoded copy is what gets compared with the current image.
                os = new ByteArrayOutputStream();
                guestSessionData.getImage().compress(
                        Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                byte[] jpegData = os.toByteArray();

                Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0,
                        jpegData.length);

                // sameAs needs matching size, config and pixels; any mismatch leaves ret true.
                if (bitmap.sameAs(currentSessionData.getImage())) {
                    ret = false;
                }

                // Frees the temporary decoded copy; the two profile images are left untouched.
                bitmap.recycle();
            } catch (IOException e) {
                // An IOException from flush is logged and treated as no difference, so no profile
                // dialog is shown.
                Logger2.logException(e);
                ret = false;
            } finally {
                // Runs on both success and failure.
                FileUtils.closeStream(os);
            }
        }

        return ret;
    }

    //Show an error dialog with the given message
    private void showMigrationErrorDialog(int msgId) {
        JogCommonDialogFragment dialog = new JogCommonDialogFragment();
        dialog.setMessage(msgId);
        dialog.setButtonCount(1);
        // Makes this fragment the dialog's target; its empty tag matches neither selection tag in
        // onPositiveButtonClick.
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "");
    }

    //Launch Select profile dialog
    final void showProfileSelectDialog() {
        // Kept in a field so onPositiveButtonClick can read the user's choice from it.
        mProfileSelectDialog = new SelectProfileDialogFragment();
        mProfileSelectDialog.setTargetFragment(this, 0);
        mProfileSelectDialog.show(getFragmentManager(), TAG_PROFILE_DIALOG);
    }

    //Launch Select remained package dialog
    final void showPackageSelectDialog() {
        // Kept in a field so onPositiveButtonClick can read the user's choice from it.
        mPackageSelectDialog = new SelectRemainPackageDialogFragment();
        mPackageSelectDialog.setTargetFragment(this, 0);
        mPackageSelectDialog.show(getFragmentManager(), TAG_PACKAGE_DIALOG);
    }

    //Launch Progress dialog for migrating data
    final void showProgressDialog() {
        new MigrateDialogFragment().show(getFragmentManager(), "");
        // This timer makes the second of the two checkFinishStatus calls, alongside the migrator's
        // callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkFinishStatus();
            }
        }, SHOW_DIALOG_TIME);
    }

    //Dialog for Progress indication
    public static class MigrateDialogFragment extends DialogFragment {

        private ProgressDialog mDialog;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // A spinner-only dialog with no progress value, matching the empty onProgress
            // callback.
            mDialog = new ProgressDialog(getActivity());
            mDialog.setMessage(getResources()
                    .getString(R.string.id_txt_updating_db));
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            // Back press and outside touches cannot close the dialog, so it stays up until the
            // fragment moves on.
            setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);

            return mDialog;
        }

    }
    
    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);
        // An already set listener is kept; the activity is used only if it implements
        // FragmentListener.
        if (mListener == null) {
            if (activity instanceof FragmentListener) {
                mListener = (FragmentListener)activity;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize common services.
        mUserProfileController = new CurrentWorkoutService(getApplicationContext());
        mUserProfileController.init(getApplicationContext());
        mAuthController = new AccountManager(getApplicationContext());
        mAuthController.init(getApplicationContext());
        mPackageController = new LocalizedDataService();
        mPackageController.init(getApplicationContext());
        mMigrationController = new GuestDataMigrator();
        mMigrationController.init(getApplicationContext());
        Context context = getApplicationContext();
        // These checks return before the callback is set and before migration starts, so only the
        // error dialog appears.
        if (StorageManager.getExternalFilesPath(context) == null) {
            showMigrationErrorDialog(R.string.id_txt_err_cannot_launch_app);
            return;
        }
        if (!StorageManager.hasEnoughSpace(context)) {
            showMigrationErrorDialog(R.string.id_txt_err_no_free_space_phone);
            return;
        }
        UserSettings settings = new UserSettings();
        settings.init(getApplicationContext());
        // The setting is copied into a field so the settings object can be released right away.
        mIsISWCompeleted = settings.isIswCompleted();
        settings.release(getApplicationContext());
        mMigrationController.setCallback(new TaskListener() {

            @Override
            public void onStart() {
                // With ISW completed, migration start shows the progress dialog and its timer.
                // Otherwise the flag is set here, so the migrator's finish callback alone
                // completes the flow.
                if (mIsISWCompeleted) {
                    showProgressDialog();
                } else {
                    mFinishFlag = true;
                }
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinish() {
                checkFinishStatus();
            }

            @Override
            public void onError() {
                // The error flag is set before the check, so the completing call shows the error
                // dialog rather than calling onFinish.
                mIsMigrateError = true;
                checkFinishStatus();
            }
        });

        // to check the guest data, and migrate if required.
        if (mIsISWCompeleted) {
            // The profile is checked first; the package is checked here only when profiles match,
            // otherwise after the profile choice.
            if (isProfileDifferent()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showProfileSelectDialog();
                    }
                }, SHOW_DIALOG_DELAY);
            } else if (isPackageDifferent()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPackageSelectDialog();
                    }
                }, SHOW_DIALOG_DELAY);
            } else {
                // The comparisons may already have set the keep flags; an empty guest profile, for
                // example, leaves mIsUseLoginProfile true and passes false.
                mMigrationController.migrateGuestData(
                        getApplicationContext(), !mIsUseLoginProfile,
                        !mIsUseLoginPackage);
            }
        } else {
            // Not completed yet: migrate without asking the user
            mMigrationController.migrateGuestData(
                    getApplicationContext(), false, false);
        }
    }
    
    @Override
    public void onDestroy() {
        // The services are created before the storage checks in onCreate, so all four exist here
        // even when onCreate returned early.
        mAuthController.release(getApplicationContext());
        mPackageController.release(getApplicationContext());
        mMigrationController.release(getApplicationContext());
        mUserProfileController.release(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cleared so later dialog clicks or migration callbacks no longer reach the detached
        // activity.
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onDialogCancel(String tag) {
    }

    @Override
    public void onDialogDismiss(String tag) {
    }

    @Override
    public void onNegativeButtonClick(String tag) {
        // A negative click on any dialog ends the flow as an error without migrating.
        if (mListener != null) {
            mListener.onError();
        }
    }

    @Override
    public void onNeutralButtonClick(String tag) {
    }

    @Override
    public void onPositiveButtonClick(String tag) {
        
        if (TAG_PROFILE_DIALOG.equals(tag)) {
            // The package dialog follows the profile choice directly, without the
            // SHOW_DIALOG_DELAY used in onCreate.
            mIsUseLoginProfile = mProfileSelectDialog.isLoginUserSelected();
            if (isPackageDifferent()) {
                showPackageSelectDialog();
            } else {
                mMigrationController.migrateGuestData(
                        getApplicationContext(), !mIsUseLoginProfile,
                        !mIsUseLoginPackage);
            }
        } else if (TAG_PACKAGE_DIALOG.equals(tag)) {
            mIsUseLoginPackage = mPackageSelectDialog.isLoginUserSelected();
            mMigrationController.migrateGuestData(
                    getApplicationContext(), !mIsUseLoginProfile,
                    !mIsUseLoginPackage);
        } else {
            // Reached by the error dialog's empty tag, so confirming an error reports onError to
            // the host.
            if (mListener != null) {
                mListener.onError();
            }            
        }
    }
}
