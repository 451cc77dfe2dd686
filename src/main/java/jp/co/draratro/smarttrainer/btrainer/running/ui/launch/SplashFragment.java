/*
 * Runs the app's launch screen: from each resume it waits until 2.5 seconds have passed, then asks
 * for storage, location and phone permissions one at a time, each first explained by a dialog and
 * then requested from the system. Once all are granted and external storage is present, it either
 * tells the host activity the splash is done or, when hosted by MainActivity, runs the startup
 * work and a chain of update and notice dialogs before choosing the next screen. Five controllers
 * are created in onCreate and released in onDestroy. A set of boolean flags, four of them kept
 * across recreation, stops the timer, permission and dialog paths from running twice.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.launch;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.GooglePlayServicesUtil;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.RunningDataService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.auth.SyncManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.sync.SampleManager;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.PermissionsUtil;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.MainActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.runthrough.RunthroughActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setting.link.ServiceLinkActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.AppInfo;
import jp.co.draratro.smarttrainer.platform.util.storage.AppStorage;

/**
 * Receives button and dismiss callbacks from the dialogs it shows, because each dialog gets this
 * fragment as its target fragment; the dialog tag tells the callbacks which dialog is reporting.
 */
public class SplashFragment extends JogBaseFragment implements JogCommonDialogFragment.DialogListener {
    /**
     * The host activity, set only if it implements OnSplashCompletedListener and cleared on
     * detach. While it is null, preparationStart returns early and the delayed close is skipped.
     */
    OnSplashCompletedListener mListener;

    /**
     * When set, the next doPrelaunchProcess call first checks for Google Play services; the flag
     * is cleared as soon as it is read.
     */
    private boolean mIsGoogleServiceRequired;

    /**
     * The next four flags are filled by checkSettings. Each is cleared by doPrelaunchProcess just
     * before its dialog is shown, so the chain moves on to the next step on the following call.
     */
    private boolean mIsAppUpdateExist;
    private boolean mIsFwUpdateExist;
    private boolean mIsWhatsNewExist;
    private boolean mIs3rdPartyTokenExpired;
    /**
     * True only when the host is MainActivity; it decides whether start() runs the full setup or
     * just completes the splash.
     */
    private boolean mDoInitialCheck;
    /**
     * Set when an update or notice dialog is shown and cleared when one is dismissed; it keeps the
     * show methods from stacking a second dialog and keeps onResume from restarting preparation.
     */
    private boolean mIsDialogShowing;

    /**
     * mIsPausing lets a pending delayed close skip itself while the fragment is paused. mIsClosing
     * is set by setup so that later resumes do not run the startup again.
     */
    boolean mIsPausing;
    boolean mIsClosing;
    /**
     * True while the system permission prompt is pending or was denied. It makes preparationStart
     * return, because the prompt pauses and resumes this fragment.
     */
    private boolean mIsSystemRequestPermission = false;
    /**
     * Set when the denied-permission dialog (finish or open settings) is showing, so that
     * preparationStart does nothing more.
     */
    private boolean mIsPermissionDialog = false;
    /**
     * The first missing permission found by checkPermissions; an empty string means nothing is
     * missing.
     */
    private String mRequestPermissionString = null;
    /**
     * The permission dialog currently shown, or null; close() shows a new one only when this is
     * null.
     */
    private JogCommonDialogFragment mPermissionDialogFragment = null;
    /**
     * Set when external storage is missing; onResume then returns at once, so the error dialog
     * stays the last step.
     */
    private boolean mIsFinish = false;

    private RunningDataService mInitializeController;
    private SampleManager mSampleController;
    private ServerBridge mActionLogController;
    private SyncManager mSyncController;
    private AccountManager mAuthController;

    /**
     * Request codes handled in onActivityResult; REQUEST_GOOGLE_SERVICE_UPDATE is passed to the
     * Play services error dialog.
     */
    private static final int REQUEST_DEFAULT_SETTING = 1;
    private static final int REQUEST_GOOGLE_SERVICE_UPDATE = 2;
    private static final int REQUEST_LOG_DATA_PROGRESS = 4;

