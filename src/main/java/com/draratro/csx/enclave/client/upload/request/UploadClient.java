/*
 * Builds action requests for running state, screen events, setting changes and upload requests,
 * and sends each one through the inherited sendLog. Every public send method is synchronized. Each
 * one fills a fresh action object through the private add helpers and then calls sendAction.
 * sendAction asks validateAccountInfo for device information, copies its "serial" value into the
 * shared header as the device id, attaches the header, and sends the request. setDeviceInfo swaps
 * the header and the three device descriptors under the same lock. Bad arguments return a fixed
 * error code without sending, and success returns 0.
 */
package com.draratro.csx.enclave.client.upload.request;

import android.os.Build;

import com.draratro.csx.app.action.ConfigureAction;
import com.draratro.csx.app.action.ContentAction;
import com.draratro.csx.app.action.DeviceSettings;
import com.draratro.csx.app.action.LaunchAction;
import com.draratro.csx.app.action.PlaySportAction;
import com.draratro.csx.app.action.ViewScreenAction;
import com.draratro.csx.app.action.event.EventInfo;
import com.draratro.csx.app.action.event.ViewingInfo;
import com.draratro.csx.app.action.info.IdNameInfo;
import com.draratro.csx.app.action.info.ResultInfo;
import com.draratro.csx.app.analytics.info.ContentsInfo;
import com.draratro.csx.info.ConnectionType;
import com.draratro.csx.info.ContentInfo;
import com.draratro.csx.info.typed.RunningInfo;
import com.draratro.csx.info.typed.ScreenInfo;
import com.draratro.csx.info.typed.SettingInfo;
import com.draratro.csx.info.typed.WorkoutInfo;
import com.draratro.csx.enclave.client.EnclaveApi;
import com.draratro.csx.enclave.client.consolelog.ConsoleLog;
import com.draratro.csx.enclave.client.logsupport.BaseActionLogger;
import com.draratro.csx.enclave.client.upload.request.item.ScreenItem;
import com.draratro.csx.enclave.client.upload.request.item.SettingItem;
import com.draratro.csx.enclave.client.upload.request.item.StateItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ログ送信クラス
 */
public class UploadClient extends BaseActionLogger {

    /** TAG */
    private static final String TAG2 = UploadClient.class.getSimpleName();

    /** ヘッダ情報 */
    private DeviceSettings header = new DeviceSettings();
    /**
     * Written only by setDeviceInfo, always as a set, and read by the synchronized getHardType,
     * getSoftware and getSoftwareVersion methods. Readers therefore never see a half-updated set.
     */
    private String software = null;
    private String softwareVersion = null;
    private String hardType = null;

    /**
     * コンストラクタ
     *
     * @param enclaveApi
     */
    public UploadClient(EnclaveApi enclaveApi) {
        // NullCheck must
        if (null == enclaveApi) {
            // The wrapper is checked before setWrapper, so a client is never built without one.
            throw new NullPointerException("EnclaveWrapper is null");
        }
        super.setWrapper(enclaveApi);
    }

    /**
     * This method is only reached from synchronized methods, so the shared header is changed under
     * the object lock and concurrent sends cannot mix device ids.
     */
    private int sendAction(ContentAction<?, ?> request) {
        // A one-element array serves as an out-parameter that validateAccountInfo fills with the
        // device information.
        JSONObject[] devInfo = new JSONObject[1];
        int error = validateAccountInfo(devInfo);
        // The request is sent only when validation returns 0. Otherwise that error code is
        // returned unchanged.
        if (error == 0) {
            // The device id is written into the shared header on every send, so it always reflects
            // the latest account information. It can be null when "serial" is missing.
            header.setDeviceId(readSerial(devInfo));
            request.setServiceInfo(header);
            error = super.sendLog(request, devInfo);
        }
        return error;
    }

    /**
     * ランニング状態を送信する
     *
     * @param screenItem 画面パラメータ
     * @param stateItem ワークアウトステータスパラメータ
     * @return エラーコード
     */
    public synchronized int sendRunningState(ScreenItem screenItem, StateItem stateItem) {
        PlaySportAction request = new PlaySportAction();
        // The action event is fixed to "running", whatever screen item is passed.
        addScreen("running", request);
        addItems(screenItem, stateItem, request);
        return sendAction(request);
    }

    /**
     * アップロードリクエストを送信する
     *
     * @return エラーコード
     */
    public synchronized int sendUploadRequest() {
        // The request goes out with no action or contents set, carrying only the header.
        LaunchAction request = new LaunchAction();
        return sendAction(request);
    }

