/*
 * Wraps one native instance, identified by a long handle, behind a Java object.
 * createAndInitialize obtains and initializes the handle, and each public method passes that
 * handle to the matching static native call. Command results, events and outgoing bytes come back
 * through the private static onCommandResult, onEvent and onSendData, which look up the listener
 * stored for that handle in a map shared by all instances. The order of calls the code expects is
 * createAndInitialize, then setCallback, then sessions, commands and received data, then release,
 * which unregisters the listener before tearing down the native instance. The nested classes are
 * plain field holders for command parameters, command results and event data.
 */
package jp.co.draratro.smarttrainer.platform.athlete;

import java.util.HashMap;

/**
 * Each instance holds at most one native handle at a time; several instances can coexist because
 * their listeners are kept apart by handle in the shared map.
 */
public class AtcapRx {

    /**
     * Native instance handle, where 0 means no instance: before createAndInitialize, after
     * creation failed, or after release. Every native call receives this value unchanged.
     */
    private long handle = 0;
    /**
     * Static so that the static dispatchers, which receive only a handle, can find the owning
     * listener; every access synchronizes on the map itself, so registration, removal and lookup
     * never interleave.
     */
    private static HashMap<Long, AtcapCallback> callbacks = new HashMap<Long, AtcapCallback>();

    /**
     * Returns null when no listener is stored for the handle, and each dispatcher treats that as a
     * reason to drop the notification; the long is boxed to a Long key.
     */
    private static AtcapCallback getCallback(long handle) {
        synchronized (callbacks) {
            return callbacks.get(handle);
        }
    }
    /*-------------------------------------------------------*
        JNIインターフェイス関数
     *-------------------------------------------------------*/

    //
    // JNIインターフェイス
    //
    private static native long createInstance();

    /**
     * Pairs with createInstance; release calls it last, after the static finalize overload.
     */
    private static native void destroyInstance(long handle);

    private static native int initialize(long handle);

    /**
     * Static native overload taking the handle, separate from the instance finalize() override
     * below, which reaches native cleanup only through release.
     */
    private static native void finalize(long handle);

    private static native int run(long handle);

    private static native int stop(long handle);

    /**
     * param may be any CommandParam subclass; the empty base type gives every command kind one
     * signature.
     */
    private static native int setCommand(long handle, int command, AtcapRx.CommandParam param);

    private static native int setRecvData(long handle, byte[] buffer);

    //
    // コマンド発行コールバックイベントのAPI
    //
    private static void onCommandResult(long handle, int command,
                                        AtcapRx.CommandResult result) {
        // The listener is looked up on each call rather than cached, so a replacement through
        // setCallback or a removal by release takes effect for the next notification.
        AtcapCallback callback = getCallback(handle);
        // No listener registered (setCallback not yet called, or release already removed it): the
        // result is discarded without notice.
        if (callback != null) {
        	callback.onCommandResult(command, result);
        }
    }

    //
    // イベント非同期通知コールバックのAPI
    //
    private static void onEvent(long handle, int event, AtcapRx.EventParam param) {
    	// Same lookup-and-drop pattern as onCommandResult, applied to asynchronous events.
    	AtcapCallback callback = getCallback(handle);
    	if (callback != null) {
        	callback.onEvent(event, param);
    	}
    }

    //
    // 送信データ書き込みコールバックのAPI
    //
    private static void onSendData(long handle, byte[] buffer) {
    	// Outgoing bytes reach only a registered listener; without one they are lost, since
    	// nothing else in this class keeps them.
    	AtcapCallback callback = getCallback(handle);
    	if (callback != null) {
        	callback.onSendData(buffer);
    	}
    }


    /*-------------------------------------------------------*
        ATCAPライブラリ I/F
     *-------------------------------------------------------*/

    /**
     * AtcapRxの生成および初期化
     * @return 実行結果(0x8002:インスタンス生成失敗、それ以外:初期化の結果)
     */
    public int createAndInitialize() {
        // Overwrites handle with the new native instance; a value of 0 means creation failed.
        handle = createInstance();

        // Only a nonzero handle is initialized. If createInstance returns 0, initialize is skipped
        // and the method returns 0x8002; with a valid handle it returns initialize's own code
        // unchanged.
        if (handle != 0) {
            // インスタンスの生成成功、初期化
            int result = initialize(handle);

            // The handle stays set even when initialize reports an error, so release is still
            // needed to free the instance.
            return result;
        }

        // インスタンスが生成できなかった場合はエラー
        return 0x8002;
    }

