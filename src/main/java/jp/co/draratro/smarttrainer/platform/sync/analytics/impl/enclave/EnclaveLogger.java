/*
 * Implements TrainingLogger by turning each analytics event into one upload through an EnclaveApi
 * client. The device model, package name and app version are read once at construction and put
 * into a DeviceInfo header that each per-event UploadClient carries. Each log method builds its
 * payload items, sends them, and writes a debug line with the returned code, where 0 counts as
 * success. The two key-value methods instead return whether SyncError.fromCode maps the code to
 * OK.
 */
package jp.co.draratro.smarttrainer.platform.sync.analytics.impl.enclave;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.draratro.csx.enclave.client.EnclaveApi;
import com.draratro.csx.enclave.client.upload.request.DeviceInfo;
import com.draratro.csx.enclave.client.upload.request.UploadClient;
import com.draratro.csx.enclave.client.upload.request.item.ScreenItem;
import com.draratro.csx.enclave.client.upload.request.item.SettingItem;
import com.draratro.csx.enclave.client.upload.request.item.StateItem;
import com.draratro.csx.app.action.SwitchState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.analytics.ApiRequest;
import jp.co.draratro.smarttrainer.platform.analytics.Gender;
import jp.co.draratro.smarttrainer.platform.analytics.KeyValue;
import jp.co.draratro.smarttrainer.platform.analytics.TrainingLogger;
import jp.co.draratro.smarttrainer.platform.sync.analytics.impl.ListenerRegistry;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * logAppLaunch, logScreenShown, logTrainingExecuted and logProfileInput are synchronized on this
 * instance, so those uploads run one at a time. The heart-rate, key-value and session methods are
 * not synchronized and can run alongside them.
 */
public class EnclaveLogger extends ListenerRegistry<ApiRequest> implements TrainingLogger {

    /**
     * Set once in the constructor and shared by every UploadClient this class creates.
     */
    private EnclaveApi client = null;
    private final String deviceModel;
    private final String packageName;
    private final String appVersion;
    
    /**
     * The context is only read during construction and is not kept, so the logger does not hold on
     * to it.
     */
    public EnclaveLogger(Context context, EnclaveApi client) {
        super();
        this.deviceModel = buildDeviceModel();
        this.client = client;
        this.packageName = resolvePackageName(context);
        this.appVersion = readVersionName(context);
    }
    
    private String buildDeviceModel() {
        StringBuilder sb = new StringBuilder();
        // Brand and model are separated by one space, and model and Android release by two. For
        // example, brand X, model Y and release 10 give "X Y  10".
        sb.append(Build.BRAND).append(" ").append(Build.MODEL).append("  ").append(Build.VERSION.RELEASE); //$NON-NLS-1$ //$NON-NLS-2$
        return sb.toString();
    }
    