    /**
     * 画面イベントを送信する
     *
     * @param curScreenId 現在の画面名
     * @param eventName イベント名
     * @param key キー項目
     * @param value 設定に関する値
     * @param elapsedTime 経過時間
     * @return エラーコード
     */
    public synchronized int sendScreenEvent(String curScreenId, String eventName, String key, String value, Long elapsedTime) {

        int error = 201392389;
        if (null == curScreenId) {
            ConsoleLog.error(TAG2, "parameter errror (curScreenId is null)");
            return error;
        }

        ViewScreenAction request = new ViewScreenAction();
        // eventName is stored as the previous screen, and elapsedTime as the time spent viewing
        // it.
        addScreenEvent(curScreenId, eventName, elapsedTime, request);
        addPairs(curScreenId, key, eventName, value, request);
        return sendAction(request);
    }

    /**
     * 設定変更を送信する
     *
     * @param changedSettingItems 設定項目名・値
     * @return エラーコード
     */
    public synchronized int sendSettingItems(List<SettingItem> changedSettingItems) {

        int error = 201392389;
        if (null == changedSettingItems) {
            ConsoleLog.error(TAG2, "parameter errror (settingItems is null)");
            return error;
        }

        if (changedSettingItems.isEmpty()) {
            ConsoleLog.error(TAG2, "parameter errror (settingItems is empty)");
            return error;
        }

        // contains(null) rejects a list such as [item, null] before any request is built, so
        // addSettingItems never has to handle null items.
        if (changedSettingItems.contains(null)) {
            ConsoleLog.error(TAG2, "parameter errror (settingItems contains null item)");
            return error;
        }

        ConfigureAction request = new ConfigureAction();
        addSettingItems(changedSettingItems, request);
        return sendAction(request);
    }

    // 前後の空白を除去する（nullはそのまま返す）
    private String trim(String value) {
        if (null != value) {
            value = value.trim();
        }
        return value;
    }

    /**
     * デバイス情報(software, softwareVersion, hardType) を設定する
     *
     * @param deviceInfo 設定情報
     * @return エラーコード
     */
    public synchronized int setDeviceInfo(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            int error = 201392389;

            // The new header and trimmed values are kept in locals and stored only after all three
            // checks pass. A failed check therefore leaves the previous device information in
            // place.
            DeviceSettings header = createHeader(deviceInfo);

            String software = trim(deviceInfo.getSoftware());
            // Values are checked after trimming. For example, "  " trims to "", which has length 0
            // and fails the minimum of 1. A null value passes.
            if (isValidLength(software, 128, 1) == false) {
                ConsoleLog.error(TAG2, "validation error (software)");
                return error;
            }

            String softwareVersion = trim(deviceInfo.getSoftwareVersion());
            if (isValidLength(softwareVersion, 128, 1) == false) {
                ConsoleLog.error(TAG2, "validation error (softwareVersion)");
                return error;
            }

            String hardType = trim(deviceInfo.getHardType());
            if (isValidLength(hardType, 128, 1) == false) {
                ConsoleLog.error(TAG2, "validation error (hardType)");
                return error;
            }

            // 最後に情報を格納する
            this.header = header;
            this.software = software;
            this.softwareVersion = softwareVersion;
            this.hardType = hardType;

        } else {
            // 全フィールドをクリア
            this.header = new DeviceSettings();
            this.software = null;
            this.softwareVersion = null;
            this.hardType = null;
        }

