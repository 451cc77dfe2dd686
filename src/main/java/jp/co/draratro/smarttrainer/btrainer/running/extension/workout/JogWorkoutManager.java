/*
 * Client-side entry point that binds to JogWorkoutService, forwards run statistics and commands to
 * it, and keeps a local running flag. Stats go through deliverData to the service's handler
 * thread, and commands go to the base client.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.workout;

import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.platform.base.service.BaseService;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceBinder;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutClient;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutCommand;

public class JogWorkoutManager extends WorkoutClient {
    /**
     * Tracks only the commands sent here: START sets it, while STOP and shutdown clear it.
     */
    private boolean running;

    @Override
    protected Class<?> getServiceClass() {
        return JogWorkoutService.class;
    }

    protected JogWorkoutService toService(ServiceBinder<?> binder) {
        return (JogWorkoutService)binder.getService();
    }

    /**
     * Stats are dropped when no service is bound yet.
     */
    public void updateStats(RunStats main) {
        JogWorkoutService s = (JogWorkoutService)getService();
        if(s != null) s.deliverData(main);
    }

    /**
     * The flag is set before forwarding and is not reverted if super.sendCommand returns false;
     * commands other than START and STOP leave it as it is.
     */
    @Override
    public boolean sendCommand(WorkoutCommand command) {
        if(command == WorkoutCommand.START) {
            running = true;
        } else if(command == WorkoutCommand.STOP) {
            running = false;
        }
        return super.sendCommand(command);
    }

    /**
     * The binder's service is cast to JogWorkoutService, so a binder holding another service type
     * throws.
     */
    @Override
    protected BaseService createService(ServiceBinder binder) {
        return toService(binder);
    }

    /**
     * Clears the flag first, then returns whatever resetWorkout reports.
     */
    public boolean shutdown() {
        running = false;
        return super.resetWorkout();
    }

    public boolean isRunning() {
        return running;
    }
}
