/*
 * Workout service that creates JogWorkoutHandler on the given looper and passes RunStats to it as
 * messages, so the stats are processed on that looper's thread instead of the caller's.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout;

import android.os.Looper;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceBinder;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutHandler;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutService;

public class JogWorkoutService extends WorkoutService {
    // Hands the data over to the handler thread.
    public void deliverData(RunStats main) {
        // The connector must be a JogWorkoutHandler, and the data is dropped while it is null.
        JogWorkoutHandler handler = (JogWorkoutHandler)getConnector();
        if(handler != null) handler.sendData(main);
    }

    @Override
    protected WorkoutHandler<?> createHandler(Looper looper) {
        return new JogWorkoutHandler(this, looper);
    }

    @Override
    protected String getServiceName() {
        // A subclass would report its own simple name here, not JogWorkoutService.
        return getClass().getSimpleName();
    }

    @Override
    protected ServiceBinder<?> createBinder() {
        return new ServiceBinder<JogWorkoutService>(this);
    }
}
