/*
 * Base class for Bluetooth devices that drives the A2DP and headset profiles through the default
 * adapter. The constructor requests both profile proxies, and ProfileListener fills in a2dp and
 * headset later, so any method that uses them sees null until then. A2DP connect, disconnect and
 * priority first try the system A2DP binder found by reflection, and fall back to hidden methods
 * on the proxy when no binder comes back; reflective failures are logged, not thrown. Headset
 * connection works by binding the headset service: startHeadsetConnection records the device and
 * the request, and HeadsetServiceConnection acts on them once bound. Readiness is layered:
 * isSupported, then isReady, then isActive, then checkReady.
 */
package jp.co.draratro.smarttrainer.platform.device.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.IBluetoothA2dp;
import android.bluetooth.IBluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import jp.co.draratro.smarttrainer.platform.device.BaseDevice;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * A2DP とヘッドセットのプロファイルを扱う Bluetooth デバイスの基底クラス
 *
 */
public abstract class BluetoothProfileManager extends BaseDevice {

    /** A2DP プロファイルをコントロールする */
    BluetoothA2dp a2dp;

    /**
     * Headset proxy, set and cleared by ProfileListener; null until the proxy arrives or after its
     * service disconnects.
     */
    BluetoothHeadset headset;

    /**
     * Read by HeadsetServiceConnection on bind: true makes it connect the device, false makes it
     * disconnect. In this class only startHeadsetConnection sets it.
     */
    boolean connectRequested = false;

    /**
     * Holds the result of bindService, so unbindHeadsetService only unbinds a binding that was
     * made; Android throws IllegalArgumentException when unbinding a connection that is not bound.
     */
    private boolean serviceBound = false;

    /**
     * Device targeted by the headset service callback and set by startHeadsetConnection before
     * binding.
     */
    BluetoothDevice device;

    /**
     * Null on hardware without Bluetooth; isSupported reports this, and most other methods call it
     * without a null check.
     */
    private BluetoothAdapter adapter;

    /**
     * Holds a back-reference so proxy callbacks can write a2dp and headset.
     */
    private BluetoothProfile.ServiceListener profileListener = new ProfileListener(this);

    private final ServiceConnection headsetConnection = new HeadsetServiceConnection(this);

    /**
     * Proxies are delivered asynchronously, so hasProfileProxies stays false for a while after
     * construction.
     */
    public BluetoothProfileManager(Context context) {

        adapter = BluetoothAdapter.getDefaultAdapter();

        // Skips the proxy requests when there is no adapter, leaving both proxies null.
        if (isSupported()) {
            adapter.getProfileProxy(context, profileListener, BluetoothProfile.A2DP);
            adapter.getProfileProxy(context, profileListener, BluetoothProfile.HEADSET);
        }
    }

    @Override
    public void onDisconnectTransport() {
        // Only disconnects the transport when querySupported and the enabled check both pass.
        if (isReady()) {
            // The cast fixes which disconnect overload receives the null.
            getTransport().disconnect((String) null);
        }
    }

    /**
     * Finds IBluetoothA2dp by name, takes its first declared nested class and calls that class's
     * static asInterface(IBinder) to wrap the binder.
     */
    private IBluetoothA2dp asA2dpInterface(IBinder b) throws ClassNotFoundException, IllegalAccessException,
    NoSuchMethodException, InvocationTargetException {
        Class<?> cls = Class.forName("android.bluetooth.IBluetoothA2dp");
        Class<?>[] subclasses = cls.getDeclaredClasses();
        Method asInterface = subclasses[0].getDeclaredMethod("asInterface", IBinder.class);
        asInterface.setAccessible(true);
        return (IBluetoothA2dp) asInterface.invoke(null, b);
    }

