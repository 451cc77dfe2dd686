package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.device.log.DeviceImportActivity;
import jp.co.draratro.smarttrainer.platform.device.DeviceService;
import standin.TrainerStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's side of the trainer for tests (with the FreshInstall rule, the adapter is on): the
 * trainer stand-in is bonded under its name, and the RFCOMM socket that the app opens to it names it
 * as its remote device and has its streams joined to the stand-in.
 */
@Implements(BluetoothDevice.class)
public class TrainerHost extends ShadowBluetoothDevice {

    public static final String ADDRESS = "00:11:22:33:44:55";
    static TrainerStandIn trainer;
    /** The socket that the app opened to the trainer last. */
    static BluetoothSocket socket;
    @RealObject
    private BluetoothDevice device;

    /** Bonds a trainer whose files lie in folder and returns it. */
    public static TrainerStandIn bond(File folder) {
        trainer = new TrainerStandIn(folder);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("SSE-BTR1");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return trainer;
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

    /** The trainer goes out of reach: the app's socket fails its reads, as a real one does. */
    public static void dropLink() throws IOException {
        socket.getInputStream().close();
    }

    /** Waits up to a minute (the machine may be busy) for the condition, running the main looper meanwhile. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Stops the run on its running screen and confirms: the trainer stops, keeps the run's log and
     * ends its programme, then identifies itself anew and tells of the log, and the screen offers the
     * log's import, which is taken (importTheOfferedLog).
     */
    public static Intent stopAndImportTheLog(Activity run) throws Exception {
        run.findViewById(R.id.buttonStopJog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) run.getFragmentManager().findFragmentByTag("dialog_finish_workout");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return importTheOfferedLog(run);
    }

    /**
     * Waits for the screen's offer of the trainer's log and takes it. Returns what the import
     * opens once it has stored the run.
     */
    public static Intent importTheOfferedLog(Activity screen) throws Exception {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            return screen.getFragmentManager().findFragmentByTag("TAG_LOG_EXIST_DIALOG") != null;
        });
        DialogFragment offer = (DialogFragment) screen.getFragmentManager().findFragmentByTag("TAG_LOG_EXIST_DIALOG");
        ((AlertDialog) offer.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent logImport = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceImportActivity.class.getName(), logImport.getComponent().getClassName());
        DeviceImportActivity importer = Robolectric.buildActivity(DeviceImportActivity.class, logImport).setup().get();
        await(importer::isFinishing);
        return shadowOf(importer).getNextStartedActivity();
    }

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket socket = createRfcommSocketToServiceRecord(uuid);
        ReflectionHelpers.setField(socket, "mDevice", device);
        ShadowBluetoothSocket host = shadowOf(socket);
        // a socket sends what is written at once; a bare pipe's reader only finds it on its next 1 s poll
        PipedInputStream fromApp = new PipedInputStream();
        host.setOutputStream(new PipedOutputStream(fromApp) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                super.write(b, off, len);
                flush();
            }
        });
        trainer.attach(fromApp, host.getInputStreamFeeder());
        TrainerHost.socket = socket;
        return socket;
    }
}
