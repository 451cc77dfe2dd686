/*
 * Runs on the service's looper thread and routes queued run statistics to the service: what 300
 * carries a RunStats that is handed to applySetting, what 301 is ignored, and any other code goes
 * to the base handler.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout;

import android.os.Looper;
import android.os.Message;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.platform.data.WorkoutData;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutHandler;

public class JogWorkoutHandler extends WorkoutHandler<JogWorkoutService> {
    public JogWorkoutHandler(JogWorkoutService service, Looper looper) {
        super(service, looper);
    }

    /**
     * Wraps the stats in a what-300 message and queues it, so the data is handled later on the
     * looper thread.
     */
    public void sendData(RunStats data) {
        Message message = obtainMessage(300, data);
        message.sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        JogWorkoutService service = getService();
        // If the service is gone, every message is dropped, including those that would otherwise
        // reach super.handleMessage.
        if(null != service) {
            switch(msg.what) {
                case 300:
                    // Passed to the base service's processing, not back to deliverData.
                    service.applySetting((WorkoutData)(RunStats)msg.obj);
                    break;
                case 301:
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