    /**
     * Falls back to an empty string when the package manager cannot find the app's own package.
     * The stack trace is printed and construction continues. A null versionName from PackageInfo
     * is stored as given.
     */
    private String readVersionName(Context context) {
        String versionName = ""; //$NON-NLS-1$
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    
    private String resolvePackageName(Context context) {
        // Sent as the software field of every upload header.
        return context.getPackageName();
    }
    
    private SwitchState toOnOff(boolean state) {
        return state ? SwitchState.ON : SwitchState.OFF;
    }
    
    /**
     * Common header for every upload. onOff carries the per-event flag: location saving for
     * training, the history view for ISW, and OFF elsewhere.
     */
    private DeviceInfo buildClientInfo(SwitchState onOff) {
        DeviceInfo deviceInfo = new DeviceInfo();
        // The per-event flag goes into the request field. The other three fields are the same for
        // every upload from this instance.
        deviceInfo.setRequest(onOff);
        deviceInfo.setSoftware(packageName);
        deviceInfo.setSoftwareVersion(appVersion);
        deviceInfo.setHardType(deviceModel);
        return deviceInfo;
    }
    
    /**
     * Each event gets its own UploadClient. setDeviceInfo attaches the header before any send call.
     */
    private UploadClient buildRequest(SwitchState onOff) {
        // Since the client is built fresh each time, no request state carries over from one event
        // to the next.
        UploadClient request = new UploadClient(client);
        request.setDeviceInfo(buildClientInfo(onOff));
        return request;
    }
    
    /**
     * totalCalorie and distance are narrowed to int, so values outside int range wrap:
     * 2147483648L becomes -2147483648. The other two stay long.
     */
    private ScreenItem buildTrainingData(long elapsedTime, long totalCalorie, long distance, long startTime) {
        ScreenItem trainingData = new ScreenItem();
        trainingData.setDistance(Integer.valueOf((int)distance));
        // startTime and elapsedTime are passed through unchanged, with no conversion.
        trainingData.setStartTime(Long.valueOf(startTime));
        trainingData.setCalorieConsumption(Integer.valueOf((int)totalCalorie));
        trainingData.setDuration(Long.valueOf(elapsedTime));
        return trainingData;
    }

    /**
     * logTrainingExecuted passes workoutId as versionInfo, so it becomes the result. The package
     * and plan names are always a single space, and a null or empty trainingKey is also replaced
     * by a space, so the three name fields are never empty.
     */
    private StateItem buildWorkoutRecord(String trainingKey, String id, String packageId, String planId, String versionInfo) {
        StateItem state = new StateItem();
        state.setResult(versionInfo);
        state.setName(trainingKey == null || trainingKey.isEmpty() ? " " : trainingKey); //$NON-NLS-1$
        state.setPackageId(packageId);
        state.setPackageName(" "); //$NON-NLS-1$
        state.setPlanId(planId);
        state.setPlanName(" "); //$NON-NLS-1$
        state.setId(id);
        return state;
    }

    private List<SettingItem> buildProfileEntries(Gender gender, long dateOfBirth) {
        // Date of birth is added before gender, so the uploaded list always holds exactly those
        // two items in that order.
        List<SettingItem> items = new ArrayList<SettingItem>();
        items.add(buildDateOfBirth(dateOfBirth));
        items.add(buildGender(gender));
        return items;
    }
    
    /**
     * No null check: a null id is appended as the text "null". Ids p1, q2 and w3 give "p1/q2/w3",
     * and a null planId gives "p1/null/w3".
     */
    private String joinSegments(String packageId, String planId, String workoutId) {
        StringBuilder sb = new StringBuilder();
        sb.append(packageId).append("/").append(planId).append("/").append(workoutId); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return sb.toString();
    }
    
    private SettingItem buildGender(Gender gender) {
        SettingItem genderItem = new SettingItem();
        String value = "None"; //$NON-NLS-1$
        // NONE keeps the default "None" because there is no default case. A null gender throws
        // NullPointerException at the switch, and the exception reaches logProfileInput's caller.
        switch (gender) {
        case MALE:
            value = "Male"; //$NON-NLS-1$
            break;
        case FEMALE:
            value = "Female"; //$NON-NLS-1$
            break;
        }
        genderItem.setId("Gender"); //$NON-NLS-1$
        genderItem.setResult(value);
        return genderItem;
    }
    
    private SettingItem buildDateOfBirth(long dateOfBirth) {
        SettingItem dobItem = new SettingItem();
        // The raw long is sent as decimal text with no date formatting, so 123456789 becomes
        // "123456789".
        String value = String.valueOf(dateOfBirth);
        dobItem.setId("DateOfBirth"); //$NON-NLS-1$
        dobItem.setResult(value);
        return dobItem;
    }
    
    private SettingItem buildHeartRateEntry(boolean state) {
        SettingItem settingItem = new SettingItem();
        // The graph flag is sent as "T" or "F" under the fixed id HeartRateOnISW.
        String value = state ? "T" : "F"; //$NON-NLS-1$ //$NON-NLS-2$
        settingItem.setId("HeartRateOnISW"); //$NON-NLS-1$
        settingItem.setResult(value);
        return settingItem;
    }
    
    /*
     * @see jp.co.draratro.smarttrainer.platform.analytics.TrainingLogger#logAppLaunch()
     */
    @Override
    public synchronized void logAppLaunch() {
        // There is no payload: a plain upload request with the OFF flag marks the launch.
        int result = buildRequest(toOnOff(false)).sendUploadRequest();
        String msg = result == 0 ? "appLaunched success." : new StringBuilder().append("appLaunched failed.[").append(result).append("]").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        Logger2.debugWithTag(getClass().getName(), msg);
    }

    /*
     * @see jp.co.draratro.smarttrainer.platform.analytics.TrainingLogger#logScreenShown(java.lang.String)
     */
    @Override
    public synchronized void logScreenShown(String screenId) {
        // The screen id is the only value the caller supplies. The other arguments are always
        // null, a single space, null and 0.
        int result = buildRequest(toOnOff(false)).sendScreenEvent(screenId, null, " ", null, 0L); //$NON-NLS-1$
        String msg = result == 0 ? new StringBuilder().append("screenShowed success.[").append(screenId).append("]").toString() : new StringBuilder().append("screenShowed failed.[") //$NON-NLS-1$ //$NON-NLS-2$
                .append(screenId).append("][").append(result).append("]").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        Logger2.debugWithTag(getClass().getName(), msg);
    }

    /*
     * @see jp.co.draratro.smarttrainer.platform.analytics.TrainingLogger#logTrainingExecuted(java.lang.String, boolean, java.lang.String, java.lang.String, java.lang.String, long, long, long, long)
     */
    @Override
    public synchronized void logTrainingExecuted(String trainingKey, boolean isLocationSaved, String packageId, String planId, String workoutId, long elapsedTime, long totalCalorie, long distance,
            long startTime) {
        // Whether the location was saved goes into the header flag, not into the payload.
        UploadClient request = buildRequest(toOnOff(isLocationSaved));
        // The package, plan and workout ids are sent both joined, as the record id, and
        // individually.
        int resultCode = request.sendRunningState(buildTrainingData(elapsedTime, totalCalorie, distance, startTime),
                buildWorkoutRecord(trainingKey, joinSegments(packageId, planId, workoutId), packageId, planId, workoutId));
        
        // A failure code is only logged; it is not returned and not dispatched to listeners.
        String msg = resultCode == 0 ? "trainingExecuted success." : new StringBuilder().append("trainingExecuted failed.[").append(resultCode).append("]").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        Logger2.debugWithTag(getClass().getName(), msg);
    }

    /*
     * @see jp.co.draratro.smarttrainer.platform.analytics.TrainingLogger#logProfileInput(jp.co.draratro.smarttrainer.platform.analytics.Gender, long)
     */
    @Override
    public synchronized void logProfileInput(Gender gender, long dateOfBirth) {
        List<SettingItem> items = buildProfileEntries(gender, dateOfBirth);
        // Profile uploads carry the OFF flag, and the result only changes the debug message.
        int resultCode = buildRequest(toOnOff(false)).sendSettingItems(items);
        String msg = resultCode == 0 ? "profileInputed success." : new StringBuilder().append("profileInputed failed.[").append(resultCode).append("]").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        Logger2.debugWithTag(getClass().getName(), msg);
    }

    @Override
    public void logHeartRateOnIsw(boolean showTodaysHistory, boolean isGraphVisible) {
        // showTodaysHistory goes into the header flag, and isGraphVisible into the single setting
        // item.
        UploadClient client = buildRequest(toOnOff(showTodaysHistory));
        int result = client.sendSettingItems(Arrays.asList(buildHeartRateEntry(isGraphVisible)));
        String msg = result == 0 ? "heartRateMeasuredOnISW success." : new StringBuilder().append("heartRateMeasuredOnISW failed.[").append(result).append("]").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        Logger2.debugWithTag(getClass().getName(), msg);
    }

    /*
     * @see jp.co.draratro.smarttrainer.platform.analytics.TrainingLogger#sendKeyValues(java.util.List)
     */
    @Override
    public boolean sendKeyValues(List<KeyValue> effectiveKeys) {

        // Stays false for a null or empty list, and in that case nothing is uploaded.
        boolean result = false;

        if (effectiveKeys != null && !effectiveKeys.isEmpty()) {
            List<SettingItem> list = new ArrayList<SettingItem>();

            // Each pair becomes one SettingItem, in list order. A null element throws
            // NullPointerException at getKey, while a null key or value is passed along as given.
            for (KeyValue log : effectiveKeys) {
                SettingItem item = new SettingItem();
                item.setId(log.getKey());
                item.setResult(log.getValue());
                list.add(item);
            }

            int uploadResult = this.buildRequest(toOnOff(false)).sendSettingItems(list);
            // True only when SyncError.fromCode maps the upload code to OK; any other code gives
            // false.
            result = SyncError.fromCode(uploadResult) == SyncError.OK;
        }

        return result;
    }
    
    /*
     * @see jp.co.draratro.smarttrainer.platform.analytics.TrainingLogger#startSession()
     */
    @Override
    public void startSession() {
        // Uses a newly built UploadClient with the OFF header, like the event methods. Nothing is
        // returned or logged.
        buildRequest(toOnOff(false)).enableUpload();
    }
    
    /*
     * @see jp.co.draratro.smarttrainer.platform.analytics.TrainingLogger#sendKeyValuesLogged(java.util.List)
     */
    @Override
    public boolean sendKeyValuesLogged(List<KeyValue> effectiveKeys) {
        // Uses the same conversion and result rule as sendKeyValues. The only difference is a
        // debug line for each pair.
        boolean result = false;

        if (effectiveKeys != null && !effectiveKeys.isEmpty()) {
            List<SettingItem> list = new ArrayList<SettingItem>();

            for (KeyValue log : effectiveKeys) {
                SettingItem item = new SettingItem();
                item.setId(log.getKey());
                item.setResult(log.getValue());
                list.add(item);

                // Each pair is logged as it is added, before the upload, so pairs appear in the
                // log even if the upload then fails.
                Logger2.debugWithTag(getClass().getName(), "postKeValueLogs( " + log.getKey() + " : " + log.getValue() + " )"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            int uploadResult = this.buildRequest(toOnOff(false)).sendSettingItems(list);
            result = SyncError.fromCode(uploadResult) == SyncError.OK;
        }

        return result;
    }
    
    /*
     * @see jp.co.draratro.smarttrainer.platform.analytics.TrainingLogger#endSession()
     */
    @Override
    public void endSession() {
        // Counterpart of startSession: calls disableUpload on a new UploadClient and returns or
        // logs nothing.
        buildRequest(toOnOff(false)).disableUpload();
    }

}