    /** Alert Dialog identifier : App update dialog */
    private static final String TAG_APP_UPDATE_DIALOG = "TAG_APP_UPDATE_DIALOG";
    /** Alert Dialog identifier : what's new (update information) dialog */
    private static final String TAG_APP_WHATS_NEW_DIALOG = "TAG_APP_WHATS_NEW_DIALOG";
    /** Alert Dialog identifier : third party service token is expired */
    private static final String TAG_SERVICE_LINK_EXPIRE_DIALOG = "TAG_SERVICE_LINK_EXPIRE_DIALOG";
    /** Alert Dialog identifier(Fragment): Device FW update dialog (DeviceVersionCheckDialogFragment) */
    private static final String TAG_FW_UPDATE_DIALOG = "TAG_FW_UPDATE_DIALOG";
    /** Alert Dialog identifier : Storage unavailable error */
    private static final String TAG_STORAGE_UNAVAILABLE_ERROR = "TAG_STORAGE_UNAVAILABLE_ERROR";
    /** Alert Dialog identifier : Permission dialog normal */
    private static final String TAG_DIALOG_PERMISSION = "TAG_DIALOG_PERMISSION";
    /** Alert Dialog identifier : Permission dialog closing */
    private static final String TAG_DIALOG_PERMISSION_FINISH_OR_OPEN = "TAG_DIALOG_PERMISSION_FINISH_OR_OPEN";

    /**
     * Keys for checkPermissions; the order of the array passed in is the order in which
     * permissions are asked.
     */
    private static final int PERMISSION_STORAGE_ID    = 0;
    private static final int PERMISSION_LOCATION_ID   = 1;
    private static final int PERMISSION_PHONE_ID      = 2;

    @Override
    protected void onLayoutInitializeCompleted() {
        super.onLayoutInitializeCompleted();

        if(mIsFinish) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);

        // Registering a listener makes the root view clickable, so taps on the splash are consumed
        // and do not reach views beneath it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each controller is initialised with the application context here and released in
        // onDestroy, so they live as long as this fragment.
        mInitializeController = new RunningDataService();
        mInitializeController.init(getApplicationContext());

        mSampleController = new SampleManager();
        mSampleController.init(getApplicationContext());

        mActionLogController = new ServerBridge();
        mActionLogController.init(getApplicationContext());

        mSyncController = new SyncManager();
        mSyncController.init(getApplicationContext());

        mAuthController = new AccountManager(getApplicationContext());
        mAuthController.init(getApplicationContext());

