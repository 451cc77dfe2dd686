/*
 * Dispatches numbered messages to a BaseDevice, as the callback of an Android Handler, on that
 * handler's looper thread. The device is held only through a weak reference, so a pending message
 * does not keep it alive, and messages that arrive after it is collected are dropped. Each code
 * maps to one device method, with ints in arg1 and arg2 and payloads in obj. The sender must put
 * the expected type in obj, or the cast throws ClassCastException.
 */
package jp.co.draratro.smarttrainer.platform.device;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import jp.co.draratro.smarttrainer.platform.music.TwelveToneData;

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
        // Read once into a local so the device stays reachable for the whole dispatch.
        final T device = getDevice();
        if (device == null) {
            return false;
        }
        switch (msg.what) {
            case 100:
                // Only arg2 == 1 means true; any other value means false.
                device.onStartSensor(msg.arg1, msg.arg2 == 1);
                break;
            case 101:
                device.onStopSensor();
                break;
            case 102:
                // obj must be a non-null Integer, since unboxing null throws NullPointerException.
                device.onTripleEvent(msg.arg1, msg.arg2, ((Integer) msg.obj).intValue());
                break;
            case 200:
                device.onSetGpsSetting(msg.arg1);
                break;
            case 201:
                device.onRequestGpsSetting();
                break;
            case 202:
                device.onSetHeartRateSetting(msg.arg1);
                break;
            case 203:
                device.onRequestHeartRateSetting();
                break;
            case 204:
                device.onSetAvlsSetting(msg.arg1);
                break;
            case 205:
                device.onRequestAvlsSetting();
                break;
            case 206: {
                // obj must be a NameAndData pairing a name with its bytes.
                NameAndData data = (NameAndData) msg.obj;
                device.onStringBytes(data.getName(), data.getData());
                break;
            }
            case 207:
                device.onRequestRelease();
                break;
            case 208:
                // arg1 is narrowed to a byte keeping its low 8 bits, so 0x1FF becomes -1.
                device.onRawBytes((byte) msg.arg1, (byte[]) msg.obj);
                break;
            case 209:
                device.onSetDebugMode(msg.arg1);
                break;
            case 210:
                device.onSetGuidanceVolume(msg.arg1);
                break;
            case 211:
                device.onRequestGuidanceVolume();
                break;
            case 212:
                device.onSetContentsVolume(msg.arg1);
                break;
            case 213:
                device.onRequestContentsVolume();
                break;
            case 214:
                device.onSetAutoPauseSetting(msg.arg1);
                break;
            case 215:
                device.onRequestAutoPauseSetting();
                break;
            case 216:
                device.onSetVoiceMemoTime(msg.arg1);
                break;
            case 217:
                device.onRequestVoiceMemoTime();
                break;
            case 218:
                device.onRequestDisconnection();
                break;
            case 300:
                device.onWorkoutStart();
                break;
            case 301:
                device.onWorkoutStop();
                break;
            case 302:
                device.onWorkoutPause();
                break;
            case 303:
                device.onWorkoutResume();
                break;
            case 304:
                device.onTempoUp();
                break;
            case 305:
                device.onTempoDown();
                break;
            case 306:
                device.onStrings((String[]) msg.obj);
                break;
            case 307:
                device.onRequestProfile();
                break;
            case 308:
                device.onRelease();
                break;
            case 309:
                device.onStringEvent((String) msg.obj);
                break;
            case 400:
                device.onRequestLogSummaries();
                break;
            case 401:
                device.onRequestLogDataExist();
                break;
            case 402:
                device.onCancelTransfer();
                break;
            case 403:
                device.onRequestVoiceList();
                break;
            case 404:
                device.onRequestLogData((String) msg.obj);
                break;
            case 405:
                device.onRequestVoiceData((String) msg.obj);
                break;
            case 406:
                device.onDeleteLogData((String) msg.obj);
                break;
            case 407:
                device.onDeleteVoiceData((String) msg.obj);
                break;
            case 500:
                device.onRequestToneCount();
                break;
            case 501:
                device.onRequestTones();
                break;
            case 502:
                device.onDatas((TwelveToneData[]) msg.obj);
                break;
            case 503:
                device.onRequestBpmList();
                break;
            case 600:
                // Any positive arg1 enables sync; 0 or a negative value disables it.
                device.onSetSyncEnabled(msg.arg1 > 0);
                break;
            case 601:
                device.onDisconnectTransport();
                break;
            case 602:
                device.onRequestVoiceCount();
                break;
            case 603:
                device.onRequestDeviceStatus();
                break;
            case 604:
                device.onStringCommand((String) msg.obj);
                break;
            case 605:
                device.onSetName((String) msg.obj);
                break;
            case 606:
                device.onRequestDeleteAllLogData();
                break;
            case 607:
                // Passes the byte array in obj to writeToTransport.
                device.writeToTransport((byte[]) msg.obj);
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
        // Every path returns false, so Handler also runs its own handleMessage for each message,
        // including those handled above.
        return false;
    }
}
