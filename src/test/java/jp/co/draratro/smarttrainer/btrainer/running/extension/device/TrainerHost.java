package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import jp.co.draratro.smarttrainer.platform.base.service.BaseService;
import jp.co.draratro.smarttrainer.platform.device.DeviceService;
import standin.TrainerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's side of the trainer for tests: the adapter is on, the trainer stand-in is bonded under
 * its name, and the RFCOMM socket that the app opens to it has its streams joined to the stand-in.
 */
@Implements(BluetoothDevice.class)
public class TrainerHost extends ShadowBluetoothDevice {

    public static final String ADDRESS = "00:11:22:33:44:55";
    static TrainerStandIn trainer;
    private static final Map<Class<?>, Service> services = new HashMap<>();

    /** Bonds a trainer whose files lie in folder and returns it. */
    public static TrainerStandIn bond(File folder) {
        trainer = new TrainerStandIn(folder);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("SSE-BTR1");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
        return trainer;
    }

    /**
     * The trainer's audio profile comes up: the system's broadcast reaches the device service as
     * the app's receiver hands it on.
     */
    public static Intent audioConnected(Context context, Class<?> service) {
        Intent intent = new Intent(context, service);
        intent.setAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        intent.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED);
        return intent;
    }

    /**
     * Creates the app's bound services (those that its manifest declares) as the system would on
     * their first bind: each is registered for binding before any is created, since they bind one
     * another as they start.
     */
    public static void startServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the Bluetooth permissions, which the system grants an app of the manifest's target at install
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        services.clear();
        List<ServiceController<? extends Service>> controllers = new ArrayList<>();
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_SERVICES).services) {
            Class<?> c = Class.forName(info.name);
            if (BaseService.class.isAssignableFrom(c)) {
                ServiceController<? extends Service> controller = Robolectric.buildService(c.asSubclass(Service.class));
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, c),
                        new ComponentName(app, c), controller.get().onBind(null));
                controllers.add(controller);
            }
        }
        for (ServiceController<? extends Service> controller : controllers) {
            services.put(controller.get().getClass(), controller.create().get());
        }
    }

    /** One of the services that startServices created. */
    public static <T extends Service> T service(Class<T> c) {
        return c.cast(services.get(c));
    }

    /**
     * Hands the device service the trainer's address as the launcher does and waits until it is
     * connected.
     */
    public static void connect(DeviceService service) throws Exception {
        Intent start = new Intent(service, service.getClass());
        start.putExtra("device_address", ADDRESS);
        start.putExtra("device_name", "SSE-BTR1");
        service.onStartCommand(start, 0, 1);
        await(() -> service.getDeviceInfo() != null && service.getDeviceInfo().getConnectionState() == 2);
    }

    /** Waits up to twenty seconds for the condition, running the main looper meanwhile. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket socket = createRfcommSocketToServiceRecord(uuid);
        ShadowBluetoothSocket host = shadowOf(socket);
        trainer.attach(host.getOutputStreamSink(), host.getInputStreamFeeder());
        return socket;
    }
}
