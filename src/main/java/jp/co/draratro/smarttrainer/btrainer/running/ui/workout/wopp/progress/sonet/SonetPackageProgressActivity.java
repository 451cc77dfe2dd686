/*
 * Shows progress for one workout plan package by reading the first workout's settings from the
 * package's plan JSON, building a FatBurnWorkout or TimeWorkout from them and handing it to the
 * sync button fragment for transfer. refreshView calls setWorkout to rebuild the workout, and for
 * fat-burn workouts it asks for a device when none is registered. updateWorkout later re-applies
 * the user's tempo settings to the same workout when the tempo setting changes or a sync is
 * requested. mWorkout and mWorkoutType are shared state: setWorkout fills them, and updateWorkout
 * and updateMenuItem read them, so setWorkout has to succeed first. An optional "return_url" extra
 * is opened when the user leaves or asks for another plan.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.sonet;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SessionStore;
import jp.co.draratro.smarttrainer.btrainer.running.auth.DeviceFeatureChecker;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.FatBurnWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.TimeWorkout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutGoalType;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.alert.ErrorMessageDelegate;
import jp.co.draratro.smarttrainer.btrainer.running.ui.jog.device.DeviceJogActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.jog.standalone.sonet.SonetStandAloneJogActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.ConductDeviceDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop.MusicTempoDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop.MusicTempoMatchSettingDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop.OnMusicTempoSettingChangedListener;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.PackagePlanFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.PackageProgressActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.asics.AxPackagePlanFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.AppInfo;
import jp.co.draratro.smarttrainer.btrainer.running.util.HeartRateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.LocaleUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.ServiceAvailability;
import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.store.KeyValueStore;
import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

/**
 * Workout package progress activity for wopp.
 */