        // Must come after the auth controller is initialised, because it calls checkTokenStatus on
        // it; checkSettings later reads the expiry state it leaves.
        startBackgroundServerSync();
    }

    @Override
    public void onDestroy() {
        // The null checks cover the case where onCreate did not finish creating every controller.
        if(mInitializeController != null) {
            mInitializeController.release(getApplicationContext());
        }
        if(mSampleController != null) {
            mSampleController.release(getApplicationContext());
        }
        if(mActionLogController != null) {
            mActionLogController.release(getApplicationContext());
        }
        if(mSyncController != null) {
            mSyncController.release(getApplicationContext());
        }
        if(mAuthController != null) {
            mAuthController.release(getApplicationContext());
        }

        super.onDestroy();
    }

    /**
     * Reads the completion flags from a short-lived UserSettings and releases it before
     * navigating. Runthrough is checked first, so when both runthrough and setup are pending,
     * RunthroughActivity opens. In either of those cases the host activity is finished; only when
     * both are complete is the host notified through the listener.
     */
    protected void startNextActivity() {
        UserSettings settingsController = new UserSettings();
        settingsController.init(getApplicationContext());

        boolean isRunthroughNeeded = !settingsController.isRunthroughCompleted();
        boolean isSetupNeeded = !settingsController.isIswCompleted();

        settingsController.release(getApplicationContext());

        if(isRunthroughNeeded) {
            Intent intent = new Intent(getApplicationContext(), RunthroughActivity.class);
            // Tells RunthroughActivity that it was opened from the launch flow rather than from
            // elsewhere.
            intent.putExtra("KEY_IS_IN_ISW", true);
            startActivity(intent);
            getActivity().finish();
        } else if(isSetupNeeded) {
            startActivity(new Intent(getApplicationContext(), SetupActivity.class));
            getActivity().finish();
        } else {
            callonSplashCompleted();
        }
    }

    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);

        // Store activity as listener.
        if(activity instanceof OnSplashCompletedListener) {
            mListener = (OnSplashCompletedListener)activity;
        }

        // Only a MainActivity host gets the full startup check in start(); other hosts just get
        // onSplashCompleted.
        if(activity instanceof MainActivity) {
            mDoInitialCheck = true;
        }
    }

    @Override
    public void onDetach() {
        // Clearing the listener makes any pending delayed close skip itself, since its runnable
        // checks for a null listener.
        mListener = null;

        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the Play services update or the log data screen re-reads the update flags
        // from the controller and resumes the dialog chain. Returning from the default settings
        // screen goes straight to choosing the next screen.
        if(REQUEST_DEFAULT_SETTING == requestCode) {
            startNextActivity();
        } else if(REQUEST_GOOGLE_SERVICE_UPDATE == requestCode) {
            checkSettings();
            doPrelaunchProcess();
        } else if(REQUEST_LOG_DATA_PROGRESS == requestCode) {
            checkSettings();
            doPrelaunchProcess();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Callback for performing jobs for splash completing.
    private void callonSplashCompleted() {
        if(mListener != null) {
            mListener.onSplashCompleted();
        }
    }

    private void startBackgroundServerSync(){
        mAuthController.checkTokenStatus(getApplicationContext());
    }

    /**
     * Each call shows at most one dialog and returns. Dismissing that dialog calls back into this
     * method, so the steps run in a fixed order: Play services, app update, firmware update,
     * what's new, expired service link, then the next screen. For example, with only the what's
     * new and link flags set, the first call shows what's new, its dismissal shows the link
     * dialog, and that dismissal calls startNextActivity.
     */
    public void doPrelaunchProcess() {

        if(mIsGoogleServiceRequired) {
            mIsGoogleServiceRequired = false;

            // getErrorDialog returns null when there is nothing to resolve, and the chain then
            // falls through to the update checks in the same call. Cancelling the dialog re-enters
            // this method, and since the flag was already cleared it continues from the app update
            // check.
            int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(result, getActivity(), REQUEST_GOOGLE_SERVICE_UPDATE, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    doPrelaunchProcess();
                }
            });
            if(dialog != null) {
                dialog.show();
                return;
            }
        }

        if(mIsAppUpdateExist) {
            mIsAppUpdateExist = false;
            showAppUpdateDialog();
        } else if(mIsFwUpdateExist) {
            mIsFwUpdateExist = false;
            showFwUpdateDialog();
        } else if(mIsWhatsNewExist) {
            mIsWhatsNewExist = false;
            showWhatsNewDialog();
        } else if(mIs3rdPartyTokenExpired) {
            mIs3rdPartyTokenExpired = false;
            showLinkExpireDialog();
        } else {
            startNextActivity();
        }
    }

    /**
     * Called when a dialog shown by this fragment is dismissed.
     * @param tag The tag of the dismissed dialog.
     */
    @Override
    public void onDialogDismiss(String tag) {
        // Only the normal permission dialog leaves mIsDialogShowing as it is. Dismissing any other
        // dialog frees the slot so that the next dialog in the chain can be shown.
        if(!tag.equals(TAG_DIALOG_PERMISSION)) {
            mIsDialogShowing = false;
        }

        if(tag.equals(TAG_APP_UPDATE_DIALOG) || tag.equals(TAG_FW_UPDATE_DIALOG)) {
            doPrelaunchProcess();
        } else if(tag.equals(TAG_APP_WHATS_NEW_DIALOG)) {
            // Records the current version code as the shown version so that checkSettings does not
            // flag what's new again on later launches.
            mInitializeController.setWhatsNewShownVersion(AppInfo.getVersionCode(getActivity()));
            doPrelaunchProcess();
        } else if(TAG_SERVICE_LINK_EXPIRE_DIALOG.equals(tag)) {
            // Clears the stored expiry before the chain continues, so the next checkSettings does
            // not report it again.
            mAuthController.clearTokenExpired();
            doPrelaunchProcess();
        }
    }

    @Override
    public void onDialogCancel(String tag) {

    }

    /**
     * Positive-button actions: update opens the store page, the denied-permission and storage
     * error dialogs finish the host, the normal permission dialog starts the system request, and
     * the link dialog opens ServiceLinkActivity.
     */
    @Override
    public void onPositiveButtonClick(String tag) {
        switch(tag) {
            case TAG_APP_UPDATE_DIALOG:
                Uri uri = AppInfo.getStoreUrl(getApplicationContext());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case TAG_DIALOG_PERMISSION_FINISH_OR_OPEN:
            case TAG_STORAGE_UNAVAILABLE_ERROR:
                getActivity().finish();
                break;
            case TAG_DIALOG_PERMISSION:
                onPermissionDialogResult();
                break;
            case TAG_SERVICE_LINK_EXPIRE_DIALOG:
                // Start link agreement flow
                startActivity(new Intent(getApplicationContext(), ServiceLinkActivity.class));
                break;

            case TAG_FW_UPDATE_DIALOG:
                // Do not close application when there is FW update.
            default:
                break;
        }
    }

    @Override
    public void onNegativeButtonClick(String tag) {
        switch(tag) {
            case TAG_DIALOG_PERMISSION_FINISH_OR_OPEN:
                // Closes the denied-permission dialog and resets the system request flag before
                // leaving for the settings screen.
                if(mPermissionDialogFragment != null) {
                    mPermissionDialogFragment.dismiss();
                    mPermissionDialogFragment = null;
                }

            	// Reset flag.
            	mIsSystemRequestPermission = false;

                Intent intent = new Intent();
                // Opens this app's details page in system settings, where the user can grant the
                // denied permission by hand; the data URI names this package.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNeutralButtonClick(String tag) {

    }

    /**
     * Display Alert for update application
     */
    private void showAppUpdateDialog() {
        // Every show method below is guarded by mIsDialogShowing and sets it after showing, so
        // only one chain dialog is shown at a time.
        if(!mIsDialogShowing) {
            JogCommonDialogFragment dialog = new JogCommonDialogFragment();
            dialog.setButtonCount(2);
            dialog.setPositiveButtonTextId(R.string.id_txt_btn_update);
            dialog.setNegativeButtonTextId(R.string.id_txt_btn_skip);
            dialog.setMessage(R.string.id_txt_update_smash_conf);
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), TAG_APP_UPDATE_DIALOG);

            mIsDialogShowing = true;
        }
    }

    /**
     * Display Alert for update information of application
     */
    private void showWhatsNewDialog() {
        if(!mIsDialogShowing) {
            UpdateInfoDialogFragment dialog = new UpdateInfoDialogFragment();
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), TAG_APP_WHATS_NEW_DIALOG);

            mIsDialogShowing = true;
        }
    }

    /**
     * Display Alert for linked service token expired
     */
    private void showLinkExpireDialog() {
        if(!mIsDialogShowing) {
            JogCommonDialogFragment dialog = new JogCommonDialogFragment();
            dialog.setButtonCount(2);
            dialog.setPositiveButtonTextId(R.string.id_txt_btn_yes);
            dialog.setNegativeButtonTextId(R.string.id_txt_btn_no);
            dialog.setMessage(R.string.id_txt_linking_service_token_expired);
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), TAG_SERVICE_LINK_EXPIRE_DIALOG);

            mIsDialogShowing = true;
        }
    }

    /**
     * Display Alert for update firmwares
     */
    private void showFwUpdateDialog() {
        if(!mIsDialogShowing) {
            DeviceVersionCheckDialogFragment dialog = new DeviceVersionCheckDialogFragment();
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), TAG_FW_UPDATE_DIALOG);

            mIsDialogShowing = true;
        }
    }

    /**
     * Sends a broadcast with a custom sync action on the application context; whatever handles the
     * sync listens for that action.
     */
    private void sync() {
        Intent intent = new Intent();
        intent.setAction("jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService.SYNC");
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Check all settings for available updating UI.
     */
    public void checkSettings() {
        // Check application update
        if(mInitializeController.isAppUpdateAvailable()) {
            mIsAppUpdateExist = true;
        }

        // Check firmware update
        if(mInitializeController.isFirmwareUpdateAvailable()) {
            mIsFwUpdateExist = true;
        }

        // Check what's new information
        boolean isNewVersion = mInitializeController.getWhatsNewShownVersion() < UpdateInfoDialogFragment.getShowVersion();
        if(isNewVersion) {
            mIsWhatsNewExist = true;
        }

        // Check linked service token, as the last start found it
        mIs3rdPartyTokenExpired = mAuthController.isTokenExpired();
    }

    /**
     * Error dialog for storage unmounted
     */
    private void storageErrorDialog(){
        // A single-button dialog whose positive button finishes the host activity; it is the end
        // of the launch when storage is missing.
        JogCommonDialogFragment dialog = new JogCommonDialogFragment();
        dialog.setButtonCount(1);
        dialog.setMessage(R.string.id_txt_err_cannot_launch_app);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), TAG_STORAGE_UNAVAILABLE_ERROR);
    }

    /**
     * Prepares the workout database. If no controller exists, a temporary one is created, used and
     * released at once; otherwise the controller from onCreate is reused and stays open until
     * onDestroy.
     */
    private void initDB(){
        if(mInitializeController == null){
            mInitializeController = new RunningDataService();
            mInitializeController.init(getApplicationContext());
            mInitializeController.prepareWorkout(getApplicationContext());
            mInitializeController.release(getApplicationContext());
        }
        else {
            mInitializeController.prepareWorkout(getApplicationContext());
        }
    }

    private void extractAssets(){
        mInitializeController.copySpeechAssets(getApplicationContext());
    }

    private void postLunched() {
        mActionLogController.start(getApplicationContext());
    }

    private void setTimer() {
        mInitializeController.scheduleAlarms(getApplicationContext());
    }

    private static final int SPLASH_DURATION = 2500;
    private long mStartTime;

    /**
     * Close the splash once the splash duration has passed since resume.
     */
    final void preparationStart() {

        // Memo for ignoring operation, if the system dialog launch while resuming this view.
        if (mIsSystemRequestPermission) {
            // Ignore the preparation, the view will restart after dialog finished.
            return;
        }
        // Memo for ignoring operation, if the close process execute
        if (mIsClosing) {
            return;
        }
        // Memo for ignoring operation, if the listener not set to this object.
        if (mListener == null) {
            return;
        }

        if (mIsPermissionDialog) {
            // no Operation after the permission dialog displayed.
            return;
        }

        long currentTime = System.currentTimeMillis();
        if (SPLASH_DURATION <= currentTime - mStartTime) {
            if (!mIsPausing) {
                close();
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // State can change during the delay, so pausing, the listener and the closing
                    // flag are checked again before closing.
                    if (!mIsPausing && mListener != null && !mIsClosing) {
                        close();
                    }
                }
            }, SPLASH_DURATION - (System.currentTimeMillis() - mStartTime));
        }
    }

    final void close() {
        // The three permissions are checked in a fixed order (storage, location, phone), and the
        // first missing one is stored for onPermissionDialogResult to request.
        String RequestPermission = checkPermissions(new int[] {
                PERMISSION_STORAGE_ID,
                PERMISSION_LOCATION_ID,
                PERMISSION_PHONE_ID
        });
        mRequestPermissionString = RequestPermission;

        if (RequestPermission.isEmpty()) {
            start();
        } else {
            // A permission dialog may already be up when close is reached a second time; it is
            // shown only once.
            if (mPermissionDialogFragment == null) {
                showPermissionDialog(true);
            }
        }
    }

    /**
     * Get the key of unset permissions
     * @param runTargetPermission single or continuous key of permissions(PERMISSION_XXXX_ID)
     * @return return the first value(unset permission key) of runtime permission, return empty when nothing run time permission needed.
     */
    private String checkPermissions(final int[] runTargetPermission) {
        // The loop stops at the first missing permission, so at most one name is returned. With
        // storage granted and location missing, it returns ACCESS_FINE_LOCATION and phone is never
        // checked. Unknown keys are skipped, and an empty result means all are granted.
        String StringRequestPermission = "";
        for (int key : runTargetPermission) {
            switch (key) {
                case PERMISSION_STORAGE_ID:
                    if (!PermissionsUtil.storagePermissionCheck(getApplicationContext())) {
                        StringRequestPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    }
                    break;
                case PERMISSION_LOCATION_ID:
                    if (!PermissionsUtil.locationPermissionCheck(getApplicationContext())) {
                        StringRequestPermission = Manifest.permission.ACCESS_FINE_LOCATION;
                    }
                    break;
                case PERMISSION_PHONE_ID:
                    if (!PermissionsUtil.phonePermissionCheck(getApplicationContext())) {
                        StringRequestPermission = Manifest.permission.READ_PHONE_STATE;
                    }
                    break;
                default:
                    break;
            }
            if (!StringRequestPermission.isEmpty()) {
                break;
            }
        }
        return StringRequestPermission;
    }

    /**
     * The normal dialog has one OK button that leads to the system request. The other form is used
     * after a denial: OK finishes the host, while the settings button opens the app's details
     * page.
     */
    private void showPermissionDialog(boolean isNormalDlg) {
        mPermissionDialogFragment = new JogCommonDialogFragment();
        mPermissionDialogFragment.setMessage(R.string.id_txt_permission_check);
        mPermissionDialogFragment.setTargetFragment(this, 0);
        if(isNormalDlg){
            mPermissionDialogFragment.setButtonCount(1);
            mPermissionDialogFragment.setPositiveButtonTextId(R.string.id_txt_btn_ok);
            mPermissionDialogFragment.show(getFragmentManager(), TAG_DIALOG_PERMISSION);
        } else {
            // flag for ignoring operation, if the permission dialog displayed.
            mIsPermissionDialog = true;
            mPermissionDialogFragment.setButtonCount(2);
            mPermissionDialogFragment.setNegativeButtonTextId(R.string.id_txt_drawer_settings);
            mPermissionDialogFragment.setPositiveButtonTextId(R.string.id_txt_btn_ok);
            mPermissionDialogFragment.show(getFragmentManager(), TAG_DIALOG_PERMISSION_FINISH_OR_OPEN);
        }
    }

    /**
     * Sets the flag before requesting, because the system prompt pauses and resumes this fragment,
     * and onResume must not start the splash timer again. Only the one permission stored by close
     * or the previous result is requested.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void onPermissionDialogResult() {
        // Memo for ignoring operation, if the system dialog launch.
        mIsSystemRequestPermission = true;
        requestPermissions(new String[]{mRequestPermissionString}, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Clears the stored permission and the explanatory dialog before looking at the outcome,
        // since the next step either requests again or shows a different dialog.
        mRequestPermissionString = "";
        if (mPermissionDialogFragment != null) {
            mPermissionDialogFragment.dismiss();
            mPermissionDialogFragment = null;
        }
        // An empty result means the request was interrupted; the flag is reset so the next resume
        // runs preparation and asks again.
        if (permissions.length == 0) {
            mIsSystemRequestPermission = false;
            return;
        }
        // Any denial shows the finish-or-settings dialog and keeps mIsSystemRequestPermission set,
        // so preparation stays suspended.
        switch (permissions[0]) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog(false);
                    return;
                }
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog(false);
                    return;
                }
                break;
            case Manifest.permission.READ_PHONE_STATE:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog(false);
                    return;
                }
                break;
            default:
                break;
        }
        // After a grant, all three are checked again. If another is missing, it is requested
        // straight away without the explanatory dialog; for example, granting storage with
        // location still missing leads directly to the location prompt.
        mRequestPermissionString = checkPermissions(new int[] {
                PERMISSION_STORAGE_ID,
                PERMISSION_LOCATION_ID,
                PERMISSION_PHONE_ID
        });
        if (mRequestPermissionString.isEmpty()) {
            // Memo for start the preparationStart after the permission process completed.
            mIsSystemRequestPermission = false;
            start();
        } else {
            onPermissionDialogResult();
        }
    }

    private void start() {
        // Check the unmount storage
        if(AppStorage.getExternalFilesDirectory(getApplicationContext())==null){
            mIsFinish = true;
            storageErrorDialog();
            return;
        }
        // Hosts other than MainActivity skip setup and the dialog chain and are told at once that
        // the splash is done.
        if(!mDoInitialCheck) {
            callonSplashCompleted();
            return;
        }
        setup();
    }

    public void setup() {
        // Setting closing first makes any pending delayed close, and preparation on later resumes,
        // return early. The steps that follow start action logging, schedule alarms, prepare the
        // database, copy speech assets, read the update flags and start the dialog chain. The sync
        // broadcast is sent after the chain starts, whether a dialog is showing or the next screen
        // has already been opened.
        setClosing(true);
        postLunched();
        setTimer();
        initDB();
        extractAssets();
        checkSettings();
        doPrelaunchProcess();
        sync();
    }

    public void setClosing(boolean isClosing) {
        mIsClosing = isClosing;
    }

    public void setIsPermissionDialog(boolean isPermissionDialog) {
        mIsPermissionDialog = isPermissionDialog;
    }

    @Override
    public void onPause() {
        mIsPausing = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        mIsPausing = false;
        // The splash duration is measured from each resume, so coming back to the fragment
        // restarts the 2.5 second wait.
        mStartTime = System.currentTimeMillis();
        super.onResume();
        if (mIsFinish) {
            return;
        }
        // A non-MainActivity host starts preparation right away. A MainActivity host waits 500 ms,
        // and skips preparation while a chain dialog is up, so returning from the store or
        // ServiceLinkActivity does not restart the flow.
        if (!mDoInitialCheck) {
            preparationStart();
        } else if (mDoInitialCheck && !mIsDialogShowing) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    preparationStart();
                }
            }, 500);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These flags are saved here and restored in onViewStateRestored, so a recreated fragment
        // neither reruns setup nor restarts preparation under a pending prompt or dialog.
        outState.putBoolean("mIsSystemRequestPermission", mIsSystemRequestPermission);
        outState.putBoolean("mIsClosing", mIsClosing);
        outState.putBoolean("mIsDialogShowing", mIsDialogShowing);
        outState.putBoolean("mIsPermissionDialog", mIsPermissionDialog);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            mIsSystemRequestPermission = savedInstanceState.getBoolean("mIsSystemRequestPermission");
            mIsClosing = savedInstanceState.getBoolean("mIsClosing");
            mIsDialogShowing = savedInstanceState.getBoolean("mIsDialogShowing");
            mIsPermissionDialog = savedInstanceState.getBoolean("mIsPermissionDialog");
        }
    }

    /**
     * Implemented by the host activity; onSplashCompleted is called through callonSplashCompleted
     * when the host is not MainActivity, or once runthrough and setup are both complete.
     */
    public interface OnSplashCompletedListener {

        /**
         * Called when the splash has completed.
         */
        void onSplashCompleted();

        void onDestroyDialog();
    }
}
