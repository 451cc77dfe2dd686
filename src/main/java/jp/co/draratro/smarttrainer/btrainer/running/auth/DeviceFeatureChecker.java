/*
 * Decides which firmware-dependent features the connected SSE-BTR1 device supports, and stores
 * registered and last-connected device records through the device info repository. Each feature
 * query resolves a firmware version string from the inherited device info or, failing that, from
 * the repository's last connected device. It then compares that string against a minimum {major,
 * minor, build} triple looked up by index. Devices with any other model name have no version, so
 * every feature query returns false for them. init must run first, because it supplies the
 * repository used by the storage methods and by the version fallback.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.asics.DeviceInfoRepository;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.util.VersionUtils;
import jp.co.draratro.smarttrainer.platform.device.DeviceInfo;
import jp.co.draratro.smarttrainer.platform.device.comm.Controller;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoController;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;

public class DeviceFeatureChecker extends RunningDeviceController{

    /**
     * Only a device reporting exactly this name gets a firmware version in getDeviceVersion, and
     * String.equals makes the match case-sensitive.
     */
    private static final String MODEL_NAME = "SSE-BTR1";
    /**
     * Minimum firmware per feature as {major, minor, build}; a device passes when its version
     * equals or exceeds the triple, so 1.3.0 itself enables auto pause.
     */
    private static final int[] AUTO_PAUSE_VERSION       = {1,3,0};
    private static final int[] GUIDANCE_VOLUME_VERSION  = {1,4,0};
    private static final int[] BPM_LIST_VERSION         = {1,8,0};
    private static final int[] HEART_RATE_VERSION       = {1,7,0};
    /**
     * Shares 1.8.0 with the BPM list, so both features become available at the same firmware.
     */
    private static final int[] WALKING_PLAN_VERSION     = {1,8,0};
    private static final int[] ACTION_LOG_VERSION       = {1,9,0};
    private static final int[] TREADMILL_FREE_PLAN_VERSION      = {1,10,0};


    /**
     * Positions in VERSION_CHECK_LIST; each must match that array's row order, or a feature is
     * checked against another feature's minimum.
     */
    private static final int AUTO_PAUSE_CHECK_INDEX         = 0;
    private static final int GUIDANCE_VOLUME_CHECK_INDEX    = 1;
    private static final int BPM_LIST_CHECK_INDEX           = 2;
    private static final int HEART_RATE_CHECK_INDEX         = 3;
    private static final int WALKING_PLAN_CHECK_INDEX       = 4;
    private static final int ACTION_LOG_CHECK_INDEX         = 5;
    private static final int TREADMILL_FREE_PLAN_CHECK_INDEX      = 6;


    private static final int AUTO_PAUSE_MAJOR_VERSION       = 1;
    private static final int GUIDANCE_VOLUME_MAJOR_VERSION  = 1;
    private static final int BPM_LIST_MAJOR_VERSION         = 1;
    private static final int HEART_RATE_MAJOR_VERSION       = 1;
    private static final int WALKING_PLAN_MAJOR_VERSION     = 1;
    private static final int ACTION_LOG_MAJOR_VERSION       = 1;
    private static final int TREADMILL_FREE_PLAN_MAJOR_VERSION    = 1;

    private static final int AUTO_PAUSE_MINOR_VERSION       = 3;
    private static final int GUIDANCE_VOLUME_MINOR_VERSION  = 4;
    private static final int BPM_LIST_MINOR_VERSION         = 8;
    private static final int HEART_RATE_MINOR_VERSION       = 7;
    private static final int WALKING_PLAN_MINOR_VERSION     = 8;
    private static final int ACTION_LOG_MINOR_VERSION       = 9;
    private static final int TREADMILL_FREE_PLAN_MINOR_VERSION    = 10;

    private static final int AUTO_PAUSE_BUILD_VERSION       = 0;
    private static final int GUIDANCE_VOLUME_BUILD_VERSION  = 0;
    private static final int BPM_LIST_BUILD_VERSION         = 0;
    private static final int HEART_RATE_BUILD_VERSION       = 0;
    private static final int WALKING_PLAN_BUILD_VERSION     = 0;
    private static final int ACTION_LOG_BUILD_VERSION       = 0;
    private static final int TREADMILL_FREE_PLAN_BUILD_VERSION    = 0;


    /**
     * Row order follows the CHECK_INDEX constants from 0 to 6.
     */
    private static final int[][] VERSION_CHECK_LIST = {
        AUTO_PAUSE_VERSION,
        GUIDANCE_VOLUME_VERSION,
        BPM_LIST_VERSION,
        HEART_RATE_VERSION,
        WALKING_PLAN_VERSION,
        ACTION_LOG_VERSION,
        TREADMILL_FREE_PLAN_VERSION,
    };

    // 端末情報のアクセス制御クラス
    private  DeviceInfoRepository mDeviceInfoAccessor;

    /**
     * Returns false for a null version or when parseVersionParts returns null. Major, minor and
     * build are compared in that order, and the first part that differs decides the result. For
     * example, "1.10.0" against {1,8,0} gives 1==1 and 10>8, so the result is true.
     */
    private boolean checkVersion(String version, int[] checkVersion){
        boolean isVersionOver = false;

        if(version != null) {
            int[] currentDeviceVersion = null;
            currentDeviceVersion = VersionUtils.parseVersionParts(version);
            if( currentDeviceVersion != null) {
                // True at once when the major part is higher, or when the majors match and the
                // minor part is higher; the build part is not looked at here.
                isVersionOver = (currentDeviceVersion[0] > checkVersion[0] || (currentDeviceVersion[0] == checkVersion[0] && currentDeviceVersion[1] > checkVersion[1]));
                // Only an exact major and minor match falls through to the build, where equality
                // passes: "1.8.0" against {1,8,0} is false on the line above and then 0 >= 0 gives
                // true. "1.7.5" against {1,8,0} never reaches this check, because 7 differs from
                // 8, so it stays false.
                if(!isVersionOver && currentDeviceVersion[0] == checkVersion[0] && currentDeviceVersion[1] == checkVersion[1]) {
                    isVersionOver = (currentDeviceVersion[2] >= checkVersion[2]);
                }
            }

        }

        return isVersionOver;
    }

    private String getDeviceVersion(){
        String deviceVersion = null;
        // The inherited device info is used only when it has both a name and a firmware version;
        // otherwise the repository's last connected device stands in.
        jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo info = getDeviceInfo();
        if( info == null || info.getName() == null || info.getFirmwareVersion() == null){
            info = mDeviceInfoAccessor.getLastConnectedDevice();
        }
        // A null info or any other model yields null, which checkVersion turns into false for
        // every feature.
        if(info != null && MODEL_NAME.equals(info.getName())){
            deviceVersion = info.getFirmwareVersion();
        }
        return deviceVersion;
    }

    /**
     * Each query resolves the device version again, so the result follows whichever device info is
     * current at call time.
     */
    public boolean isAutoPauseAvailable(){
        return checkVersion(getDeviceVersion(), VERSION_CHECK_LIST[AUTO_PAUSE_CHECK_INDEX]);
    }

    public boolean isGuidanceVolumeAvailable(){
        return checkVersion(getDeviceVersion(), VERSION_CHECK_LIST[GUIDANCE_VOLUME_CHECK_INDEX]);
    }

    public boolean isBpmListAvailable(){
        return checkVersion(getDeviceVersion(), VERSION_CHECK_LIST[BPM_LIST_CHECK_INDEX]);
    }

    public boolean isHeartRateSettingAvailable(){
        return checkVersion(getDeviceVersion(), VERSION_CHECK_LIST[HEART_RATE_CHECK_INDEX]);
    }
    public boolean isWalkingPlanAvailable(){
        return checkVersion(getDeviceVersion(), VERSION_CHECK_LIST[WALKING_PLAN_CHECK_INDEX]);
    }
    public boolean isActionLogAvailable(){
        return checkVersion(getDeviceVersion(), VERSION_CHECK_LIST[ACTION_LOG_CHECK_INDEX]);
    }
    public boolean isTreadmillFreePlanAvailable(){
        return checkVersion(getDeviceVersion(), VERSION_CHECK_LIST[TREADMILL_FREE_PLAN_CHECK_INDEX]);
    }


    /**
     * This checker reports no sensor, logging or tempo events, so each listener hook returns null.
     */
    @Override
    protected SensorListener getSensorEventListener() {
        return null;
    }

    @Override
    protected Controller getLoggingDataEventListener() {
        return null;
    }

    @Override
    protected TempoController getTwelveToneAnalyzeListener() {
        return null;
    }

    /**
     * Builds a new running-app DeviceInfo from the platform one by copying its id, name, address,
     * serial number and firmware version; a null argument throws at the first getter.
     */
    private jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo createJogDeviceInfo(DeviceInfo deviceInfo){
        jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo jogDeviceInfo
            = new jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo();
        jogDeviceInfo.setDeviceId(deviceInfo.getDeviceId());
        jogDeviceInfo.setName(deviceInfo.getName());
        jogDeviceInfo.setDeviceAddress(deviceInfo.getDeviceAddress());
        jogDeviceInfo.setSerialNumber(deviceInfo.getSerialNumber());
        jogDeviceInfo.setFirmwareVersion(deviceInfo.getFirmwareVersion());
        return jogDeviceInfo;
    }

    /**
     * 初期化を行う.
     *
     * @param context コンテキストオブジェクト
     */
    @Override
    public void init(Context context) {
        super.init(context);
        // Every storage method and the version fallback in getDeviceVersion read the repository
        // set here.
        mDeviceInfoAccessor = ManagerProvider.getDeviceInfoRepository(context);
    }

    public void addDevice(jp.co.draratro.smarttrainer.platform.device.DeviceInfo deviceInfo) {
        // The repository takes the running-app type, so the platform record is converted before
        // saving.
        jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo info = createJogDeviceInfo(deviceInfo);
        mDeviceInfoAccessor.saveDeviceInfo(info);
    }
    public void removeAllDevices() {
        mDeviceInfoAccessor.clearDeviceInfo();
    }

    public boolean isDeviceRegisted() {

        List<jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo> registerdDevices = mDeviceInfoAccessor.getDeviceInfoList();
        // Registered means the repository returned a non-null list with at least one entry; null
        // and empty both give false.
        boolean isRegister = (registerdDevices != null && registerdDevices.size() > 0) ? true : false;
        return isRegister;
    }



    public void setLastConnectedDevice(jp.co.draratro.smarttrainer.platform.device.DeviceInfo jogDeviceInfo) {
        jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo info = createJogDeviceInfo(jogDeviceInfo);
        // The stored record is also what getDeviceVersion falls back to when the inherited info
        // lacks a name or a firmware version.
        mDeviceInfoAccessor.setLastConnectedDevice(info);
    }

    public jp.co.draratro.smarttrainer.platform.device.DeviceInfo getLastConnectedDevice(){

        return mDeviceInfoAccessor.getLastConnectedDevice();
    }

    /**
     * The list comes straight from the repository, and isDeviceRegisted treats a null from the
     * same call as no devices.
     */
    public List<jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo> getDeviceList(){
        return mDeviceInfoAccessor.getDeviceInfoList();
    }

}
