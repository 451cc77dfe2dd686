package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.UUID;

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

    /** Bonds a trainer whose files lie in folder and returns it. */
    public static TrainerStandIn bond(File folder) {
        trainer = new TrainerStandIn(folder);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("SSE-BTR1");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return trainer;
    }

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket socket = createRfcommSocketToServiceRecord(uuid);
        ShadowBluetoothSocket host = shadowOf(socket);
        trainer.attach(host.getOutputStreamSink(), host.getInputStreamFeeder());
        return socket;
    }
}