        return 0;
    }

    private void addItems(ScreenItem screenItem, StateItem stateItem, ContentAction<?, ContentInfo<?>> request) {

        // Each non-null item is wrapped in its own typed info, with the screen item added before
        // the state item.
        ContentsInfo infoList = new ContentsInfo<ContentInfo<?>>();

        if (null != screenItem) {
            RunningInfo<ScreenItem> runningItem = new RunningInfo<ScreenItem>();
            runningItem.setInfo(screenItem);
            infoList.add(runningItem);
        }

        if (null != stateItem) {
            WorkoutInfo<StateItem> runningItem = new WorkoutInfo<StateItem>();
            runningItem.setInfo(stateItem);
            infoList.add(runningItem);
        }

        // When both items are null, no contents are set, and the request carries only the
        // "running" event.
        if (!infoList.isEmpty()) {
            request.setContents(infoList);
        }
    }

    private void addScreen(String curScreenId, ContentAction<EventInfo, ?> request) {
        // スクリーン情報を作成（スクリーン名のみ）
        EventInfo screenName = new EventInfo();
        screenName.setEvent(curScreenId);
        request.setAction(screenName);
    }

    private void addScreenEvent(String curScreenId, String eventName, Long elapsedTime, ContentAction<ViewingInfo, ?> request) {
        ViewingInfo screenEvent = new ViewingInfo();
        screenEvent.setCurrent(curScreenId);
        screenEvent.setPrevious(eventName);
        screenEvent.setPreviousViewingTime(elapsedTime);
        request.setAction(screenEvent);
    }

    private void addPairs(String curScreenId, String key, String eventName, String value, ContentAction<?, ScreenInfo<IdNameInfo>> request) {

        ContentsInfo infoList = new ContentsInfo<ScreenInfo<IdNameInfo>>();
        // The pair of current screen and key is always added, even when key is null.
        infoList.add(createItemRequest(curScreenId, key));

        // The second pair is added when either eventName or value is present. Whichever of the two
        // is missing is stored as null.
        if (null != eventName || null != value) {
            infoList.add(createItemRequest(eventName, value));
        }

        request.setContents(infoList);
    }

    private void addSettingItems(List<SettingItem> changedSettingItems, ContentAction<?, SettingInfo<ResultInfo>> request) {

        ContentsInfo items = new ContentsInfo<SettingInfo<ResultInfo>>();

        // The settings are wrapped one per item, in list order.
        for (SettingItem settingItem : changedSettingItems) {
            SettingInfo<ResultInfo> info = new SettingInfo<ResultInfo>();
            info.setInfo(settingItem);
            items.add(info);
        }

        request.setContents(items);
    }

    private ScreenInfo<IdNameInfo> createItemRequest(String key, String value) {
        ScreenInfo<IdNameInfo> item = new ScreenInfo<IdNameInfo>();
        item.setInfo(createItem(key, value));
        return item;
    }

    // nullは許容し、文字数がmin以上max以下かを判定する
    private boolean isValidLength(String value, int max, int min) {
        boolean validationOK = true;

        if (null != value) {
            int valueLength = value.length();
            if (max < valueLength) {
                validationOK = false;
            } else if (min > valueLength) {
                validationOK = false;
            }
        }

        return validationOK;
    }

    private IdNameInfo createItem(String key, String value) {
        IdNameInfo item = new IdNameInfo();
        item.setId(key);
        item.setName(value);
        return item;
    }

    private DeviceSettings createHeader(DeviceInfo deviceInfo) {
        DeviceSettings header = new DeviceSettings();
        // The app-sync flag is set only when the DeviceInfo carries a request. Otherwise the
        // header keeps the default from its constructor.
        if (deviceInfo.getRequest() != null) {
            header.setIsAppSync(deviceInfo.getRequest().getValue());
        }
        return header;
    }

    private String readSerial(JSONObject[] devInfo) {
        String deviceId = null;
        try {
            // getString throws when "serial" is missing. The exception is logged and the id stays
            // null, so the send still goes ahead without a device id.
            deviceId = devInfo[0].getString("serial");
        } catch (JSONException ex) {
            ConsoleLog.error(TAG2, "Failed to get deviceID(" + ex.getMessage() + ")");
        }
        return deviceId;
    }

    /**
     * 接続種別を取得する
     *
     * @return 接続種別
     */
    @Override
    protected ConnectionType getConnectionType() {
        // No connection type is reported, and this method always returns null.
        return null;
    }

    /**
     * メーカー名を取得する
     *
     * @return メーカー名
     */
    @Override
    protected String getManufacturer() {
        // The manufacturer, model and OS version come from the running device's Build fields, not
        // from setDeviceInfo.
        return Build.MANUFACTURER;
    }

    /**
     * ハードウェアタイプを取得する
     *
     * @return ハードウェアタイプ
     */
    @Override
    protected synchronized String getHardType() {
        // This getter is synchronized, so it reads the value under the same lock that
        // setDeviceInfo uses when writing it.
        return hardType;
    }

    /**
     * モデル名を取得する
     *
     * @return モデル名
     */
    @Override
    protected String getModel() {
        return Build.MODEL;
    }

    /**
     * OS名を取得する
     *
     * @return OS名
     */
    @Override
    protected String getOsName() {
        return "Android";
    }

    /**
     * OSバージョンを取得する
     *
     * @return OSバージョン
     */
    @Override
    protected String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * ソフトウェア名を取得する
     *
     * @return ソフトウェア名
     */
    @Override
    protected synchronized String getSoftware() {
        return software;
    }

    /**
     * ソフトウェアバージョンを取得する
     *
     * @return ソフトウェアバージョン
     */
    @Override
    protected synchronized String getSoftwareVersion() {
        return softwareVersion;
    }

    /**
     * サービス識別子を取得する。
     *
     * @return サービス識別子
     */
    @Override
    protected String getServiceId() {
        return "SMASH";
    }

    /**
     * サービスバージョンを取得する。
     *
     * @return サービスバージョン
     */
    @Override
    protected String getServiceVersion() {
        return "1.2";
    }

    /**
     * アプリケーション識別子を取得する。
     *
     * @return アプリケーション識別子
     */
    @Override
    protected String getApplicationId() {
        return "00000000000000AF";
    }
}
