/*
 * Handler that turns tracking requests into posted messages and, when each message is handled,
 * calls the matching service method. The public methods return as soon as the message is posted,
 * so the service's sensors change later, inside handleMessage.
 */
package jp.co.draratro.smarttrainer.platform.sensor;

import android.os.Looper;
import android.os.Message;

import jp.co.draratro.smarttrainer.platform.base.service.ServiceHandler;

public class TrackingHandler<T extends SportsSensorService> extends ServiceHandler<T> implements SensorMarker {

    private static final int MSG_START = 201;
    private static final int MSG_STOP = 202;
    private static final int MSG_PAUSE = 203;
    private static final int MSG_RESUME = 204;

    public TrackingHandler(T service, Looper looper) {
        super(service, looper);
    }

    /**
     * Always returns true; handleMessage reads the sensor type back from msg.arg1 and the indoor
     * flag from msg.arg2.
     */
    public boolean start(int sensorType) {
        post(MSG_START, sensorType);
        return true;
    }

    public boolean stop() {
        post(MSG_STOP);
        return true;
    }

    public boolean pause(int sensorType) {
        post(MSG_PAUSE, sensorType);
        return true;
    }

    public boolean resume() {
        post(MSG_RESUME);
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        SportsSensorService service = getService();
        // Messages that arrive while no service is available are dropped, including unknown codes
        // that would otherwise go to the superclass.
        if (service != null) {
            switch (msg.what) {
                case MSG_START:
                    service.activateSensors(msg.arg1, msg.arg2 > 0);
                    break;
                case MSG_STOP:
                    service.stopSensors();
                    break;
                case MSG_PAUSE:
                    service.pauseSensors(msg.arg1);
                    break;
                case MSG_RESUME:
                    service.resumeSensors();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

}
