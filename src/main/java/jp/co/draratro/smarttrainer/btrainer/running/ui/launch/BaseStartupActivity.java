/*
 * Chooses the first screen at launch and starts the device connection service. onCreate
 * initialises the controllers and reads NFC device info from the launch intent into mDeviceAddress
 * and mDeviceName. Subclasses then call startup(), which cancels the notification named in the
 * intent, starts JogDeviceService with that device info and returns the intent built by
 * getNextActivity. getNextActivity routes first by setup progress (runthrough, then setup), then
 * picks ParseLogActivity or MainActivity and sets the action from the launch mode extra or a VIEW
 * URI. startup must come after onCreate, because getNextActivity uses mParseLogController.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import jp.co.draratro.smarttrainer.btrainer.running.auth.IntentRouter;
import jp.co.draratro.smarttrainer.btrainer.running.auth.WorkoutServiceController;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.sync.RunningManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.extension.nfc.NfcTagParser;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.JogDeviceService;
import jp.co.draratro.smarttrainer.btrainer.running.notification.NotificationCategory;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.MainActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.runthrough.RunthroughActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setup.SetupActivity;
import jp.co.draratro.smarttrainer.platform.notification.NotificationHelper;

/**
 * 起動時の初期処理を担うクラスです。
 */
public class BaseStartupActivity extends Activity {

    /**
     * Action and extra keys that startup and getNextActivity read from the launch intent;
     * LAUNCH_MODE carries one of the EXTRA_VALUE_* codes.
     */
    public static final String ACTION_LAUNCH_APPLICATION = "jp.co.draratro.smarttrainer.action.LAUNCH_APPLICATION";
    public static final String EXTRA_KEY_LAUNCH_MODE = "jp.co.draratro.smarttrainer.extra.LAUNCH_MODE";
    public static final String EXTRA_KEY_RESULT_ID = "jp.co.draratro.smarttrainer.extra.RESULT_ID";
    public static final String EXTRA_KEY_NOTIFICATION_ID = "jp.co.draratro.smarttrainer.extra.NOTIFICATION_ID";
    /**
     * LOW_STORAGE and any unknown code reach the switch default and keep the NORMAL action.
     */
    public static final int EXTRA_VALUE_LAUNCH_NORMAL = 0;
    public static final int EXTRA_VALUE_WORKOUT_RESULT = 100;
    public static final int EXTRA_VALUE_LOW_BATTERY = 200;
    public static final int EXTRA_VALUE_MEDIA_AUDIO_SETTING = 300;
    public static final int EXTRA_VALUE_WORKOUT_PLAN = 400;
    public static final int EXTRA_VALUE_LOW_STORAGE = 500;
    /**
     * Filled only when the launch intent parses as NFC device info; otherwise they stay null and
     * are still passed to JogDeviceService.
     */
    protected String mDeviceAddress;
    protected String mDeviceName;

    private WorkoutServiceController mParseLogController;

