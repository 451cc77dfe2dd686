/*
 * Forwards workout commands and queries to BtrainerForRunningService through the ServiceConnector
 * base. getServiceClass names the service to connect to, and createService casts the binder's
 * service to that type. Each public method fetches the current service from getService. When
 * getService returns null, the method does nothing and returns false, null or 0 instead of
 * throwing. Callers therefore cannot tell a missing service from a real false or zero result.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.PauseRecord;
import jp.co.draratro.smarttrainer.platform.base.connection.ServiceConnector;
import jp.co.draratro.smarttrainer.platform.base.service.BaseService;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceBinder;
import jp.co.draratro.smarttrainer.platform.workout.state.WorkoutPackage;

public class RunningServiceClient extends ServiceConnector {

    @Override
    protected Class<?> getServiceClass() {
        return BtrainerForRunningService.class;
    }

    @Override
    protected BaseService createService(ServiceBinder binder) {
        return getRunningService(binder);
    }

    /**
     * Assumes the binder holds a BtrainerForRunningService; any other service type throws
     * ClassCastException here.
     */
    protected BtrainerForRunningService getRunningService(ServiceBinder<?> binder) {
        return (BtrainerForRunningService) binder.getService();
    }

    /**
     * A listener passed while getService returns null is dropped, not queued, so it receives no
     * callbacks until it is added again.
     */
    public void addListener(RunningListener listener) {
        BtrainerForRunningService s = (BtrainerForRunningService) getService();
        if (s != null) {
            s.addListener(listener);
        }
    }

    /**
     * The result is the service's start result, or false when there is no service to start on.
     */
    public boolean startWorkout(WorkoutPackage pkg) {
        BtrainerForRunningService s = (BtrainerForRunningService) getService();
        if (s != null) {
            return s.start(pkg);
        }
        return false;
    }

    public void removeListener(RunningListener listener) {
        BtrainerForRunningService s = (BtrainerForRunningService) getService();
        if (s != null) {
            s.removeListener(listener);
        }
    }

    public boolean pause() {
        BtrainerForRunningService s = (BtrainerForRunningService) getService();
        if (s != null) {
            return s.pause();
        }
        return false;
    }

    public boolean resume() {
        BtrainerForRunningService s = (BtrainerForRunningService) getService();
        if (s != null) {
            return s.resume();
        }
        return false;
    }

    public boolean stopRunning() {
        BtrainerForRunningService s = (BtrainerForRunningService) getService();
        if (s != null) {
            s.stop();
        }
        return false;
    }

    public boolean tempoUp() {
        BtrainerForRunningService s = (BtrainerForRunningService) getService();
        if (s != null) {
            return s.tempoUp();
        }
        return false;
    }

    public boolean tempoDown() {
        BtrainerForRunningService s = (BtrainerForRunningService) getService();
        if (s != null) {
            return s.tempoDown();
        }
        return false;
    }

    /**
     * Returns the service's list as given, or null when there is no service, so callers must check
     * for null as well as for an empty list.
     */
    public List<GpsPoint> getSamples() {
        BtrainerForRunningService s = (BtrainerForRunningService) getService();
        if (s != null) {
            return s.getSamples();
        }
        return null;
    }

    /**
     * As with getSamples, null means no service rather than no events.
     */
    public List<PauseRecord> getWorkoutEvents() {
        BtrainerForRunningService s = (BtrainerForRunningService) getService();
        if (s != null) {
            return s.getWorkoutEvents();
        }
        return null;
    }

    /**
     * Returns 0 while unbound, the same value as a start time of 0, so callers cannot tell the two
     * apart.
     */
    public long getStartTime() {
        BtrainerForRunningService s = (BtrainerForRunningService) getService();
        if (s != null) {
            return s.getStartTime();
        }
        return 0;
    }

    /**
     * As with getStartTime, 0 also stands for no service here.
     */
    public long getPauseStartTime() {
        BtrainerForRunningService s = (BtrainerForRunningService) getService();
        if (s != null) {
            return s.getPauseStartTime();
        }
        return 0;
    }

    /**
     * False means either that no service is available or that the workout is not active.
     */
    public boolean isWorkoutActive() {
        BtrainerForRunningService s = (BtrainerForRunningService) getService();
        if (s != null) {
            return s.isWorkoutActive();
        }
        return false;
    }

    /**
     * Has the bound service restore its recorder's backup, which it stores and reports as after a
     * stop; false while unbound.
     */
    public boolean restoreBackup() {
        BtrainerForRunningService s = (BtrainerForRunningService) getService();
        if (s != null) {
            return s.setWorkoutFinishHandler();
        }
        return false;
    }
}
