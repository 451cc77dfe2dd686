package jp.co.draratro.smarttrainer.btrainer.running.ui.launch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.auth.RunningDataService;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.SmashJogDatabase;
import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;
import jp.co.draratro.smarttrainer.platform.base.service.BaseService;
import jp.co.draratro.smarttrainer.platform.music.db.MusicDatabase;
import jp.co.draratro.smarttrainer.platform.musiclib.MusicPlayer;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts as a fresh install on a phone with its storage mounted: the stores, the
 * database and the storage paths that the app keeps for its process are made anew for this
 * test's application, and the app's services are created as their first binds create them.
 * After the test its services are destroyed and its stores dropped, so none outlives it.
 */
public final class FreshInstall extends ExternalResource {

    /** Held as the system holds them: the app's binders keep their services only weakly. */
    private static final List<ServiceController<? extends Service>> SERVICES = new ArrayList<>();

    private final boolean servicesAtStart;

    public FreshInstall() {
        this(true);
    }

    /** Without services at the start, the test readies the phone first, then calls startServices. */
    public FreshInstall(boolean servicesAtStart) {
        this.servicesAtStart = servicesAtStart;
    }

    @Override
    protected void before() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the Bluetooth permissions, which the system grants an app of the manifest's target at install
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Bluetooth is on, with its audio profiles, when the app starts
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dropProcessState();
        StorageManager.initialize(app);
        if (servicesAtStart) {
            startServices();
        }
    }

    /** The next test's application starts with none of this one's services and stores either. */
    @Override
    protected void after() {
        for (int i = SERVICES.size() - 1; i >= 0; i--) {
            SERVICES.get(i).destroy();
        }
        SERVICES.clear();
        // the service's sign-in, which the enclave keeps for the process, ends with the test
        SyncFactoryProvider.getFactory().getUserClient().logout();
        try {
            dropProcessState();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void dropProcessState() throws IllegalAccessException {
        for (Class<?> type : new Class<?>[] {ManagerProvider.class, SmashJogDatabase.class, StorageManager.class,
                MusicDatabase.class, MusicPlayer.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // the app's in-process broadcasts: no receiver of an earlier test's screens hears this one's
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // the file provider's roots, which it keeps for the process, lie in this test's data folder
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * The app's services (those of its manifest) as the system makes them on their first bind or
     * start: the bound ones are each registered for binding before any is created, since they
     * bind one another as they start.
     */
    public static void startServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_SERVICES).services) {
            Class<?> type = Class.forName(info.name);
            ServiceController<? extends Service> service = Robolectric.buildService(type.asSubclass(Service.class));
            if (BaseService.class.isAssignableFrom(type)) {
                Intent intent = new Intent(app, type);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                        service.get().onBind(intent));
            }
            SERVICES.add(service);
        }
        for (ServiceController<? extends Service> service : SERVICES) {
            service.create();
        }
        while (shadowOf(app).getNextStartedService() != null) {
            // the binds that their start makes, which Robolectric lists as starts too
        }
    }

    /** The app's service of the given class, as its binds reach it. */
    public static <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> service = controller(type);
        return service == null ? null : type.cast(service.get());
    }

    /** The controller of the app's service of the given class, to start it as the system does. */
    public static ServiceController<? extends Service> controller(Class<? extends Service> type) {
        for (ServiceController<? extends Service> service : SERVICES) {
            if (type.isInstance(service.get())) {
                return service;
            }
        }
        return null;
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
        profile.setLoginId(loginId);
        ManagerProvider.getHeightRecordDao(app).save(profile);
        ManagerProvider.getActivePlanStore(app).setActiveUserId(profile.getId());
        return profile.getId();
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
    public static Intent nextScreen(Activity activity) throws Exception {
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets the app's timers and background tasks run, up to half a minute, until the condition holds. */
    public static void settle(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Hands what the screens start to the app's services until the condition holds. */
    public static void serve(Callable<Boolean> done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 1000 && !done.call(); i++) {
            for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
                Service service = service(Class.forName(start.getComponent().getClassName()).asSubclass(Service.class));
                // A bind is listed too (no action); a service that takes no binds is started by it.
                if (service != null && (start.getAction() != null || service.onBind(start) == null)) {
                    service.onStartCommand(start, 0, 1);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