    private RunningManager mJogWorkoutResultController;

    
    /**
     * 次に遷移する画面を取得します。
     * 
     * @param intent 起動時のインテント
     * @return 次に遷移する画面のIntent
     */
    private Intent getNextActivity(Intent intent, boolean showSplash) {
        // Runthrough is checked before setup, and the incoming intent is only looked at once both
        // are complete; with both complete and a null intent, the method returns null.
        UserSettings userSettings = new UserSettings();
        userSettings.init(getApplication());
        // 次の画面のインテント
        Intent nextIntent = null;
        boolean runthroughSet = userSettings.isRunthroughCompleted();
        boolean setupFinished = userSettings.isIswCompleted();
        if (!runthroughSet) {
            nextIntent = new Intent(getApplicationContext(), RunthroughActivity.class);
            nextIntent.putExtra("KEY_IS_IN_ISW", true);
        } else if (!setupFinished) {
            nextIntent = new Intent(getApplicationContext(), SetupActivity.class);
        } else if (intent != null) {
            String nextAction = intent.getAction();

            // Pending backup files send the user to ParseLogActivity instead of the main screen,
            // keeping the same action and extras.
            if (mParseLogController.hasBackupFiles()) {
                nextIntent = new Intent(getApplicationContext(), ParseLogActivity.class);
            } else {
                nextIntent = new Intent(getApplicationContext(), MainActivity.class);
            }
            // Defaults that the launch-mode or VIEW branches below may overwrite.
            nextIntent.setAction("jp.co.draratro.smarttrainer.action.NORMAL");
            nextIntent.putExtra("KEY_SHOW_SPLASH", showSplash);

            if (ACTION_LAUNCH_APPLICATION.equals(nextAction)) {

                // Trace: mode 100 with result id 42 gives WORKOUT_RESULT and KEY_INTENT_RESULT_ID
                // 42; id -1 gives VOICE_LIST; a missing id defaults to 0 and keeps NORMAL, as do
                // other negatives.
                int intentExtraValue = intent.getIntExtra(EXTRA_KEY_LAUNCH_MODE,
                        EXTRA_VALUE_LAUNCH_NORMAL);
                String intentActionname = "jp.co.draratro.smarttrainer.action.NORMAL";
                switch (intentExtraValue) {
                    case EXTRA_VALUE_WORKOUT_RESULT:
                        long resultId = intent.getLongExtra(EXTRA_KEY_RESULT_ID, 0);
                        if (resultId > 0) {
                            intentActionname = "jp.co.draratro.smarttrainer.action.WORKOUT_RESULT";
                            nextIntent.putExtra("KEY_INTENT_RESULT_ID", resultId);
                        } else if (resultId == -1L) {
                            intentActionname = "jp.co.draratro.smarttrainer.action.VOICE_LIST";
                        }
                        break;

                    case EXTRA_VALUE_LOW_BATTERY:
                        intentActionname = "jp.co.draratro.smarttrainer.action.DEVICE_INFO";
                        break;

                    case EXTRA_VALUE_MEDIA_AUDIO_SETTING:
                        intentActionname = "jp.co.draratro.smarttrainer.action.BLUETOOTH_SETTING";
                        break;

                    case EXTRA_VALUE_WORKOUT_PLAN:
                        intentActionname = "jp.co.draratro.smarttrainer.action.WORKOUT_PLAN";
                        break;

                    default:
                        break;
                }
                // In this branch the action is always set, even when it stays NORMAL.
                nextIntent.setAction(intentActionname);

            } else if (Intent.ACTION_VIEW.equals(nextAction)) {
                // IntentRouter parses the URI; only when it is valid does its non-null action
                // replace NORMAL and its extras get added; an invalid URI leaves the defaults.
                Uri data = intent.getData();

                IntentRouter router = new IntentRouter();
                router.init(getApplicationContext());
                router.setUri(data);
                if (router.isValid()) {
                    nextAction = router.getAction();
                    if (nextAction != null) {
                        nextIntent.setAction(nextAction);
                    }

                    Bundle extras = router.getExtras();
                    if (extras != null) {
                        nextIntent.putExtras(extras);
                    }
                }
            }
        }

        return nextIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first, because getNextActivity queries it for backup files.
        mParseLogController = new WorkoutServiceController();
        mParseLogController.init(getApplicationContext());

        // インテントの取得
        Intent intent = getIntent();

        if (intent != null) {
            NfcTagParser parser = new NfcTagParser(getApplicationContext());
            // When no device info is parsed, the device fields are left as they are.
            DeviceInfo deviceInfo = parser.parseIntent(intent);
            if (deviceInfo != null) {
                mDeviceAddress = deviceInfo.getDeviceAddress();
                mDeviceName = deviceInfo.getName();
            }
        }

        mJogWorkoutResultController = new RunningManager();
        mJogWorkoutResultController.init(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        mParseLogController.release(getApplicationContext());
        mJogWorkoutResultController.release(getApplicationContext());

        super.onDestroy();
    }

    /**
     * 起動処理を行います。
     * 
     * @return 遷移する画面のintent
     */
    protected Intent startup() {
        return startup(true);
    }

    /**
     * 起動処理を行います。
     * 
     * @return 遷移する画面のintent
     */
    protected Intent startup(boolean showSplash) {
        // インテントの取得
        Intent startupIntent = getIntent();
        // The default is 0, so only a positive id cancels a notification.
        int notificationId = startupIntent.getIntExtra(EXTRA_KEY_NOTIFICATION_ID, 0);

        if (notificationId > 0) {
            NotificationHelper.cancelNotification(getApplicationContext(), notificationId);
        }

        // The device service is started for every id except the MEDIA_OFF_MESSAGE code, including
        // a plain launch with no id.
        if (notificationId != NotificationCategory.MEDIA_OFF_MESSAGE.getCode()) {
            Intent serviceIntent = new Intent(getApplicationContext(), JogDeviceService.class);
            serviceIntent.putExtra("device_address", mDeviceAddress);
            serviceIntent.putExtra("device_name", mDeviceName);
            UserSettings userSettings = new UserSettings();
            userSettings.init(getApplicationContext());
            // Until the runthrough is completed, the service is asked to wait for a connection.
            if (!userSettings.isRunthroughCompleted()) {
                serviceIntent.putExtra("extra_key_wait_connect", true);
            }

            startService(serviceIntent);
        }
        // The result may be null when setup is complete but there is no intent.
        return getNextActivity(startupIntent, showSplash);
    }

}
