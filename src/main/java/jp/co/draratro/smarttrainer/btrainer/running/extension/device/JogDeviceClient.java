/*
 * Client-side proxy for JogDeviceService. The base class binds the service, and each call fetches
 * the bound service, forwards to it, and returns a fixed fallback while it is unbound. The
 * fallbacks are false for start and stop requests, FINISHED for the run state, null for lists,
 * tables and settings, and 0 for times. Callers must read these as meaning no service, not as real
 * values.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device;

import android.content.Intent;

import java.util.List;
import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.PauseRecord;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.platform.base.service.BaseService;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceBinder;
import jp.co.draratro.smarttrainer.platform.device.DeviceServiceProxy;
import jp.co.draratro.smarttrainer.platform.music.CountMap;

/** @hide */
public class JogDeviceClient extends DeviceServiceProxy<JogDeviceService> {

    @Override
    protected Class<?> getServiceClass() {
        // Tells the base class which service to bind.
        return JogDeviceService.class;
    }

    protected JogDeviceService getService(ServiceBinder<?> binder) {
        // The cast throws ClassCastException if the binder holds some other service.
        return (JogDeviceService) binder.getService();
    }

    public boolean startWorkout(Locale locale, int category, int program) {
        // The service is read once into a local, so the null check and the call use the same
        // reference even if a later getService() would return something else.
        JogDeviceService service = getService();
        return service != null && service.startRunById(locale, category, program);
    }

    /**
     * Same as startWorkout, but the category and program are given by name rather than by number.
     */
    public boolean startWorkoutByName(Locale locale, String category, String program) {
        JogDeviceService service = getService();
        return service != null && service.startRunByName(locale, category, program);
    }

    public boolean startSession(Workout workout) {
        JogDeviceService service = getService();
        // Forwards the workout to startPhase, and returns false while unbound.
        return service != null && service.startPhase(workout);
    }

    /**
     * ユーザ定義の名称を用いてセッション開始を要求する。
     *
     * @param workout ワークアウト
     * @param label ワークアウトに対する名称
     * @return サービスからの応答
     */
    public boolean startSessionWithName(Workout workout, String label) {
        JogDeviceService service = getService();
        return (service != null) && service.startPhaseWithLabel(workout, label);
    }

    public RunState getRunState() {
        JogDeviceService service = getService();
        // FINISHED while unbound, so an unbound client looks the same as one with no run in
        // progress.
        return (service != null) ? service.getRunState() : RunState.FINISHED;
    }

    @Override
    protected JogDeviceService createService(ServiceBinder<?> binder) {
        // Reuses getService(binder), so the binder cast lives in one place.
        return getService(binder);
    }

    public List<GpsPoint> getLocationPoints() {
        JogDeviceService service = getService();
        // Null, not an empty list, while unbound.
        return (service != null) ? service.getLocationPoints() : null;
    }

    public List<PauseRecord> getPauseRecords() {
        JogDeviceService service = getService();
        // Returns the service's pause records, or null while unbound.
        return (service != null) ? service.getPauseRecords() : null;
    }

    public long getWorkoutStartTime() {
        JogDeviceService service = getService();
        // 0 while unbound, which callers cannot tell apart from a real zero start time.
        return (service != null) ? service.getWorkoutStartTime() : 0L;
    }

    public long getPauseStartTime() {
        JogDeviceService service = getService();
        // Returns the current pause start time, or 0 while unbound.
        return (service != null) ? service.getPauseStartTime() : 0L;
    }

    public CountMap getBpmTable() {
        JogDeviceService service = getService();
        // Returns the BPM table the device reported, or null while unbound.
        return (service != null) ? service.getBpmTable() : null;
    }

    /**
     * The intent that turns Bluetooth on.
     */
    public Intent getSettingIntent() {
        return getLaunchIntent();
    }

    /**
     * Returns the workout setting the device last reported, or null while unbound.
     */
    public String getWorkoutSettingJson() {
        JogDeviceService service = getService();
        return (service != null) ? service.getWorkoutSetting() : null;
    }

    /**
     * Cancels the transfer in progress: the twelve-tone analysis, the log retrieval or the workout
     * package, whichever is running.
     */
    public boolean cancelTwelveToneAnalyze() {
        return cancelRetrieveLogData();
    }

    /**
     * Same call as cancelTwelveToneAnalyze; both go to cancelRetrieveLogData.
     */
    public boolean cancelSendWorkoutPackage() {
        return cancelRetrieveLogData();
    }

    public boolean stopSensor() {
        JogDeviceService service = getService();
        // Forwards to sendSensorStop, and returns false while unbound.
        return service != null && service.sendSensorStop();
    }
}
