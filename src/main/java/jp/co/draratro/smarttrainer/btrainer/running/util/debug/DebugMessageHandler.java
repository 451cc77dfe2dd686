/*
 * Receives Messages for DebugDeviceInfoActivity and, by message.what, calls the matching screen
 * update on it, handing message.obj over as the type that method takes. Each message, matched or
 * not, is then passed to the base class's processMessage.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.os.Message;

import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.data.HeartRateSample;
import jp.co.draratro.smarttrainer.platform.base.component.ActivityHandler;
import jp.co.draratro.smarttrainer.platform.music.CountMap;

class DebugMessageHandler extends ActivityHandler<DebugDeviceInfoActivity> {
    public DebugMessageHandler(DebugDeviceInfoActivity debugDeviceInfoActivity) {
        super(debugDeviceInfoActivity);
    }

    /**
     * Adds nothing to the base class's handling of messages that arrive while paused.
     */
    @Override
    protected void handleMessageOnPause(Message message) {
        super.handleMessageOnPause(message);
    }

    @Override
    protected void processMessage(Message message) {
        // message.obj is cast according to the code, so a sender must attach a DeviceInfo, String,
        // HeartRateSample or CountMap that matches the code, or the cast throws
        // ClassCastException. Codes 301, 100, 400, 401, 590 and 592 ignore obj.
        switch (message.what) {
            case 300:
                ((DebugDeviceInfoActivity) getActivity()).updateDeviceInfo((DeviceInfo) message.obj);
                break;
            case 301:
                ((DebugDeviceInfoActivity) getActivity()).refreshDeviceInfo();
                break;
            case 100:
                ((DebugDeviceInfoActivity) getActivity()).refreshDeviceInfo();
                break;
            case 200:
                ((DebugDeviceInfoActivity) getActivity()).showConnected((String) message.obj);
                break;
            case 400:
                ((DebugDeviceInfoActivity) getActivity()).updateSensorButtons();
                break;
            case 401:
                ((DebugDeviceInfoActivity) getActivity()).resetSensorButtons();
                break;
            case 408:
                ((DebugDeviceInfoActivity) getActivity()).appendHeartRate((HeartRateSample) message.obj);
                break;
            case 204:
                ((DebugDeviceInfoActivity) getActivity()).showConnecting((String) message.obj);
                break;
            case 203:
                ((DebugDeviceInfoActivity) getActivity()).showFailed((String) message.obj);
                break;
            case 201:
                ((DebugDeviceInfoActivity) getActivity()).showDisconnected((String) message.obj);
                break;
            case 590:
                ((DebugDeviceInfoActivity) getActivity()).toastSendStart();
                break;
            case 592:
                ((DebugDeviceInfoActivity) getActivity()).toastSendComplete();
                break;
            case 711:
                ((DebugDeviceInfoActivity) getActivity()).showBpmHistogram((CountMap) message.obj);
                break;
            // Unknown codes do nothing here but still reach the base call below.
            default:
                break;
        }
        super.processMessage(message);
    }
}
