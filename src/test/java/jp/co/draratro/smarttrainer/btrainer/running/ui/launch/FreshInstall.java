package jp.co.draratro.smarttrainer.btrainer.running.ui.launch;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.auth.RunningDataService;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.SmashJogDatabase;
import jp.co.draratro.smarttrainer.btrainer.running.extension.device.JogDeviceService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.music.JogMusicPlayerService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.sensor.JogSensorService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.JogServerCommunicationService;
import jp.co.draratro.smarttrainer.btrainer.running.extension.workout.JogWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.service.BtrainerForRunningService;
import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts as a fresh install on a phone with its storage mounted: the stores, the
 * database and the storage paths that the app keeps for its process are made anew for this
 * test's application, and binding to the app's services reaches them.
 */
public final class FreshInstall extends ExternalResource {

    @Override
    protected void before() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dropProcessState();
        StorageManager.initialize(RuntimeEnvironment.getApplication());
        bindServices();
    }

    /** The next test's application starts with none of this one's stores either. */
    @Override
    protected void after() {
        try {
            dropProcessState();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void dropProcessState() throws IllegalAccessException {
        for (Class<?> type : new Class<?>[] {ManagerProvider.class, SmashJogDatabase.class, StorageManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** The guest's profile, which the start stores and makes the active user's. */
    public static long guestProfile() {
        Application app = RuntimeEnvironment.getApplication();
        RunningDataService data = new RunningDataService();
        data.init(app);
        data.prepareWorkout(app);
        data.release(app);
        return ManagerProvider.getActivePlanStore(app).getUserId();
    }

    /** A signed-in account's profile, stored and made the active user's as sign-in does. */
    public static long accountProfile(String loginId) {
        Application app = RuntimeEnvironment.getApplication();
        RunningSession profile = new RunningSession();
        profile.setMemo(loginId);
        ManagerProvider.getHeightRecordDao(app).save(profile);
        ManagerProvider.getActivePlanStore(app).setActiveUserId(profile.getId());
        return profile.getId();
    }

    /**
     * Binding to the app's services reaches its own services, as on a device: each is created
     * first, then handed to the binds that the start makes.
     */
    private static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        Class<?>[] types = {BtrainerForRunningService.class, JogServerCommunicationService.class,
                JogMusicPlayerService.class, JogWorkoutService.class, JogSensorService.class, JogDeviceService.class};
        for (Class<?> type : types) {
            Service service = Robolectric.buildService(type.asSubclass(Service.class)).get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                    new ComponentName(app, type), service.onBind(new Intent(app, type)));
        }
    }

    /** The start of the given service that the broadcast brings about, or null. */
    public static Intent startedBy(Class<?> service, Intent broadcast) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedService() != null) {
            // starts before the broadcast
        }
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent start = shadowOf(app).getNextStartedService(); start != null; start = shadowOf(app).getNextStartedService()) {
            if (start.getComponent().getClassName().equals(service.getName())) {
                return start;
            }
        }
        return null;
    }

    /** The screen that the activity opens next, once its timers and background tasks have run. */
    public static Intent nextScreen(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return shadowOf(activity).getNextStartedActivity();
    }
}