    /**
     * コマンド実行
     * @param　コマンドID
     * @param　パラメータ
     * @return 実行結果
     */
    public int sendCommand(int command, AtcapRx.CommandParam param) {
        // Uses the current handle as it stands, so a successful createAndInitialize must come
        // first; the native result code is returned as is.
        int result =  setCommand(handle, command, param);
        return result;
    }

    /**
     * 受信データの設定
     * @param　受信データ
     * @return 実行結果
     */
    public int feedReceivedData(byte[] buffer) {
        // Passes received bytes to the native instance, with the same handle precondition as
        // sendCommand.
        int result = setRecvData(handle, buffer);
        return result;
    }

    /**
     * Atcapイベントコールバックを登録する（通知用）
     * @param　コールバックオブジェクト
     *         非同期のイベントを受け取るためのリスナー
     * @return なし
     */
    public void setCallback(AtcapCallback callback) {
    	// Keys the listener by the current handle, so this call must follow createAndInitialize.
    	// Called earlier, it would store the listener under key 0, and the dispatchers, which look
    	// up the real handle, would not find it. A second call replaces the previous listener.
    	synchronized (callbacks) { callbacks.put(handle, callback); }
    }

    /**
     * AtcapRxを解放する
     * @param　なし
     * @return なし
     */
    public void release() {
    	// The guard makes a repeated release a no-op, including the one that finalize() triggers
    	// after an explicit release.
    	if (handle != 0) {
    		// The listener is removed before native teardown, so any notification that arrives
    		// during finalize or destroyInstance finds no listener and is dropped.
    		synchronized (callbacks) { callbacks.remove(handle); }
    		// Teardown order is native finalize, then destroyInstance; this calls the static
    		// overload, not Object.finalize.
    		finalize(handle);
    		destroyInstance(handle);
    	}
    	// The reset makes later calls see no instance and keeps release idempotent.
    	handle = 0;
    }

    /**
     * AtcapRxのセッションを開始する
     * @param　なし
     * @return 実行結果
     */
    public int startSession() {
        // Starts a native session on an initialized handle and returns the native result code
        // unchanged.
        int result = run(handle);
        return result;
    }

    /**
     * AtcapRxのセッションを終了する
     * @param　なし
     * @return 実行結果
     */
    public int stopSession() {
        // Counterpart of startSession on the same handle, returning the native code as is.
        int result = stop(handle);
        return result;
    }

    /**
     * Fallback for garbage collection. The finally block runs release even if the superclass
     * finalize throws, which frees the native instance and its map entry when release was never
     * called explicitly.
     */
    @Override
    protected void finalize() throws Throwable {
    	try {
    	    super.finalize();
    	} finally {
    		release();
    	}
    }

    /*-------------------------------------------------------*
        コマンド入力パラメータ用構造体
     *-------------------------------------------------------*/
    // コマンドパラメータ
    public static class CommandParam {

    }

    // 接続コマンドパラメータ
    public static class CommandParamConnect extends CommandParam {
        public long timeMS; // 時刻パラメータ
        public int timezone; // タイムゾーン
        public String langId; // 言語ID
    }

    // データ削除コマンドパラメータ
    public static class CommandParamDeleteData extends CommandParam {
        public int index; // インデックス
        public int count; // カウント
    }

    // 加速度センサコマンドパラメータ
    public static class CommandParamMotSetting extends CommandParam {
        public int channel; // チャンネル
        public int samplingRate; // サンプリングレート
        public int bitCount; // ビット数
        public int preImpact; // インパクト時間(プレ)
        public int postImpact; // インパクト時間(ポスト)
        public int threshold; // インパクト検出加速度
    }

    // 振動センサコマンドパラメータ
    public static class CommandParamVibSetting extends CommandParam {
        /* チャンネル */
        public int channel;
        /* サンプリングレート */
        public int samplingRate;
        /* ビット数 */
        public int bitCount;
        /* インパクト時間(プレ) */
        public int preImpact;
        /* インパクト時間(ポスト) */
        public int postImpact;
        /* インパクト検出加速度 */
        public int threshold;
    }

