/*
 * Application subclass that holds app-wide shared state: five asset typefaces loaded on demand,
 * one UserDataHolder, a StorageManager and two broadcast receivers. onCreate sets up storage,
 * creates the notification channel on Android O and later, and registers the server-update and
 * alarm receivers. onTerminate releases the user data holder and unregisters both receivers. Crash
 * reporting is on only when DummyWorkoutHelper.isDebuggable returns true, and reports go to the
 * app's external files directory.
 */
package jp.co.draratro.smarttrainer.btrainer.running;

import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;

import java.io.File;

import jp.co.draratro.smarttrainer.btrainer.running.notification.TrainerNotifications;
import jp.co.draratro.smarttrainer.btrainer.running.receiver.JogAlarmBroadcastReceiver;
import jp.co.draratro.smarttrainer.btrainer.running.receiver.JogServerBroadcastReceiver;
import jp.co.draratro.smarttrainer.btrainer.running.ui.data.UserDataHolder;
import jp.co.draratro.smarttrainer.btrainer.running.util.debug.DummyWorkoutHelper;
import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;
import jp.co.draratro.smarttrainer.platform.lifecycle.TrainerApplication;
import jp.co.draratro.smarttrainer.platform.util.storage.AppStorage;

public class JogApplication extends TrainerApplication {
    /**
     * Each typeface field stays null until its getter first runs, then holds the loaded face from
     * then on.
     */
    private Typeface sstRomanTypeface = null;
    private Typeface sstUiLightTypeface = null;
    private Typeface sstUiBoldTypeface = null;
    private Typeface smaExtraLightTypeface = null;
    private Typeface smaThinTypeface = null;

    public Typeface getSstRomanTypeface() {
        if(sstRomanTypeface == null) {
            // The face is loaded from the app's assets on the first call only, and later calls
            // return the cached instance. The other four getters follow the same pattern with
            // their own asset files.
            sstRomanTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "typeface/SST-Roman.ttf");
        }
        return sstRomanTypeface;
    }

    public Typeface getSstUiLightTypeface() {
        if(sstUiLightTypeface == null) {
            sstUiLightTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "typeface/SSTUI-Light.ttf");
        }
        return sstUiLightTypeface;
    }

    public Typeface getSstUiBoldTypeface() {
        if(sstUiBoldTypeface == null) {
            sstUiBoldTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "typeface/SSTUI-Bold.ttf");
        }
        return sstUiBoldTypeface;
    }
    
    public Typeface getSmaExtraLightTypeface() {
        if (smaExtraLightTypeface == null) {
            smaExtraLightTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "typeface/SMA-ExtraLight.otf");
        }
        return smaExtraLightTypeface;
    }

    public Typeface getSmaThinTypeface() {
        if (smaThinTypeface == null) {
            smaThinTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "typeface/SMA-Thin.otf");
        }
        return smaThinTypeface;
    }

    @Override
    protected boolean shouldReportCrashes() {
        // Crash reports are enabled exactly when DummyWorkoutHelper.isDebuggable returns true for
        // the application context.
        return DummyWorkoutHelper.isDebuggable(getApplicationContext());
    }

    @Override
    protected String getCrashReportDir() {
        File storage = AppStorage.getExternalFilesDirectory(getApplicationContext());
        // Creates the directory if it is absent and returns its path with a trailing separator, so
        // an existing directory /x/files yields "/x/files/". Returns null when external storage is
        // unavailable or mkdirs fails.
        return (storage != null && (storage.exists() || storage.mkdirs())) ? storage.getAbsolutePath() + File.separator : null;
    }

    public UserDataHolder getUserDataHolder() {
        // The holder is created and initialized on first access, then reused. Both the constructor
        // and init get the application context rather than an activity context.
        if (userDataHolder == null) {
            userDataHolder = new UserDataHolder(getApplicationContext());
            userDataHolder.init(getApplicationContext());
        }
        return userDataHolder;
    }

    public void resetUserDataHolder() {
        // Any previous holder is released before it is replaced. A fresh holder is built and
        // initialized even when none existed yet.
        if (userDataHolder != null) userDataHolder.release(this);
        userDataHolder = new UserDataHolder(getApplicationContext());
        userDataHolder.init(getApplicationContext());
    }

    private StorageManager storageManager;
    private JogServerBroadcastReceiver serverReceiver;
    private JogAlarmBroadcastReceiver alarmReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        this.storageManager = StorageManager.initialize(getApplicationContext());

        // Notification channels exist only from Android O (API 26), so older versions skip channel
        // creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TrainerNotifications.createChannel(getApplicationContext());
        }

        // Running -> サーバー通信受信器の登録
        IntentFilter filter1 = new IntentFilter("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_WORKOUT_RESULT");
        // Each added action widens the same filter, so the one server receiver gets all five
        // update broadcasts.
        filter1.addAction("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_USER_PROFILE");
        filter1.addAction("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_MY_TRAINING");
        filter1.addAction("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_PREMIUM_PLAN_START_DATE");
        filter1.addAction("jp.co.draratro.smarttrainer.btrainer.running.controller.persistent.ACTION_UPDATE_VOICE_MEMO");
        this.serverReceiver = new JogServerBroadcastReceiver();
        registerReceiver(serverReceiver, filter1);

        // Running -> アラーム受信器の登録
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("ActionTrainingAlarm");
        filter2.addAction("ActionNoticeAlarm");
        // Both receivers are kept in fields so onTerminate can unregister the same instances.
        this.alarmReceiver = new JogAlarmBroadcastReceiver();
        registerReceiver(alarmReceiver, filter2);
    }

    @Override
    public void onTerminate() {
        // The holder is released only if it was ever created. The receivers registered in onCreate
        // are then unregistered before the superclass teardown runs.
        if (userDataHolder != null) userDataHolder.release(getApplicationContext());
        unregisterReceiver(this.serverReceiver);
        unregisterReceiver(this.alarmReceiver);

        super.onTerminate();
    }

    /**
     * Package-private backing field shared by getUserDataHolder and resetUserDataHolder; it is
     * null until one of them runs.
     */
    UserDataHolder userDataHolder;
}
