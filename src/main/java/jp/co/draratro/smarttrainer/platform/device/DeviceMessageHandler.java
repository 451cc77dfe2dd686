package jp.co.draratro.smarttrainer.platform.device;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import jp.co.draratro.smarttrainer.platform.music.TwelveToneData;

/**
 * Routes message codes to BaseDevice handlers. The device is held weakly, so queued messages do
 * not keep it alive.
 */
public class DeviceMessageHandler<T extends BaseDevice> implements Handler.Callback {

    private final WeakReference<T> deviceRef;

    public DeviceMessageHandler(T device) {
        deviceRef = new WeakReference<T>(device);
    }

    protected T getDevice() {
        return deviceRef.get();
    }

    @Override
    public boolean handleMessage(Message msg) {
        final T device = getDevice();
        switch (msg.what) {
            case 100:
                // Only arg2 == 1 means true. Any other value means false.
                device.handleStateChanged(msg.arg1, msg.arg2 == 1);
                break;
            case 101:
                device.handleStateCleared();
                break;
            case 102:
                // Carries a third value in obj because Message has only two int slots. obj must be
                // an Integer.
                device.handleStateValues(msg.arg1, msg.arg2, ((Integer) msg.obj).intValue());
                break;
            case 200:
                device.handleAudioVolume(msg.arg1);
                break;
            case 201:
                device.handleStart();
                break;
            case 202:
                device.handleAudioMode(msg.arg1);
                break;
            case 203:
                device.handlePause();
                break;
            case 204:
                device.handlePace(msg.arg1);
                break;
            case 205:
                device.handleStop();
                break;
            case 206: {
                // The name and the bytes share the single obj slot through NameAndData.
                NameAndData data = (NameAndData) msg.obj;
                device.handleNamedData(data.getName(), data.getData());
                break;
            }
            case 207:
                device.handleRelease();
                break;
            case 208:
                // The key travels widened in arg1. A key of (byte) -1 is sent as -1 and casts back
                // to -1, and 255 would also come back as -1.
                device.handleKeyedData((byte) msg.arg1, (byte[]) msg.obj);
                break;
            case 209:
                device.handleSensitivity(msg.arg1);
                break;
            case 210:
                device.handleCadence(msg.arg1);
                break;
            case 211:
                device.handleCalibrate();
                break;
            case 212:
                device.handleZone(msg.arg1);
                break;
            case 213:
                device.handleSelfTest();
                break;
            case 214:
                device.handleLanguage(msg.arg1);
                break;
            case 215:
                device.handleReset();
                break;
            case 216:
                device.handleGuideLevel(msg.arg1);
                break;
            case 217:
                device.handleResume();
                break;
            case 218:
                device.handleShutdown();
                break;
            case 300:
                device.handleScanStart();
                break;
            case 301:
                device.handleScanStop();
                break;
            case 302:
                device.handleScanFinished();
                break;
            case 303:
                device.handleScanCancel();
                break;
            case 304:
                device.handlePairingStart();
                break;
            case 305:
                device.handlePairingStop();
                break;
            case 306:
                // obj must be a String[]. Any other type throws ClassCastException here.
                device.handleAddressList((String[]) msg.obj);
                break;
            case 307:
                device.handlePairingFinished();
                break;
            case 308:
                device.handlePairingCancel();
                break;
            case 309:
                device.handlePairingAddress((String) msg.obj);
                break;
            case 400:
                device.handleTransferStart();
                break;
            case 401:
                device.handleTransferStop();
                break;
            case 402:
                device.handleTransferFinished();
                break;
            case 403:
                device.handleTransferCancel();
                break;
            case 404:
                device.handleTransferFile((String) msg.obj);
                break;
            case 405:
                device.handleTransferName((String) msg.obj);
                break;
            case 406:
                device.handleTransferPath((String) msg.obj);
                break;
            case 407:
                device.handleTransferError((String) msg.obj);
                break;
            case 500:
                device.handleMusicAnalysisStart();
                break;
            case 501:
                device.handleMusicAnalysisStop();
                break;
            case 502:
                // obj must be a TwelveToneData[].
                device.handleMusicAnalysisResult((TwelveToneData[]) msg.obj);
                break;
            case 503:
                device.handleMusicAnalysisCancel();
                break;
            case 600:
                // Any positive arg1 enables. A value of 0 or below disables.
                device.handleConnectionEnabled(msg.arg1 > 0);
                break;
            case 601:
                device.handleConnect();
                break;
            case 602:
                device.handleDisconnect();
                break;
            case 603:
                device.handleReconnect();
                break;
            case 604:
                device.handleConnectAddress((String) msg.obj);
                break;
            case 605:
                device.handleDeviceName((String) msg.obj);
                break;
            case 606:
                device.handleConnectionLost();
                break;
            case 607:
                device.handleReceivedBytes((byte[]) msg.obj);
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
        // Returning false lets the Handler still run its own handleMessage after this callback.
        return false;
    }
}