    // Vitalセンサコマンドパラメータ
    public static class CommandParamVitalSetting extends CommandParam {
        /* チャンネル */
        public int channel;
        /* サンプリングレート */
        public int samplingRate;
        /* ビット数 */
        public int bitCount;
    }

    // GNSSセンサコマンドパラメータ
    public static class CommandParamGnssSetting extends CommandParam {
        /** モード */
        public int mode;
        /** サンプリングレート */
        public int samplingRate;
        /** 補正データ送信サンプリングレート */
        public int pdr;
        /** A-GPS設定 */
        public int agps;
    }

    // センサステートコマンドパラメータ
    public static class CommandParamSensorStart extends CommandParam {
        /** センサビット */
        public int sensor;
        /** 保存設定 */
        public int storage;
        /** BLE転送設定 */
        public int bt;
        /** モード(ビットマスク) */
        public int mode;
    }

    // エコーコマンドパラメータ
    public static class CommandParamEcho extends CommandParam {
        /** 送信データ */
        public int value;
    }

    // 同期スタートコマンドパラメータ
    public static class CommandParamSyncStart extends CommandParam {
        /** インデックス */
        public int index;
        /** 送信数 */
        public int count;
    }

    // アプリコンタクトコマンドパラメータ
    public static class CommandParamAppData extends CommandParam {
        /** データ */
        public byte[] data;
    }

    // アプリコンタクトコマンドパラメータ
    public static class CommandParamAppCommand extends CommandParam {
        /** コマンド */
        public byte[] param;
    }

    // デバイスコンタクトデータコマンドパラメータ
    public static class CommandParamDeviceDataResult extends CommandParam {
        /** データ */
        public byte[] param;
    }

    // デバイスコンタクトコマンドパラメータ
    public static class CommandParamDeviceCommandResult extends CommandParam {
        /** コマンド */
        public byte[] param;
    }

    // パッケージ情報送信コマンドパラメータ
    public static class CommandParamAppDataHeader extends CommandParam {
        /** ヘッダ */
        public byte[] param;
    }

    // パッケージ情報送信完了コマンドパラメータ
    public static class CommandParamAppDataFinished extends CommandParam {
        /** 情報 */
        public byte[] param;
    }

    // プログラム開始コマンドパラメータ
    public static class CommandParamProgramStart extends CommandParam {
        /** パッケージ情報 */
       public byte[] param;
    }

    // プログラム停止コマンドパラメータ
    public static class CommandParamProgramStop extends CommandParam {
        /** パッケージ情報 */
       public byte[] param;
    }

    // デバッグモードコマンドパラメータ
    public static class CommandParamDebugMode extends CommandParam {
        /** モード */
        public int mode;
    }

    // FW更新コマンドパラメータ
    public static class CommandParamFwUpdate extends CommandParam {
        /** データ */
        public byte[] data;
        /** インデックス */
        public int index;
        /** 残りサイズ */
        public int leftSize;
    }



    /*-------------------------------------------------------*
        コマンド結果用構造体
     *-------------------------------------------------------*/
    // コマンド結果データの基本クラス
    public static class CommandResult {
        /** ステータス */
        public int status;
    }

    // デバイス情報
    public static class CommandResultDeviceInfo extends CommandResult {
        /** UDID */
        public String udid;
        /** ストレージサイズ */
        public int storageSize;
    }

    // センサ情報
    public static class CommandResultDeviceCapability extends CommandResult {
        //  TODO: なにを返す？
    }

    // デバイスステータス
    public static class CommandResultDeviceStatus extends CommandResult {
        /** RTC値 */
        public long rtc;
        /** 電池残量 */
        public int battery;
        /** 電池充電状態 */
        public int charge;
        /** 電圧 */
        public float voltage;
        /** 温度 */
        public int temperature;
        /** ストレージ */
        public int storageSize;
    }

    // バージョン情報
    public static class CommandResultVersion extends CommandResult {
        /** モデル名 */
        public String modelName;
        /** リージョン */
        public String region;
        /** ファームウェアバージョン */
        public String fwVersion;
    }

    // 同期始動コマンドレスポンス
    public static class CommandResultSyncInfo extends CommandResult {
        /** トータルカウント */
        public int totalCount;
        /** モード */
        public int mode;
    }