    /**
     * Calls ServiceManager.getService("bluetooth_a2dp") by reflection; a null result is what makes
     * callers fall back to the proxy's hidden methods.
     */
    private IBinder getA2dpBinder() throws ClassNotFoundException, IllegalAccessException, InstantiationException,
    NoSuchMethodException, InvocationTargetException {
        Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
        Method getService = serviceManagerClass.getDeclaredMethod("getService", String.class);
        return (IBinder) getService.invoke(serviceManagerClass.newInstance(), "bluetooth_a2dp");
    }

    private void bindHeadsetService(Context context) {
        Intent inte = new Intent(IBluetoothHeadset.class.getName());
        inte.setPackage("android.bluetooth");
        // A false result means nothing was bound, and HeadsetServiceConnection will not run.
        serviceBound = context.bindService(inte, headsetConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindHeadsetService(Context context) {
        if (serviceBound) {
            context.unbindService(headsetConnection);
            serviceBound = false;
        }
    }

    /**
     * Device and flag must be set before binding, because onServiceConnected reads both.
     */
    protected void startHeadsetConnection(Context context, BluetoothDevice device) {
        this.device = device;
        connectRequested = true;
        bindHeadsetService(context);
    }

    @Override
    public void onStringEvent(String event) {
    }

    public boolean isA2dpConnected(BluetoothDevice device) {
        // Also false while the A2DP proxy has not arrived.
        return a2dp != null && a2dp.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
    }

    public boolean startDiscovery() {
        // Cancels a running scan first, so a call during discovery restarts it rather than
        // failing.
        if (isDiscovering()) {
            cancelDiscovery();
        }
        return adapter.startDiscovery();
    }

    public boolean cancelDiscovery() {
        // Returns false without calling the adapter when no scan is running.
        return isDiscovering() && adapter.cancelDiscovery();
    }

    public boolean isDiscovering() {
        return adapter.isDiscovering();
    }

    public Set<BluetoothDevice> getBondedDevices() {
        return adapter.getBondedDevices();
    }

    public boolean hasProfileProxies() {
        return a2dp != null && headset != null;
    }

    public boolean enableAdapter() {
        // Turning Bluetooth on requires querySupported first.
        return querySupported() && adapter.enable();
    }

    @Override
    public void onStringCommand(String command) {
        // Passes the command string straight to the transport's connect.
        getTransport().connect(command);
    }

    public boolean isHeadsetConnected(BluetoothDevice device) {
        return headset != null && headset.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * Priority starts at 100 and keeps that value if the lookup finds nothing or throws; only a
     * read of 0 gives false. Example: getConnectionPolicy returning 0 gives false, while a
     * ClassNotFoundException leaves 100 and gives true.
     */
    public boolean hasA2dpPriority(BluetoothDevice device) {
        int priority = 100;
        try {
            IBinder binder = getA2dpBinder();
            if (binder == null) {
                // A2DP サービスの Binder が取れない場合はプロキシの非公開メソッドを使う
                Method getPriority = BluetoothA2dp.class.getDeclaredMethod("getPriority", BluetoothDevice.class);
                if (getPriority != null && a2dp != null) {
                    getPriority.setAccessible(true);
                    priority = (Integer) getPriority.invoke(a2dp, device);
                } else {
                    priority = 100;
                }
            } else {
                IBluetoothA2dp a2dpService = asA2dpInterface(binder);
                if (a2dpService != null) {
                    // The connection policy value stands in for the priority, and 0 still means
                    // off.
                    priority = a2dpService.getConnectionPolicy(device, null);
                } else {
                    priority = 100;
                }
            }
        } catch (ClassNotFoundException e) {
            Logger2.logException(e);
        } catch (NoSuchMethodException e) {
            Logger2.logException(e);
        } catch (IllegalAccessException e) {
            Logger2.logException(e);
        } catch (InvocationTargetException e) {
            Logger2.logException(e);
        } catch (InstantiationException e) {
            Logger2.logException(e);
        } catch (RemoteException e) {
            Logger2.logException(e);
        } catch (SecurityException e) {
            Logger2.logException(e);
        }
        return priority != 0;
    }

    /**
     * Same binder-first order as hasA2dpPriority; when neither path is available it does nothing,
     * and errors are only logged.
     */
    protected void connectA2dp(BluetoothDevice device) {
        try {
            IBinder binder = getA2dpBinder();
            if (binder == null) {
                Method connect = BluetoothA2dp.class.getDeclaredMethod("connect", BluetoothDevice.class);
                if (connect != null && a2dp != null) {
                    connect.setAccessible(true);
                    connect.invoke(a2dp, device);
                }
            } else {
                IBluetoothA2dp a2dpService = asA2dpInterface(binder);
                if (a2dpService != null) {
                    a2dpService.connect(device, null);
                }
            }
        } catch (ClassNotFoundException e) {
            Logger2.logException(e);
        } catch (NoSuchMethodException e) {
            Logger2.logException(e);
        } catch (IllegalAccessException e) {
            Logger2.logException(e);
        } catch (InvocationTargetException e) {
            Logger2.logException(e);
        } catch (InstantiationException e) {
            Logger2.logException(e);
        } catch (RemoteException e) {
            Logger2.logException(e);
        } catch (SecurityException e) {
            Logger2.logException(e);
        }
    }

    public void disconnectA2dp(BluetoothDevice device) {
        try {
            IBinder binder = getA2dpBinder();
            if (binder == null) {
                // Unlike connectA2dp, this looks up a public method on the proxy's runtime class
                // and does not call setAccessible.
                Method disconnect = a2dp == null ? null : a2dp.getClass().getMethod("disconnect", BluetoothDevice.class);
                if (disconnect != null) {
                    disconnect.invoke(a2dp, device);
                }
            } else {
                IBluetoothA2dp a2dpService = asA2dpInterface(binder);
                if (a2dpService != null) {
                    a2dpService.disconnect(device, null);
                }
            }
        } catch (ClassNotFoundException e) {
            Logger2.logException(e);
        } catch (NoSuchMethodException e) {
            Logger2.logException(e);
        } catch (IllegalAccessException e) {
            Logger2.logException(e);
        } catch (InvocationTargetException e) {
            Logger2.logException(e);
        } catch (InstantiationException e) {
            Logger2.logException(e);
        } catch (RemoteException e) {
            Logger2.logException(e);
        } catch (SecurityException e) {
            Logger2.logException(e);
        }
    }

    public boolean isBonded(BluetoothDevice device) {
        // A null device counts as not bonded.
        return device != null && device.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    @TargetApi(19)
    public boolean createBond(BluetoothDevice device) {
        if (device != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                return device.createBond();
            }
            // API 19 未満では非公開メソッドを呼ぶ
            try {
                // The null parameter array selects the no-argument createBond.
                Method createBond = BluetoothDevice.class.getMethod("createBond", (Class[]) null);
                if (createBond != null) {
                    Boolean result = (Boolean) createBond.invoke(device, (Object[]) null);
                    if (result != null) {
                        return result;
                    }
                }
            } catch (ClassCastException e) {
                Logger2.logException(e);
            } catch (NoSuchMethodException e) {
                Logger2.logException(e);
            } catch (IllegalAccessException e) {
                Logger2.logException(e);
            } catch (IllegalArgumentException e) {
                Logger2.logException(e);
            } catch (InvocationTargetException e) {
                Logger2.logException(e);
            }
        }
        return false;
    }

    @Override
    public boolean isSupported() {
        return adapter != null;
    }

    public boolean checkReady(String intentMac) {
        // Requires isActive and also that the transport is connected to the given MAC string.
        return isActive() && getTransport().isConnectedTo(intentMac);
    }

    @Override
    protected boolean isActive() {
        // Ready adapter plus a connected transport.
        return isReady() && getTransport().isConnected();
    }

    @Override
    public boolean isReady() {
        // querySupported comes first, and the adapter must also be switched on.
        return querySupported() && adapter.isEnabled();
    }

}