public class SonetPackageProgressActivity extends PackageProgressActivity implements
        OnMusicTempoSettingChangedListener {

    private static final String TAG = SonetPackageProgressActivity.class.getSimpleName();

    /**
     * Tag of the device-unregistered dialog; onPositiveButtonClick matches it to drop the dialog
     * reference and leave the screen.
     */
    protected static final String TAG_DEVICE_UNREGISTERED = "TAG_DEVICE_UNREGISTERED";

    /**
     * Filled by setWorkout; updateWorkout casts it to FatBurnWorkout whenever mWorkoutType is
     * FAT_BURN, so the two fields must describe the same workout.
     */
    private Workout mWorkout;
    private WorkoutType mWorkoutType;

    /**
     * Supplies the plan JSON for the current package ID.
     */
    private SessionStore mWorkoutPlanPackageAccessor;
    private UserSettings mJogConfigureController;
    /**
     * Asked in refreshView whether a device is registered; released and set to null in onDestroy.
     */
    private DeviceFeatureChecker mDeviceCheckController;

    /**
     * Non-null while the device-unregistered dialog is shown, so repeated refreshView calls don't
     * open a second copy.
     */
    ConductDeviceDialogFragment mDeviceDialog;
    /**
     * Saved in onPrepareOptionsMenu so updateMenuItem can toggle items after a refresh; while it
     * is null, updateMenuItem does nothing.
     */
    private Menu mOptionsMenu;
    /**
     * Read from the "return_url" extra; when it is set, back navigation and the another-plan item
     * open it.
     */
    private String mReturnUrl;

    /**
     * Kept so that a device connect or disconnect can close an open tempo dialog.
     */
    private MusicTempoDialogFragment mMusicTempoDlg = null;

    /**
     * The reference is cleared even when no dialog exists, so repeated calls are harmless.
     */
    private void dismissMusicTempoDialog() {
        if (mMusicTempoDlg != null) {
            mMusicTempoDlg.dismiss();
        }
        mMusicTempoDlg = null;
    }

    /**
     * Each malformed step shows the training-menu error dialog and stops, leaving mWorkout as it
     * was, although mWorkoutType may already hold the newly parsed value. Expected shape: a
     * "Workout" array whose first element has a "Setting" store with WorkoutType, TargetType and
     * TargetValue strings.
     */
    private void setWorkout() {

        final String planStoreString = mWorkoutPlanPackageAccessor
                        .getPlanJson(getCurrentWorkoutPlanPackage());

        final JsonKeyValueStore store = new JsonKeyValueStore(planStoreString);
        if (store.isNull()) {
            // Invalidate json store
            showWorkoutErrorDialog();
        } else {
            // Only the first element of the "Workout" array is used; any further elements are
            // ignored.
            final KeyValueStore[] workoutList = store.getStoreArray("Workout");

            if (workoutList == null || workoutList.length == 0) {
                // Invalidate json store
                showWorkoutErrorDialog();
            } else {
                final KeyValueStore settingstore = workoutList[0].getStore("Setting");
                if (settingstore == null) {
                    // Invalidate json store
                    showWorkoutErrorDialog();
                } else {

                    mWorkoutType = WorkoutType.fromLabel(settingstore.getString("WorkoutType"));
                    final WorkoutGoalType workoutTargetType = WorkoutGoalType
                            .fromLabel(settingstore.getString("TargetType"));

                    // Both labels must map to known enum values; an unknown label in either one
                    // rejects the whole plan.
                    if (mWorkoutType == null || workoutTargetType == null) {
                        // Invalidate json store
                        showWorkoutErrorDialog();
                    } else {

                        // TargetValue is stored as a string, so a value such as "30.5" fails
                        // parseInt and returns here before any workout is built or sent.
                        int targetValue = 0;
                        try {
                            targetValue = Integer.parseInt(settingstore
                                    .getString("TargetValue"));
                        } catch (Exception e) {
                            // Invalidate json store
                            showWorkoutErrorDialog();
                            return;
                        }

                        switch (mWorkoutType) {
                            case FAT_BURN:
                                // A fat-burn workout gets heart-rate bounds from the user's
                                // maximum and resting rates. Its tempo is that heart-rate range
                                // scaled by the workout's high ratio when heart-rate music tempo
                                // is enabled, and 0 otherwise.
                                FatBurnWorkout workoutF = new FatBurnWorkout();
                                RunningSession userInfo = getJogApplication().getUserDataHolder()
                                        .getUserInfo();
                                workoutF.setBounds(userInfo.getMaxHeartRate(),
                                        userInfo.getRestingHeartRate());
                                if (mJogConfigureController.isHeartRateMusicTempo()) {
                                    int highTargetHeartRate = HeartRateUtils
                                            .scaleHeartRate(userInfo.getMaxHeartRate(),
                                                    userInfo.getRestingHeartRate(),
                                                    workoutF.getHighRatio());
                                    workoutF.setTempo(highTargetHeartRate);
                                } else {
                                    workoutF.setTempo(0);
                                }
                                workoutF.setTargetType(workoutTargetType);
                                workoutF.setTargetValue((double) targetValue);
                                mWorkout = workoutF;
                                break;
                            case TIME:
                                // A time workout takes only the target value and the default music
                                // tempo; the parsed TargetType is not applied to it.
                                TimeWorkout workoutT = new TimeWorkout();
                                workoutT.setTargetValue((double) targetValue);
                                workoutT.setTempo(mJogConfigureController.getDefaultMusicTempo());
                                mWorkout = workoutT;
                                break;
                            // Any other type, such as PACE or HEALTH, is treated as an invalid
                            // plan and nothing is sent to the sync fragment.
                            default:
                                showWorkoutErrorDialog();
                                return;
                        }
                        ((SonetDeviceSyncButtonFragment) mSyncButtonFragment)
                                .setNativeWorkout(mWorkout,
                                        getCurrentWorkoutPlanPackage());
                        // After the new workout is pushed, the transfer status is refreshed so the
                        // sync button reflects it.
                        mSyncButtonFragment.updateTransferStatus();
                    }
                }
            }
        }
    }

    private void showWorkoutErrorDialog() {
        ErrorMessageDelegate.showTrainingMenuInvalidError(this);
    }

    private void updateMenuItem() {
        if (mOptionsMenu != null) {
            // These four types show the all-songs item instead of the tempo picker; every other
            // type, such as TIME, shows the tempo picker.
            if (mWorkoutType == WorkoutType.PACE || mWorkoutType == WorkoutType.FAT_BURN
                    || mWorkoutType == WorkoutType.HEALTH
                    || mWorkoutType == WorkoutType.STAMINA) {
                mOptionsMenu.findItem(R.id.action_select_tempo).setVisible(false);
                mOptionsMenu.findItem(R.id.action_select_all_songs).setVisible(true);
            } else {
                mOptionsMenu.findItem(R.id.action_select_tempo).setVisible(true);
                mOptionsMenu.findItem(R.id.action_select_all_songs).setVisible(false);
            }
        }
	}

    /**
     * Re-applies the current user tempo settings to the existing mWorkout without re-reading the
     * JSON. It needs mWorkoutType and mWorkout from a successful setWorkout; the same FAT_BURN and
     * TIME rules apply, and any other type shows the error dialog without sending anything.
     */
    private void updateWorkout() {

            switch (mWorkoutType) {
                case FAT_BURN:
                    RunningSession userInfo = getJogApplication().getUserDataHolder()
                            .getUserInfo();
                    ((FatBurnWorkout)mWorkout).setBounds(
                            userInfo.getMaxHeartRate(),
                            userInfo.getRestingHeartRate());
                    if (mJogConfigureController.isHeartRateMusicTempo()) {
                        int highTargetHeartRate = HeartRateUtils
                                .scaleHeartRate(
                                        userInfo.getMaxHeartRate(),
                                        userInfo.getRestingHeartRate(),
                                        ((FatBurnWorkout)mWorkout).getHighRatio());
                        mWorkout.setTempo(highTargetHeartRate);
                    } else {
                        mWorkout.setTempo(0);
                    }
                    break;
                case TIME:
                    mWorkout.setTempo(
                            mJogConfigureController.getDefaultMusicTempo());
                    break;
                default:
                    showWorkoutErrorDialog();
                    return;
            }

            ((SonetDeviceSyncButtonFragment) mSyncButtonFragment)
                .setNativeWorkout(mWorkout, getCurrentWorkoutPlanPackage());

            mSyncButtonFragment.updateTransferStatus();
    }

    @Override
    protected PackagePlanFragment createPackagePlanFragment() {
        // The plan fragment used here is the Ax variant.
        return new AxPackagePlanFragment();
    }

    @Override
    protected String getCurrentWorkoutPlanPackage() {
        // The package ID comes from the first package in the list for the default locale and
        // creator "Creator0003", so this needs at least one such package in the list.
        return ((WorkoutPlanPackage) mPackageController
                .getItemList(LocaleUtils.getDefaultLocale(),
                        "Creator0003").get(0)).getPackageId();
    }

    @Override
    protected Class<?> getJogClass(boolean isDeviceConnected) {
        // A connected device runs the jog on the device activity; otherwise the standalone jog
        // activity is used.
        if (isDeviceConnected) {
            return DeviceJogActivity.class;
        } else {
            return SonetStandAloneJogActivity.class;
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_package_progress_sonet;
    }

    @Override
    protected int getOptionMenuResourceId() {
        return R.menu.workout_package_sonet;
    }

    @Override
    public void onBackPressed() {
        Logger2.debugWithTag(TAG, "onBackPressed mReturnUrl=" + mReturnUrl);
        // The return URL is opened first, and the activity is still finished through
        // super.onBackPressed.
        if (mReturnUrl != null){
            AppInfo.openUrl(this, mReturnUrl);
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWorkoutPlanPackageAccessor = ManagerProvider
                .getSessionStore(getApplicationContext());

        // Both helpers are initialised with the application context and released with the same
        // context in onDestroy.
        mJogConfigureController = new UserSettings();
        mJogConfigureController.init(getApplicationContext());
        mDeviceCheckController = new DeviceFeatureChecker();
        mDeviceCheckController.init(getApplicationContext());

        mReturnUrl = getIntent().getStringExtra("return_url");
    }

    @Override
    protected void onDestroy() {
        mJogConfigureController.release(getApplicationContext());
        mDeviceCheckController.release(getApplicationContext());
        mDeviceCheckController = null;
        super.onDestroy();
    }

    @Override
    protected void onDeviceConnected() {

        // 音楽テンポ設定を閉じる
        dismissMusicTempoDialog();

        super.onDeviceConnected();
    }

    @Override
    protected void onDeviceDisconnected() {

        // 音楽テンポ設定を閉じる
        dismissMusicTempoDialog();

        super.onDeviceDisconnected();
    }

    @Override
    public void onMusicTempoSettingChanged() {
        // updateWorkout already refreshes the transfer status, so it is refreshed a second time
        // here.
        updateWorkout();
        mSyncButtonFragment.updateTransferStatus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the return URL from the activity's current intent.
        mReturnUrl = getIntent().getStringExtra("return_url");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_select_tempo:
                // The tempo dialog is filled with the BPM list held by the sync fragment, and its
                // reference is kept so connection changes can close it.
                mMusicTempoDlg = new MusicTempoDialogFragment();
                mMusicTempoDlg
                        .setMusicBpmList(mSyncButtonFragment.getMusicBpmList());
                mMusicTempoDlg.show(getFragmentManager(), "");
                break;
            case R.id.action_select_all_songs:
                final MusicTempoMatchSettingDialogFragment musicTempoDialog = new MusicTempoMatchSettingDialogFragment();
                musicTempoDialog.show(getFragmentManager(), "");
                break;
            case R.id.action_another_plan:
                // Opens the return URL and falls back to the other-plans screen when there is no
                // URL or it cannot be opened. Returns false without calling super.
                if(mReturnUrl != null){
                    if(!AppInfo.openUrl(this, mReturnUrl)){
                        ServiceAvailability.showOtherPlans(this);
                    }
                }else{
                    ServiceAvailability.showOtherPlans(this);
                }
                return false;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPositiveButtonClick(String tag) {
        // Confirming the device-unregistered dialog clears its reference, so a later refresh can
        // show it again, and then leaves the screen just as the invalid-plan error dialog does.
        if (tag.equals(TAG_DEVICE_UNREGISTERED)) {
            mDeviceDialog = null;
            onBackPressed();
        } else if ("error_dialog_training_menu_invalid".equals(tag)) {
            onBackPressed();
        } else {
            super.onPositiveButtonClick(tag);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is kept for updateMenuItem, which runs now and again on every refreshView.
        mOptionsMenu = menu;
        updateMenuItem();

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSyncRequested() {
        // The workout is updated before the base sync so that the transfer carries the current
        // tempo settings.
        updateWorkout();
        super.onSyncRequested();
    }

    @Override
    protected void onUIInitializeCompleted() {
        super.onUIInitializeCompleted();

        // 日付表示
        final Fragment f = mAdapter.getItem(0);
        final View parent = f.getView();
        parent.findViewById(R.id.textViewDay).setVisibility(View.INVISIBLE);
        parent.findViewById(R.id.textViewTotal).setVisibility(View.INVISIBLE);
        parent.findViewById(R.id.textViewHeader).setVisibility(View.INVISIBLE);
        parent.findViewById(R.id.textViewDate).setVisibility(View.INVISIBLE);

        // The bottom description uses the Sonet text color and the target plan's default
        // description.
        final TextView bottomView = (TextView) findViewById(R.id.bottom_description);
        bottomView.setTextColor(getResources().getColor(R.color.color_workout_description_sonet));
        bottomView.setText(((PackagePlanFragment)f).getTargetWorkoutPlan().getDefaultDescription());
    }

    @Override
    protected void refreshView() {
        // トレーニングメニューから値を取得
        setWorkout();

        super.refreshView();
        if (mWorkoutType == WorkoutType.FAT_BURN) {
              // デバイス確認
              if (!mDeviceCheckController.isDeviceRegisted()) {
                  if (mDeviceDialog == null) {
                      mDeviceDialog = new ConductDeviceDialogFragment();
                      mDeviceDialog
                              .setTitle(R.string.id_txt_premium_content_ttl);
                      mDeviceDialog
                              .setMessage(R.string.id_txt_premium_content_dsc);
                      mDeviceDialog.show(this.getFragmentManager(), TAG_DEVICE_UNREGISTERED);
                  }
              }
          }
          updateMenuItem();
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // The base action bar is replaced with a transparent black one that has an empty title.
        setupTransparentBlackActionBar();
        setActionBarTitle("");
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
        // The progress bar is hidden once the base view setup has finished.
        mProgressBar.setVisibility(View.GONE);
    }
}
