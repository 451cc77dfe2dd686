/*
 * Migrates all stored data behind a splash screen and then starts the next screen. onCreate checks
 * storage, starts migrateAll and, after a short delay, shows a progress dialog for a fixed time.
 * Both the timer and the migrator's callback call checkFinishStatus, and only the second call
 * acts: it shows an error dialog, or opens the guest migration screen when the migrator cannot
 * migrate, or uses the normal startup intent. A positive click on the error dialog closes this
 * activity.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.GuestDataMigrator;
import jp.co.draratro.smarttrainer.btrainer.running.auth.TaskListener;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.progress.JogCommonProgressDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;

/**
 * Migrates the stored data and then launches the next activity.
 */
public class MigrationActivity extends BaseStartupActivity implements
        JogCommonDialogFragment.DialogListener {

    /**
     * Whether the splash image is shown; it defaults to true when the extra is missing.
     */
    public static final String EXTRA_KEY_SHOW_SPLASH = "extra_key_show_splash";

    private static final int SHOW_DIALOG_TIME = 3000;
    private static final int SHOW_DIALOG_DELAY = 500;

    /**
     * Set by the first of the two completion events, the migrator's callback and the dialog timer.
     */
    private boolean mFinishFlag = false;

    boolean mIsMigrateError = false;

    private GuestDataMigrator mMigrationController;

    /**
     * チェック終了判定
     */
    final void checkFinishStatus() {
        // The first call only sets the flag, so the progress dialog stays up at least
        // SHOW_DIALOG_TIME after it appears even when migration is quicker.
        if (mFinishFlag) {
            if (mIsMigrateError) {
                showMigrationErrorDialog(R.string.id_txt_err_cannot_launch_app);
            } else {
                boolean isSplash = getIntent().getBooleanExtra(EXTRA_KEY_SHOW_SPLASH, true);
                Intent intent;
                // If migration is still pending, the guest migration screen gets this intent's
                // action and extras.
                if (!mMigrationController.canMigrate()) {
                    intent = new Intent(getApplicationContext(), GuestDataMigrationActivity.class);

                    Intent orgIntent = getIntent();
                    Bundle bundle = orgIntent.getExtras();
                    intent.setAction(orgIntent.getAction());
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    // The splash value is written explicitly so the next screen gets it even when
                    // the incoming extras lacked it and it defaulted to true.
                    intent.putExtra(EXTRA_KEY_SHOW_SPLASH, isSplash);
                } else {
                    intent = startup(isSplash);
                }
                startActivity(intent);
                finish();
            }
        } else {
            mFinishFlag = true;
        }
    }

    //Show an error dialog with the given message
    private void showMigrationErrorDialog(int msgId) {
        JogCommonDialogFragment dialog = new JogCommonDialogFragment();
        dialog.setMessage(msgId);
        dialog.setButtonCount(1);
        dialog.show(getFragmentManager(), "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_migration);
        boolean isSplash = getIntent().getBooleanExtra(EXTRA_KEY_SHOW_SPLASH, true);
        if (!isSplash) {
            // INVISIBLE hides the splash but keeps its space in the layout.
            findViewById(R.id.splash_image_view).setVisibility(View.INVISIBLE);
        }

        mMigrationController = new GuestDataMigrator();
        mMigrationController.init(getApplicationContext());

        Context context = getApplicationContext();
        // Returning here skips the timers and migrateAll, so only the error dialog appears and its
        // positive click finishes the activity.
        if (StorageManager.getExternalFilesPath(context) == null) {
            showMigrationErrorDialog(R.string.id_txt_err_cannot_launch_app);
            return;
        }
        if (!StorageManager.hasEnoughSpace(context)) {
            showMigrationErrorDialog(R.string.id_txt_err_no_free_space_phone);
            return;
        }
        // The dialog appears after SHOW_DIALOG_DELAY, and its own timer runs SHOW_DIALOG_TIME
        // after that, 3500 ms after onCreate in all.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final JogCommonProgressDialogFragment dialog = new JogCommonProgressDialogFragment();
                dialog.setMessage(R.string.id_txt_updating_db);
                dialog.setProgressBarVisible(false);
                dialog.setCancelable(false);
                dialog.show(getFragmentManager(), "");
                dialog.setButtonCount(0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkFinishStatus();
                    }
                }, SHOW_DIALOG_TIME);
            }
        }, SHOW_DIALOG_DELAY);
        // The callback is set before migrateAll so that no migration event is missed.
        mMigrationController.setCallback(new TaskListener() {

            @Override
            public void onStart() {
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
                // dialog instead of starting the next screen.
                mIsMigrateError = true;
                checkFinishStatus();
            }
        });

        mMigrationController.migrateAll(getApplicationContext());
    }

    @Override
    public void onPositiveButtonClick(String tag) {
        // The error dialog is the only dialog here with a button, so confirming it ends the
        // activity.
        finish();
    }

    @Override
    public void onNegativeButtonClick(String tag) {}

    @Override
    public void onNeutralButtonClick(String tag) {}

    @Override
    public void onDialogCancel(String tag) {}

    @Override
    public void onDialogDismiss(String tag) {}
}
