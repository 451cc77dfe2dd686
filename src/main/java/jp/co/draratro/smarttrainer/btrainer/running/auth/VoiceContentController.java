package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;

import java.util.Locale;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SessionStore;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.JogServerCommunicationManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.LocaleSettings;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.Workout;
import jp.co.draratro.smarttrainer.btrainer.running.util.HeartRateZoneCalc;
import jp.co.draratro.smarttrainer.platform.device.DeviceInfo;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoController;
import jp.co.draratro.smarttrainer.platform.device.comm.Controller;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;

/**
 * Controller for voice content downloads and device feature checks. Download and server results
 * reach the handler as the MESSAGE_ codes below, sent by ServerResponseHandler and
 * DeviceServiceListener.
 */
public class VoiceContentController extends DeviceFeatureChecker {
    
    public static final int MESSAGE_VOICE_CONTENT_DOWNLOADED = 1100;
    public static final int MESSAGE_VOICE_CONTENT_DOWNLOAD_PROGRESS = 1101;
    public static final int MESSAGE_VOICE_COTNENT_CANCEL_DOWNLOAD = 1102;
    /**
     * Error codes, one per server error body. Any body that is not listed is reported as
     * MESSAGE_UNEXPECTED.
     */
    public static final int MESSAGE_SESSION_EXPIRE = 1200;
    public static final int MESSAGE_UNEXPECTED = 1300;
    public static final int MESSAGE_NETWORK_ERROR = 1400;
    public static final int MESSAGE_SERVER_ERROR = 1500;
    public static final int MESSAGE_STOREGE_FULL_ERROR = 1600;
    public static final int MESSAGE_SERVICE_UNDER_MAINTENANCE = 1700;
    /**
     * Threshold for hasMuchStorageForWorkout: 100 * 1024 = 102400.
     */
    private static final int TRANSFER_AVAILABLE_STORAGE_SIZE = 100 * 1024;   // 100k byte.
    
    public static final int MESSAGE_SERVER_SERVICE_BOUND = 2000;
    public static final int MESSAGE_SERVER_SERVICE_UNBOUND = 2001;
    
    /**
     * Set only in init. hasVoiceContents throws NullPointerException if it is called before init.
     */
    SessionStore mAccessor = null;
    private JogServerCommunicationManager mServerManager = new JogServerCommunicationManager();
    private ServerResponseHandler mServerListener = new ServerResponseHandler(this);
    
    /**
     * This method retuns current workout setting <br>
     * 
     * @return Workout object
     */
    public Workout getCurrentWorkout() {
        return getWorkoutSetting();
    }

    @Override
    protected Controller getLoggingDataEventListener() {
        return null;
    }
    
    @Override
    protected SensorListener getSensorEventListener() {
        return new jp.co.draratro.smarttrainer.btrainer.running.auth.SensorListener(this);
    }

    @Override
    protected TempoController getTwelveToneAnalyzeListener() {
        return null;
    }
    
    /**
     * This method checks if the device has enough storage for a workout
     * 
     * @return true when the storage size is over TRANSFER_AVAILABLE_STORAGE_SIZE
     */
    public boolean hasMuchStorageForWorkout() {
        boolean hasStorage = false;
        DeviceInfo info = getDeviceInfo();
        // With no device info the result is false. The comparison is strict, so a storage size of
        // exactly 102400 also gives false.
        if (info != null) {
            if(TRANSFER_AVAILABLE_STORAGE_SIZE < info.getStorageSize()) {
                hasStorage = true;
            }
        } 
        return hasStorage;
    }
    
    
    /** {@inheritDoc} */
    @Override
    public void init(Context context) {
        super.init(context);
        mServerManager.bind(context);
        mServerManager.setListener(mServerListener);
        mServerManager.setListener(new DeviceServiceListener(this));
        mAccessor = ManagerProvider.getSessionStore(context);
    }
    
    /** {@inheritDoc} */
    @Override
    public void release(Context context) {
        // Unbinds before super.release, the reverse of the order in init.
        mServerManager.unbind(context);
        super.release(context);
    }

    /**
     * The locale is narrowed to Japanese or English first, so any other language checks the
     * English content.
     */
    public boolean hasVoiceContents(Locale locale, String code) {
        Locale contentLocale = getAvailableVoiceLocale(locale);
        return mAccessor.reloadPlanFiles(contentLocale, code);
    }
    
    public boolean hasVoiceContents(Locale locale, String code, String name) {
        Locale contentLocale = getAvailableVoiceLocale(locale);
        return mAccessor.hasPlanFiles(contentLocale, code, name);
    }

    /**
     * Start to download voice contents by passed locale code.<br>
     * 
     * @param context
     * @param locale
     * @param code
     */
    public boolean downloadVoiceContents(Context context, Locale locale, String code) {
        // Always returns true. Completion, cancellation and errors arrive later as MESSAGE_ codes.
        Locale contentLocale = getAvailableVoiceLocale(locale);
        requestVoiceContent(context, contentLocale, code);
        return true;
    }
    
    /**
     * Stops downloading voice contents by passed locale code.<br>
     * 
     * @param context
     * @param locale
     * @param code
     */
    public boolean cancelDownloadVoiceContents(Context context,  Locale locale, String code) {
        Locale contentLocale = getAvailableVoiceLocale(locale);
        cancelRequestVoiceContent(context, contentLocale, code);
        return true;
    }
    
    /**
     * If it is not Japanese locale, it returns English.
     * 
     * @param locale
     * @return
     */
    private Locale getAvailableVoiceLocale(Locale locale) {
        // Only the language is compared, so a Japanese locale keeps its country (ja_JP stays
        // ja_JP). Every other locale becomes plain English with no country. A null locale throws
        // NullPointerException.
        if(Locale.JAPANESE.toString().equals(locale.getLanguage())) {
            return locale;
        } else {
            return Locale.ENGLISH;
        }
    }

    /**
     * This method requests voice content server to download premium voice content
     * 
     * @param context
     * @param locale
     * @param code
     */
    private void requestVoiceContent(Context context, Locale locale, String code) {
        LocaleSettings object = new LocaleSettings();
        object.setLocale(locale);
        object.setLocaleCode(code);
        mServerManager.downloadVoiceContent(context, object);
    }
    
    /**
     * This method requests voice content server to cancel downloading premium voice content
     * 
     * @param context
     * @param locale
     * @param code
     */
    private void cancelRequestVoiceContent(Context context, Locale locale, String code) {
        LocaleSettings object = new LocaleSettings();
        object.setLocale(locale);
        object.setLocaleCode(code);
        mServerManager.cancelVoiceContentDownload(context, object);
    }
    
    /**
     * This method sends the trial workout with the heart rate zone computed from the passed values <br>
     * 
     * @param locale Caller locale settings
     * @return
     */
    @Override
    public boolean sendTrialWorkout(Locale locale, int hrMax, int hrZoneDiff) {
        
        // The upper zone rate is passed as the start of the range and the lower rate as its end.
        int hrZoneFrom = HeartRateZoneCalc.computeUpperZoneRate(hrMax, hrZoneDiff);
        int hrZoneTo = HeartRateZoneCalc.computeLowerZoneRate(hrMax, hrZoneDiff);
        
        return super.sendTrialWorkout(locale, hrZoneFrom, hrZoneTo);
    }
}
