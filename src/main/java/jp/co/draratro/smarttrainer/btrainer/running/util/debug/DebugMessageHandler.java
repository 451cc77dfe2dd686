package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.os.Message;

import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.data.HeartRateSample;
import jp.co.draratro.smarttrainer.platform.base.component.ActivityHandler;
import jp.co.draratro.smarttrainer.platform.music.CountMap;

/**
 * Sends each message code to the matching display call on the activity.
 */
class DebugMessageHandler extends ActivityHandler<DebugDeviceInfoActivity> {
    public DebugMessageHandler(DebugDeviceInfoActivity debugDeviceInfoActivity) {
        super(debugDeviceInfoActivity);
    }

    @Override
    protected void handleMessageOnPause(Message message) {
        super.handleMessageOnPause(message);
    }

    /**
     * The sender must put the type each case casts obj to (DeviceInfo, String, HeartRateSample,
     * CountMap), or the cast throws. Codes 100, 301, 400, 401, 590 and 592 do not read obj.
     */
    @Override
    protected void processMessage(Message message) {
        switch (message.what) {
            case 300:
                DebugDeviceInfoActivity.showDeviceInfo((DebugDeviceInfoActivity) getActivity(), (DeviceInfo) message.obj);
                break;
            case 301:
                ((DebugDeviceInfoActivity) getActivity()).onDeviceConnected();
                break;
            case 100:
                ((DebugDeviceInfoActivity) getActivity()).refreshDisplay();
                break;
            case 200:
                DebugDeviceInfoActivity.showMessage((DebugDeviceInfoActivity) getActivity(), (String) message.obj);
                break;
            case 400:
                ((DebugDeviceInfoActivity) getActivity()).onSensorStarted();
                break;
            case 401:
                ((DebugDeviceInfoActivity) getActivity()).onSensorStopped();
                break;
            case 408:
                DebugDeviceInfoActivity.showHeartRate((DebugDeviceInfoActivity) getActivity(), (HeartRateSample) message.obj);
                break;
            case 204:
                DebugDeviceInfoActivity.showStatus((DebugDeviceInfoActivity) getActivity(), (String) message.obj);
                break;
            case 203:
                ((DebugDeviceInfoActivity) getActivity()).logMessage((String) message.obj);
                break;
            case 201:
                DebugDeviceInfoActivity.showError((DebugDeviceInfoActivity) getActivity(), (String) message.obj);
                break;
            case 590:
                ((DebugDeviceInfoActivity) getActivity()).clearLog();
                break;
            case 592:
                ((DebugDeviceInfoActivity) getActivity()).resetCounters();
                break;
            case 711:
                DebugDeviceInfoActivity.showCounts((DebugDeviceInfoActivity) getActivity(), (CountMap) message.obj);
                break;
            // Unknown codes do nothing here but still reach the base class below.
            default:
                break;
        }
        // Runs for every code, after the activity has been updated.
        super.processMessage(message);
    }
}