    // FW更新コマンドレスポンス
    public static class CommandResultFwUpdate extends CommandResult {
        /** データ要求インデックス */
        public int index;
    }

    // エコーコマンドレスポンス
    public static class CommandResultEcho extends CommandResult {
        /** エコーバックデータ */
        public int value;
    }

    // アプリデータ送信コマンドレスポンス
    public static class CommandResultAppData extends CommandResult {
        /** 応答パラメータ */
        public byte[] param;
    }

    // アプリコマンド送信コマンドレスポンス
    public static class CommandResultAppCommand extends CommandResult {
        /** 応答パラメータ */
        public byte[] param;
    }

    /*-------------------------------------------------------*
        イベント用構造体
     *-------------------------------------------------------*/
    // イベントデータの基本クラス
    public static class EventParam {

    }

    // 識別イベント
    public static class EventParamIdentify extends EventParam {
        /** status ステートタイプ */
        public int status;
        /** packetType パケットタイプ */
        public int packetType;
        /** maxDataSize 最大データ量 */
        public int maxDataSize;
    }

    // センサステート通知
    public static class EventParamSensorNotification extends EventParam {
        // id : センサID
        public int id;
    }

    // 加速度センサデータ
    public static class EventParamMotData extends EventParam {
        /** イベント時刻(ms) */
        public long timeMS;

        /** サンプリングレート */
        public int samplingRate;

        /** 最初のデータか */
        public boolean isFirst;

        /** ビット数 */
        public int bitCount;

        /** チャンネル */
        public int channel;

        /** ダミーデータか */
        public boolean isDummy;

        /** サンプル数 */
        public int numSample;

        /** チャンネル数 */
        public int numChannel;

        /** サンプルバッファ */
        public int[] samples;
    }

    // 振動センサデータ
    public static class EventParamVibData extends EventParam {
        /** イベント時刻(ms) */
        public long timeMS;

        /** サンプリングレート */
        public int samplingRate;

        /** 最初のデータか */
        public boolean isFirst;

        /** ビット数 */
        public int bitCount;

        /** チャンネル */
        public int channel;

        /** ダミーデータか */
        public boolean isDummy;

        /** サンプル数 */
        public int numSample;

        /** チャンネル数 */
        public int numChannel;

        /** サンプルバッファ */
        public int[] samples;
    }

    // Vitalセンサデータ
    public static class EventParamVitalData extends EventParam {
        /** 時刻 */
        public long timeMS;

        /** サンプリングレート */
        public int samplingRate;

        /** 最初のデータか */
        public boolean isFirst;

        /** ビット数 */
        public int bitCount;

        /** チャンネル */
        public int channel;

        /** サンプル数 */
        public int numSample;

        /** フォーマット */
        public int format;

        /** バッファ */
        public byte[] data;

        /** サンプル欠落数 */
        public int numSkipSample;
    }

    // GNSSデータ
    public static class EventParamGnssData extends EventParam {
        /** 時刻 */
        public long timeMS;

        /** サンプリングレート */
        public int samplingRate;

        /** 最初のデータか */
        public boolean isFirst;

        /** サンプル数 */
        public int numSample;

        /** フォーマット */
        public int format;

        /** バッファ */
        public byte[] data;

        /** サンプル欠落数 */
        public int numSkipSample;
    }



    // 同期進捗
    public static class EventParamSyncProgress extends EventParam {
        /** インデックス */
        public int index;

        /** 総数 */
        public int totalCount;
    }

    // 同期完了
    public static class EventParamSyncFinished extends EventParam {
        // ステータス
        public int status;

        // 総数
        public int totalCount;
        // 送信数
        public int count;
    }

    // 同期エラー
    public static class EventParamSyncError extends EventParam {
        // ステータス
        public int status;

        // インデックス
        public int index;
    }

    // アプリコンタクト受信イベント
    public static class EventParamDeviceData extends EventParam {
        // データ
        public byte[] data;
    }

    // パッケージ情報開始
    public static class EventParamDeviceDataHeader extends EventParam {
        // パラメータ
        public byte[] param;
    }

    // パッケージ情報送信完了
    public static class EventParamDeviceDataFinished extends EventParam {
        // パラメータ
        public byte[] param;
    }

    // アプリコンタクトコマンド受信
    public static class EventParamDeviceCommand extends EventParam {
        // パラメータ
        public byte[] param;
    }

}
