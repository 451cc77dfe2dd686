/*
 * Binder callback that performs a pending headset connect or disconnect once the system headset
 * service binds. It reads device and connectRequested from the owning BluetoothProfileManager, so
 * the owner sets both before binding. Remote and security errors are logged and dropped, leaving
 * the link unchanged.
 */
package jp.co.draratro.smarttrainer.platform.device.bluetooth;

import android.bluetooth.IBluetoothHeadset;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

class HeadsetServiceConnection implements ServiceConnection {

    final BluetoothProfileManager owner;

    HeadsetServiceConnection(BluetoothProfileManager owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        IBluetoothHeadset iHeadset = IBluetoothHeadset.Stub.asInterface(service);
        // A null interface skips both actions, so the request is silently lost.
        if (iHeadset != null) {
            try {
                if (owner.connectRequested) {
                    // 優先度が 0 (OFF) のときは接続しない
                    if (iHeadset.getConnectionPolicy(owner.device, null) != 0) {
                        iHeadset.connect(owner.device, null);
                    }
                } else {
                    // Without a connect request, binding the service disconnects the owner's
                    // device instead.
                    iHeadset.disconnect(owner.device, null);
                }
            } catch (RemoteException e) {
                Logger2.logException(e);
            } catch (SecurityException e) {
                Logger2.logException(e);
            }
        }
    }

    /**
     * Nothing is cleared on unbind; the owner's serviceBound flag stays as set.
     */
    @Override
    public void onServiceDisconnected(ComponentName className) {
    }
}
