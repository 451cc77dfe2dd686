/*
 * Routes messages for the sensor debug activity: each known what code becomes one call on the
 * bound activity, some carrying msg.arg1 or msg.obj as the payload, and every message is then
 * passed on to the base handler.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.location.Location;
import android.os.Message;

import jp.co.draratro.smarttrainer.btrainer.running.extension.sensor.JogSensorData;
import jp.co.draratro.smarttrainer.platform.base.component.ActivityHandler;

/**
 * Message handler implementation for DebugSensorInfoActivity class.
 */
class SensorInfoHandler extends ActivityHandler<DebugSensorInfoActivity> {

    /**
     * SensorInfoHandler constructor.
     *
     * @param activity
     *            Activity class for binding to MessageHandler object.
     */
    public SensorInfoHandler(DebugSensorInfoActivity activity) {
        super(activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void handleMessageOnPause(Message msg) {
        super.handleMessageOnPause(msg);
    }

    /**
     * Process MessageHandler message.
     *
     * @param msg
     *            Message object received by MessageHandler.
     */
    @Override
    protected void processMessage(Message msg) {
        // Codes not listed fall through to the empty default and only reach the base handler.
        switch (msg.what) {
        case 100:
            getActivity().onIdle();
            break;

        case 400:
            getActivity().startSensing();
            break;

        case 401:
            getActivity().stopSensing();
            break;

        case 402:
            getActivity().pauseSensing();
            break;

        case 403:
            getActivity().resumeSensing();
            break;

        case 410:
            // The step count travels in arg1, an int.
            getActivity().onStepCount(msg.arg1);
            break;

        case 411:
            // obj must be a JogSensorData here and a Location for 412, or the cast throws
            // ClassCastException.
            getActivity().showSensorData((JogSensorData)msg.obj);
            break;

        case 412:
            getActivity().showLocation((Location) msg.obj);
            break;

        default:
        }

        // Runs after the switch for handled and unhandled messages alike.
        super.processMessage(msg);
    }
}
