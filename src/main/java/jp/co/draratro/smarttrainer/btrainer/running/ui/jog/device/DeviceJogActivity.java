/*
 * Runs the jog screen for a workout driven by a connected device, using a WorkoutController as the
 * device controller and a DeviceJogHandler that turns device messages into screen updates. While
 * the activity is in the foreground, the handler's processMessage calls the matching state method
 * directly. While it is paused, handleMessageOnPause only records flags and the last elapsed time,
 * and onResume replays them through setupProcessingStatusOnResume. When the device service binds
 * and the activity has not been paused, setupProcessingStatus rebuilds the screen from the
 * controller's current RunState. A disconnect adds a click-catching view to the drawer layout, and
 * the disconnect dialog's buttons decide between waiting for reconnection and returning to
 * MainActivity.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog.device;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.RunningDeviceController;
import jp.co.draratro.smarttrainer.btrainer.running.auth.WorkoutController;
import jp.co.draratro.smarttrainer.btrainer.running.auth.WorkoutControl;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.RunState;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationCategory;
import jp.co.draratro.smarttrainer.btrainer.running.ui.alert.ErrorMessageDelegate;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity.JogDeviceHandler;
import jp.co.draratro.smarttrainer.btrainer.running.ui.jog.BaseJogActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.jog.BaseJogActivity.JogHandler;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.MainActivity;
import jp.co.draratro.smarttrainer.platform.device.DeviceProfile;
import jp.co.draratro.smarttrainer.platform.device.DeviceInfo;
import jp.co.draratro.smarttrainer.platform.notification.NotificationHelper;

public class DeviceJogActivity extends BaseJogActivity {

    /**
     * Tag for the dialog shown on a start error; its positive button finishes this activity.
     */
    private static final String TAG_WORKOUT_ERROR_DIALOG = "workout_error_dialog";

    /**
     * Tag shared by the stop, pause and resume error dialogs; onPositiveButtonClick has no case
     * for it, so it reaches the base class.
     */
    private static final String TAG_WORKOUT_OPERATION_ERROR_DIALOG = "workout_operation_error_dialog";

    /**
     * Tag of the disconnect dialog, matched in the cancel, dismiss, positive and negative button
     * callbacks.
     */
    private static final String TAG_DISCONNECT_DIALOG = "disconnect_dialog";

    /**
     * Used only when the controller returns no user profile; then it is passed as the max heart
     * rate to the progress fragment.
     */
    private static final int DEFAULT_MAX_HEART_RATE = 160;

    /**
     * Used only when the controller returns no user profile; then it is passed as the resting
     * heart rate to the progress fragment.
     */
    private static final int DEFAULT_RESTING_HEART_RATE = 50;

    /**
     * Set whenever a warm-up state is seen, live, paused or during onPause. READY later consumes
     * it to refresh the log view once. While it is set, a READY received during onPause also
     * counts as a workout change.
     */
    private boolean mIsPrevWorkoutWarmUp = false;

    /**
     * Set by the pause-path handlers; onResume replays the controller state once through
     * setupProcessingStatusOnResume and then clears it.
     */
    private boolean mIsWorkoutStateChange = false;

    /**
     * Set by onWorkoutPaused and cleared when resuming; it decides whether the resume path calls
     * onWorkoutResumed before entering a running state.
     */
    private boolean mIsWorkoutPaused = false;

    /**
     * Last elapsed time received while paused. onResume applies it only when it is greater than 0
     * and then resets it to 0, so 0 means nothing is pending.
     */
    private long mElapsedTimeOnPause;

    /**
     * Set by a PRESTART received during onPause, or by a READY received during onPause after a
     * warm-up. It triggers one log view refresh on resume.
     */
    private boolean mIsWorkoutChange = false;

    /**
     * Set in onPause. It is cleared in onDeviceServiceBound only when the device is connected and
     * a workout is running. While it is true, binding skips the screen rebuild and leaves it to
     * onResume.
     */
    private boolean mIsOnPause = false;

    /**
     * Holds at most one disconnect dialog; a non-null value stops a second one from being shown
     * until onDialogDismiss clears it.
     */
    private JogCommonDialogFragment mDisconnectDialog;

    /**
     * Created on the first disconnect and reused afterwards; shown on disconnect and hidden on
     * connect.
     */
    private View mTouchView;

    /**
     * True once the user chose the negative button on the disconnect dialog. While true, back
     * presses and clicks on the touch view bring the disconnect handling back. onDeviceConnected
     * clears it.
     */
    boolean mIsWaitConnection = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 ends this activity; the base class still receives every result.
        if (requestCode == 1000) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While waiting for reconnection, back reruns the disconnect path instead of navigating
        // away.
        if (mIsWaitConnection) {
            onDeviceDisconnected();
        } else {
            WorkoutController controller = (WorkoutController) getDeviceController();
            // Otherwise back reaches the base class only when a workout is running and its state
            // is not PRESTART; every other case swallows the press.
            if (controller.isWorkouting()) {
                RunState runState = controller.getRunState();
                if (runState != RunState.PRESTART) {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    protected void onDeviceConnected() {
        // リアルタイムのセンサーを起動する
        RunningDeviceController controller = getDeviceController();
        // Sensors restart only if the controller exists and reports a running workout.
        if (controller != null && controller.isWorkouting()) {
            controller.startSensor(true);
        }

        if (mTouchView != null) {
            mTouchView.setVisibility(View.GONE);
        }

        // Cleared before the base call so that touch view clicks stop reopening the dialog.
        mIsWaitConnection = false;

        super.onDeviceConnected();
    }

    @Override
    protected void onDeviceDisconnected() {
        // The base handling runs first; the view is created once, added to mRootDrawerLayout and
        // made visible on every disconnect.
        super.onDeviceDisconnected();
        if (mTouchView == null) {
            mTouchView = new View(this);
            mTouchView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clicks do nothing until the user has chosen to wait for reconnection.
                    if (mIsWaitConnection) {
                        showDisconnectDialog();
                    }
                }
            });
            mRootDrawerLayout.addView(mTouchView);
        }
        mTouchView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDeviceServiceBound() {
        WorkoutController controller = (WorkoutController) getDeviceController();
        // With no connection or no running workout, only the base binding runs.
        if (controller.isConnected() && controller.isWorkouting()) {
            // After onPause the rebuild is skipped, because onResume replays any state change
            // recorded in the meantime.
            if (!mIsOnPause) {
                Workout workout = controller.getWorkoutSetting();
                // A COOL_DOWN workout setting shows the cooling status even before the RunState
                // switch runs.
                if (workout != null && workout.getWorkoutType() == WorkoutType.COOL_DOWN) {
                    showCoolingDownStatus();
                }
                // ワークアウトの状態に応じて画面表示を行う
                setupProcessingStatus();
            }
            mIsOnPause = false;
            onServiceBound();
        }

        super.onDeviceServiceBound();
    }

    @Override
    public void onDialogCancel(String tag) {
        // Cancelling the disconnect dialog acts like its negative button (keep waiting).
        // Cancelling the storage-full dialog acts like its positive button (finish).
        if (TAG_DISCONNECT_DIALOG.equals(tag)) {
            onNegativeButtonClick(tag);
        } else if ("error_dialog_phone_storage_full".equals(tag)) {
            onPositiveButtonClick(tag);
        }
    }

    @Override
    public void onDialogDismiss(String tag) {
        if (TAG_DISCONNECT_DIALOG.equals(tag)) {
            // Clearing the field lets showDisconnectDialog create a fresh dialog on the next
            // disconnect.
            mDisconnectDialog = null;
        }
    }

    @Override
    protected void onJogStarted() {
        RunningDeviceController controller = getDeviceController();
        if (controller != null) {
            DeviceInfo deviceInfo = controller.getDeviceInfo();
            // A device run state of 2 aborts the start. The invalid-menu error is shown,
            // mIsTrainingError is set and the base start is never called.
            if (deviceInfo != null && deviceInfo.getRunState() == 2) {
                ErrorMessageDelegate.showTrainingMenuInvalidError(this);
                mIsTrainingError = true;
                return;
            }
        }

        super.onJogStarted();
    }

    @Override
    public void onNegativeButtonClick(String tag) {
        // The negative button on the disconnect dialog means wait: the jog controller is hidden
        // and mIsWaitConnection makes later touches reopen the dialog.
        if (tag != null && tag.equals(TAG_DISCONNECT_DIALOG)) {
            mIsWaitConnection = true;
            hideJogController();
            onCloseDeviceDisconnectDialog();
        } else {
            super.onNegativeButtonClick(tag);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        mIsOnPause = true;
    }

    @Override
    public void onPositiveButtonClick(String tag) {
        if (TAG_DISCONNECT_DIALOG.equals(tag)) {
            // Disconnect dialog
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in the
            // task, and this activity then finishes itself.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            onCloseDeviceDisconnectDialog();
            finish();
        } else if (TAG_WORKOUT_ERROR_DIALOG.equals(tag)) {
            // Workout error dialog
            finish();
        } else if ("error_dialog_phone_storage_full".equals(tag)) {
            // 電話ストレージが一杯ダイアログ
            finish();
        } else if ("error_dialog_training_menu_invalid".equals(tag)) {
            // 無効なトレーニングメニューダイアログ
            finish();
        } else {
            // Operation error tags and any unknown tag go to the base handling.
            super.onPositiveButtonClick(tag);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applies the elapsed time buffered by the pause-path handler once.
        if (mElapsedTimeOnPause > 0) {
            updateElapsedTime(mElapsedTimeOnPause);
            mElapsedTimeOnPause = 0;
        }

        // Replays the live state only when a pause-path handler recorded a change.
        if (mIsWorkoutStateChange) {
            // ポーズ中にワークアウト情報の変更があった場合
            setupProcessingStatusOnResume();
            mIsWorkoutStateChange = false;
        }
    }

    @Override
    protected void setupLogFragment() {
        // 表示用の心拍数を設定する
        WorkoutController controller = (WorkoutController) getDeviceController();
        DeviceProfile profile = controller.getDeviceUserProfile();
        // Example: with no profile the progress fragment gets max 160 and resting 50; otherwise
        // both values come from the profile.
        int resting = DEFAULT_RESTING_HEART_RATE;
        int max = DEFAULT_MAX_HEART_RATE;
        if (profile != null) {
            resting = profile.getRestingHeartRate();
            max = profile.getMaxHeartRate();
        }
        if (mProgressFragment != null) {
            mProgressFragment.setUserHeartRate(max, resting);
        }

        // The heart rates are set before the base setup so that it sees them.
        super.setupLogFragment();

        jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo workout = controller.getWorkoutStatus();
        // ネイティブのワークアウトでない場合は強度変更のボタンを非表示にする
        if (workout != null && !WorkoutCodeType.isNativeId(workout.getWorkoutPlanPackageId())) {
            // For a plan whose id is not native, tempo changes are disabled and both intensity
            // buttons are hidden.
            mIsTempoChangable = false;
            mButtonIntensityUp.setVisibility(View.GONE);
            mButtonIntensityDown.setVisibility(View.GONE);
        }
    }

    @Override
    protected JogCommonDialogFragment showDisconnectDialog() {
        // Returns the existing dialog instead of stacking a second one.
        if (mDisconnectDialog == null) {
            mDisconnectDialog = new JogCommonDialogFragment();
            // The message joins two string resources with no separator.
            String message = getString(R.string.id_txt_dev_disconnected_during_wo) + getString(R.string.id_txt_make_sure_device);
            mDisconnectDialog.setMessage(message);
            mDisconnectDialog.setButtonCount(1);
            mDisconnectDialog.show(getFragmentManager(), TAG_DISCONNECT_DIALOG);
        }
        return mDisconnectDialog;
    }

    @Override
    protected void showLogExistDialog() {
        RunningDeviceController controller = getDeviceController();
        // The log-exists dialog is shown only when no workout is running; a null controller shows
        // nothing.
        if (controller != null && !controller.isWorkouting()) {
            super.showLogExistDialog();
        }
    }

    /**
     * Reapplies heart rates and intensity button visibility through setupLogFragment, then plays
     * the log view animation.
     */
    private void refreshLogView() {
        setupLogFragment();
        startLogViewAnimation();
    }

    /**
     * Rebuilds the screen from scratch on service binding. Unlike the resume path, it ignores
     * mIsWorkoutPaused, and FINISHED falls into the default case.
     */
    private void setupProcessingStatus() {
        WorkoutController controller = (WorkoutController) getDeviceController();
        RunState runState = controller.getRunState();

        switch (runState) {
            case READY:
                onReceivedStateReady();
                break;

            case PRESTART:
                onReceivedStatePrestart();
                break;

            case STARTING:
                refreshLogView();
                onWorkoutStarted();
                break;

            case PAUSE:
                refreshLogView();
                onWorkoutPaused();
                break;

            case PAUSE_WARM_UP:
                // Marks the warm-up so that a later READY refreshes the log view once.
                mIsPrevWorkoutWarmUp = true;
                refreshLogView();
                showWarmingUpStatus();
                onWorkoutPaused();
                break;

            case PAUSE_COOL_DOWN:
                refreshLogView();
                showCoolingDownStatus();
                onWorkoutPaused();
                break;

            case WARM_UP:
                refreshLogView();
                onReceivedStateWarmUp();
                break;

            case COOL_DOWN:
                refreshLogView();
                onReceivedStateCoolDown();
                break;

            case STOPPING:
                onWorkoutStopped();
                break;

            default:

                break;
        }
    }

    private void setupProcessingStatusOnResume() {
        WorkoutController controller = (WorkoutController) getDeviceController();
        RunState runState = controller.getRunState();

        // Refresh the log view when the workout changed after a warm-up
        // while the activity was paused.
        if (runState != RunState.PRESTART && mIsPrevWorkoutWarmUp && mIsWorkoutChange) {
            // Example: after a warm-up, a PRESTART arrives during onPause and sets
            // mIsWorkoutChange. On resume in STARTING the log view is refreshed once and the flag
            // is cleared.
            refreshLogView();
            mIsWorkoutChange = false;
        }

        // For running states, a pause recorded before onPause is closed with onWorkoutResumed
        // before the state's own handling.
        switch (runState) {
            case READY:
                if (mIsWorkoutPaused) {
                    onWorkoutResumed();
                    mIsWorkoutPaused = false;
                }
                onReceivedStateReady();
                break;

            case PRESTART:
                if (mIsWorkoutPaused) {
                    onWorkoutResumed();
                    mIsWorkoutPaused = false;
                }
                onReceivedStatePrestart();
                break;

            case STARTING:
                if (mIsWorkoutPaused) {
                    onWorkoutResumed();
                    mIsWorkoutPaused = false;
                } else {
                    // Without a recorded pause, STARTING goes through onWorkoutStarted, which
                    // starts the sensors again.
                    onWorkoutStarted();
                }
                break;

            case PAUSE:
                // Unlike the bind path, the paused states do not refresh the log view here.
                onWorkoutPaused();
                break;

            case PAUSE_WARM_UP:
                mIsPrevWorkoutWarmUp = true;
                showWarmingUpStatus();
                onWorkoutPaused();
                break;

            case PAUSE_COOL_DOWN:
                showCoolingDownStatus();
                onWorkoutPaused();
                break;

            case WARM_UP:
                if (mIsWorkoutPaused) {
                    onWorkoutResumed();
                    mIsWorkoutPaused = false;
                }
                onReceivedStateWarmUp();
                break;

            case COOL_DOWN:
                if (mIsWorkoutPaused) {
                    onWorkoutResumed();
                    mIsWorkoutPaused = false;
                }
                // COOL_DOWN refreshes the log view on this path; WARM_UP does not.
                refreshLogView();
                onReceivedStateCoolDown();
                break;

            case STOPPING:
                if (mIsWorkoutPaused) {
                    onWorkoutResumed();
                    mIsWorkoutPaused = false;
                }
                onWorkoutStopped();
                break;

            case FINISHED:
                // FINISHED is handled only on resume, through finishWorkoutPlan.
                finishWorkoutPlan();
                break;

            default:
                break;
        }
    }

    /**
     * Stops the sensors. If log data exists, it clears the storage error flag and offers the
     * log-exists dialog; otherwise it finishes. The device message notification is cancelled in
     * both cases.
     */
    private void finishWorkoutPlan() {
        RunningDeviceController controller = getDeviceController();
        controller.stopSensor();
        if (controller.isLogDataExist()) {
            mIsPhoneStorageError = false;
            showLogExistDialog();
        } else {
            finish();
        }

        NotificationHelper.cancelNotification(getApplicationContext(), NotificationCategory.DEVICE_MESSAGE.getCode());
    }

    private void showOperationUnavailableDialog(String tag) {
        // Shown only in the foreground and cannot be cancelled. The tag decides what the OK button
        // does: the start error tag finishes, the operation error tag reaches the base class.
        if (isForeground()) {
            JogCommonDialogFragment dialog = new JogCommonDialogFragment();
            dialog.setMessage(R.string.id_txt_err_operation_unavailable);
            dialog.setButtonCount(1);
            dialog.setCancelable(false);
            dialog.setPositiveButtonTextId(R.string.id_txt_btn_ok);
            dialog.show(getFragmentManager(), tag);
        }
    }

    final void onReceivedStateCoolDown() {
        showCoolingDownStatus();
        RunningDeviceController controller = getDeviceController();
        // The cooling status is always shown, but the slider appears only while a workout is
        // running.
        if (controller == null || !controller.isWorkouting()) {
            return;
        }
        showSliderButton();
    }

    final void onReceivedStatePrestart() {
        refreshLogView();
        hideJogController();
    }

    final void onReceivedStateReady() {
        // A READY after a warm-up refreshes the log view once and consumes the flag.
        if (mIsPrevWorkoutWarmUp) {
            refreshLogView();
            mIsPrevWorkoutWarmUp = false;
        }
        showStartButton();
    }

    final void onReceivedStateWarmUp() {
        // Both the warm-up flag and the warm-up status display are set before the slider appears.
        mIsPrevWorkoutWarmUp = true;
        showWarmingUpStatus();
        showSliderButton();
    }

    final void onReceivedStateWarmUpOnPause() {
        // Only records the warm-up and a pending state change; onResume does the display.
        mIsPrevWorkoutWarmUp = true;
        mIsWorkoutStateChange = true;
    }

    final void onReceivedUpdateElapsedTime(long time) {
        updateElapsedTime(time);
    }

    final void onReceivedUpdateElapsedTimeOnPause(long time) {
        // Keeps only the latest value; earlier times received during the same pause are
        // overwritten.
        mElapsedTimeOnPause = time;
    }

    final void onReceivedWorkoutStateOnPause() {
        // Records that a state message arrived during onPause, so onResume rereads the controller
        // state.
        mIsWorkoutStateChange = true;
    }

    final void onWorkoutPaused() {
        // The flag is set first so that the resume path knows to call onWorkoutResumed.
        mIsWorkoutPaused = true;
        showSliderButton();
        openSliderAnimation();
        pauseMap();
    }

    final void onWorkoutPlanStopped() {
        // The progress dialog is dismissed before finishWorkoutPlan decides between the log dialog
        // and finishing.
        dissmissProgressDialog();
        finishWorkoutPlan();
    }

    final void onWorkoutPrestartOnPause() {
        mIsWorkoutChange = true;
        // Both flags are set: one for the log view refresh, one for replaying the state.
        mIsWorkoutStateChange = true;
    }

    final void onWorkoutReadyOnPause() {
        // A READY counts as a workout change only after a warm-up has been seen.
        if (mIsPrevWorkoutWarmUp) {
            mIsWorkoutChange = true;
        }
        mIsWorkoutStateChange = true;
    }

    final void onWorkoutResumed() {
        // The finish dialog is dismissed, the slider closes and the map resumes, undoing the steps
        // in onWorkoutPaused.
        dismissFinishDialog();
        mIsWorkoutPaused = false;
        showSliderButton();
        closeSliderAnimation();
        resumeMap();
    }

    final void onWorkoutStarted() {
        showSliderButton();
        RunningDeviceController controller = getDeviceController();
        // The sensors start unconditionally here, while onDeviceConnected starts them only while a
        // workout runs.
        controller.startSensor(true);

        if (mMapFragment != null) {
            mMapFragment.resume();
        }
    }

    final void onWorkoutStopped() {
        // The log fragment is terminated before the controller is hidden. The progress dialog
        // follows only for native plan ids.
        mLogFragment.terminate();
        hideJogController();
        dismissFinishDialog();
        WorkoutController controller = (WorkoutController) getDeviceController();
        jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo workoutInfo = controller.getWorkoutStatus();
        // ネイティブのワークアウトの場合は進捗ダイアログを表示する
        if (workoutInfo != null && WorkoutCodeType.isNativeId(workoutInfo.getWorkoutPlanPackageId())) {
            showProgressDialog();
        }
    }

    final void workoutInvalidError() {
        // Shows the same invalid-menu error as the aborted start in onJogStarted.
        ErrorMessageDelegate.showTrainingMenuInvalidError(this);
    }

    final void workoutPauseError() {
        // Uses the operation error tag, so OK goes to the base positive button handling.
        showOperationUnavailableDialog(TAG_WORKOUT_OPERATION_ERROR_DIALOG);

    }

    final void workoutResumeError() {
        // Uses the operation error tag, like the pause and stop errors.
        showOperationUnavailableDialog(TAG_WORKOUT_OPERATION_ERROR_DIALOG);

    }

    final void workoutStartError() {
        // Only the start error uses TAG_WORKOUT_ERROR_DIALOG, whose OK finishes this activity.
        showOperationUnavailableDialog(TAG_WORKOUT_ERROR_DIALOG);
    }

    final void workoutStopError() {
        // Uses the operation error tag, like the pause and resume errors.
        showOperationUnavailableDialog(TAG_WORKOUT_OPERATION_ERROR_DIALOG);
    }

    @Override
    protected RunningDeviceController createJogDeviceController() {
        // The cast to WorkoutController used throughout this class relies on this factory.
        return new WorkoutController();
    }

    @Override
    protected JogDeviceHandler<?> createJogDeviceHandler() {
        // This handler's two dispatch methods drive every state method above.
        return new DeviceJogHandler(this);
    }

    @Override
    protected JogHandler<?> getJogHandler() {
        return (DeviceJogHandler) getHandler();
    }

    @Override
    protected WorkoutControl getRealtimeController() {
        return (WorkoutControl) getDeviceController();
    }

    @Override
    protected boolean isJogControllerInitialAnimation() {
        // The jog controller appears without its initial animation on this screen.
        return false;
    }

    @Override
    protected boolean isMusicPlayerAvailable() {
        // The music player is disabled on this screen.
        return false;
    }

    /**
     * ワークアウト状態のメッセージを処理するハンドラ
     *
     * @see jp.co.draratro.smarttrainer.btrainer.running.ui.jog.BaseJogActivity.JogHandler
     * @see jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseActivity.JogDeviceHandler
     */
    public static class DeviceJogHandler extends JogHandler<DeviceJogActivity> {

        /**
         * コンストラクタ
         *
         * @param activity アクティビティ
         */
        public DeviceJogHandler(DeviceJogActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessageOnPause(Message msg) {
            // Records state only, without touching views, for onResume to replay. Every message is
            // then passed to the base pause handling.
            switch (msg.what) {
                case 405:
                    // Message 405 must carry a Long in obj; the cast fails on any other type.
                    getActivity().onReceivedUpdateElapsedTimeOnPause((Long) msg.obj);
                    break;

                case 501:
                case 504:
                case 505:
                case 506:
                case 507:
                case 509:
                    getActivity().onReceivedWorkoutStateOnPause();
                    break;

                case 502:
                    getActivity().onWorkoutPrestartOnPause();
                    break;

                case 508:
                    getActivity().onReceivedStateWarmUpOnPause();
                    break;

                case 510:
                    getActivity().onWorkoutReadyOnPause();
                    break;
            }

            super.handleMessageOnPause(msg);
        }

        @Override
        protected void processMessage(Message msg) {
            // Foreground dispatch calls the state method for each known code directly; every
            // message, matched or not, still reaches the base processMessage.
            switch (msg.what) {
                case 510:
                    getActivity().onReceivedStateReady();
                    break;

                case 502:
                    getActivity().onReceivedStatePrestart();
                    break;

                case 504:
                    getActivity().onWorkoutStarted();
                    break;

                case 506:
                    getActivity().onWorkoutPaused();
                    break;

                case 507:
                    getActivity().onWorkoutResumed();
                    break;

                case 505:
                    getActivity().onWorkoutStopped();
                    break;

                case 508:
                    getActivity().onReceivedStateWarmUp();
                    break;

                case 509:
                    getActivity().onReceivedStateCoolDown();
                    break;

                case 501:
                    // Message 501 dismisses the progress dialog and then ends the plan through
                    // finishWorkoutPlan.
                    getActivity().onWorkoutPlanStopped();
                    break;

                case 405:
                    getActivity().onReceivedUpdateElapsedTime((Long) msg.obj);
                    break;

                case 581:
                    getActivity().workoutStartError();
                    break;

                case 582:
                    getActivity().workoutStopError();
                    break;

                case 583:
                    getActivity().workoutPauseError();
                    break;

                case 584:
                    getActivity().workoutResumeError();
                    break;

                case 585:
                    getActivity().workoutInvalidError();
                    break;
            }

            super.processMessage(msg);
        }
    }
}
