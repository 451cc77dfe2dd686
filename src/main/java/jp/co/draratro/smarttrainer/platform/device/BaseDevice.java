/*
 * Abstract device front end that turns public requests into Handler messages and passes
 * device-side events to whichever listeners are registered. Calls such as setGpsSetting() or
 * requestLogData() only queue a message code with its arguments on a private DeviceThread. The
 * callback from createMessageCallback() handles those messages on that thread, so connect() must
 * run before any request, and disconnect() ends the thread. The transport from createTransport()
 * is wired to two listener objects built around this device. The protected notify*, report*,
 * apply*, send* and forward* helpers let subclasses update the shared DeviceInfo and reach the
 * listeners, and every listener call is skipped while that listener is null.
 */
package jp.co.draratro.smarttrainer.platform.device;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import jp.co.draratro.smarttrainer.platform.device.connection.Connection;
import jp.co.draratro.smarttrainer.platform.device.connection.ConnectionListener;
import jp.co.draratro.smarttrainer.platform.device.connection.DataListener;
import jp.co.draratro.smarttrainer.platform.device.tempo.BpmTable;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoEventSink;
import jp.co.draratro.smarttrainer.platform.device.gps.GpsController;
import jp.co.draratro.smarttrainer.platform.device.gps.GpsListener;
import jp.co.draratro.smarttrainer.platform.device.comm.CommandEvent;
import jp.co.draratro.smarttrainer.platform.device.comm.CommandSink;
import jp.co.draratro.smarttrainer.platform.device.comm.Payload;
import jp.co.draratro.smarttrainer.platform.device.info.EventRecorder;
import jp.co.draratro.smarttrainer.platform.music.TwelveToneData;
import jp.co.draratro.smarttrainer.platform.sensor.SensorReading;
import jp.co.draratro.smarttrainer.platform.util.CharsetCodec;

/**
 * Base class for devices.
 * Users of this class should extend this class and implement abstract methods.
 */
public abstract class BaseDevice implements DeviceController, DeviceRequests, GpsListener {

    // private members

    private ConnectionListener primaryListener = new TextEventRelay(this);
    /**
     * This DataListener and the ConnectionListener above are built around this device while the
     * fields initialise. That runs before the constructor body, so both already exist when the
     * constructor hands them to the transport.
     */
    private DataListener secondaryListener = new ByteEventRelay(this);

    /**
     * Set by requestProfile() and cleared by setDeviceName() and clearBusy(). While it is false,
     * sendStateFlag() requests the profile instead of forwarding the flag.
     */
    private boolean waiting = false;
    /**
     * Receives reportEvent, recordWithValue and recordWithTime from forwardStringInt(),
     * forwardStringPair() and notifyStringIntLong(). It is set through setEventRecorder() and may
     * stay null.
     */
    private EventRecorder stringListener;
    /**
     * Null until connect() and again after disconnect(). connect() reads null here as meaning no
     * device thread is running.
     */
    private Handler handler;
    /**
     * Kept so that disconnect() can quit the DeviceThread loop that connect() started.
     */
    private volatile Looper looper;
    /**
     * Receives start, stop, reset, release, setMode, setRate and setSink from the notifySensor*,
     * checkAndSet* and forwardSensorReading helpers.
     */
    private GpsController sensorListener;
    /**
     * Target of the forwardCommand*, sendCommandEvent and notifyPower* helpers. It is registered
     * through the public onCommand(CommandSink).
     */
    private CommandSink commandListener;
    /**
     * Receives profile requests, byte blocks and setting values from forwardEvent(),
     * forwardBytesToSink(), sendBytesToSink() and the report* helpers.
     */
    private ProfileListener dataSink;
    /**
     * Fully qualified because this class also implements the DeviceController of its own package.
     * This one receives item and connection state changes.
     */
    private jp.co.draratro.smarttrainer.platform.device.info.DeviceController stateListener;
    /**
     * Set by attach(). It receives note, tone, BPM table, status and error callbacks from the
     * notify* helpers.
     */
    private TempoEventSink dataCallback;
    /**
     * Created once in the constructor and kept for the device's lifetime. connect() and
     * disconnect() only attach and detach its listeners.
     */
    private Connection transport;
    /**
     * Package-private, unlike the other listeners, so other classes in this package can read it
     * directly.
     */
    DeviceListener listener;

    // protected members
    protected DeviceInfo state;

    // lifecycle

    /**
     * constructor.
     */
    public BaseDevice() {
        super();

        // createTransport() and createDeviceState() run before the subclass constructor body, so
        // overrides must not depend on the subclass's own fields. Both must return non-null: the
        // next lines use the transport, and several state helpers use state without a check.
        transport = this.createTransport();
        state = this.createDeviceState();
        // The listeners are attached here as well as in connect(), so they are in place before the
        // first connection.
        transport.setDataListener(secondaryListener);
        transport.setListener(primaryListener);
    }

    // command

    @Override
    public void onCommand(CommandSink listener) {
        // Replaces any previous command sink, and null silences every command helper. The
        // protected onCommand(DeviceInfo) further down is an unrelated overload that marks a state
        // item.
        this.commandListener = listener;
    }

    // data send

    public void requestSendPacket(byte[] data) {
        // The array itself is queued as the message object, so the handler sees any change made to
        // it before the message is handled. This method, like every request method here, needs the
        // handler that only connect() creates.
        this.getHandler().obtainMessage(607, data).sendToTarget();
    }

    // setter

    @Override
    public final void setGpsSetting(int value) {
        // Setters put the value in arg1 and 0 in arg2. Each setter's code sits one below its
        // matching request code: 200/201, 202/203, 204/205, 210/211, 212/213, 214/215 and 216/217.
        this.getHandler().obtainMessage(200, value, 0).sendToTarget();
    }

    @Override
    public final void setHeartRateSetting(int value) {
        this.getHandler().obtainMessage(202, value, 0).sendToTarget();
    }

    @Override
    public final void setVoiceMemoTime(int value) {
        this.getHandler().obtainMessage(216, value, 0).sendToTarget();
    }

    @Override
    public final void setAvlsSetting(int value) {
        this.getHandler().obtainMessage(204, value, 0).sendToTarget();
    }

    @Override
    public void setGuidanceVolume(int value) {
        // Not final, so subclasses may override it; the GPS, heart-rate, voice-memo and AVLS
        // setters are final.
        this.getHandler().obtainMessage(210, value, 0).sendToTarget();
    }

    @Override
    public void setContentsVolume(int value) {
        this.getHandler().obtainMessage(212, value, 0).sendToTarget();
    }

    @Override
    public void setAutoPauseSetting(int value) {
        this.getHandler().obtainMessage(214, value, 0).sendToTarget();
    }

    @Override
    public final void setDebugMode(int value) {
        // No request method in this class reads this setting back, unlike the other setters.
        this.getHandler().obtainMessage(209, value, 0).sendToTarget();
    }

    @Override
    public void startSensor(int sensors, boolean enabled) {
        // arg1 carries the sensor mask. arg2 is 1 for enabled and 0 for disabled.
        this.getHandler().obtainMessage(100, sensors, (enabled) ? 1 : 0).sendToTarget();
    }

    // request

    @Override
    public void stopSensor() {
        this.getHandler().obtainMessage(101).sendToTarget();
    }

    @Override
    public final void requestGpsSetting() {
        this.getHandler().obtainMessage(201).sendToTarget();
    }

    @Override
    public final void requestHeartRateSetting() {
        this.getHandler().obtainMessage(203).sendToTarget();
    }

    @Override
    public final void requestVoiceMemoTime() {
        this.getHandler().obtainMessage(217).sendToTarget();
    }

    @Override
    public final void requestAvlsSetting() {
        this.getHandler().obtainMessage(205).sendToTarget();
    }

    @Override
    public void requestGuidanceVolume() {
        this.getHandler().obtainMessage(211).sendToTarget();
    }

    @Override
    public void requestContentsVolume() {
        this.getHandler().obtainMessage(213).sendToTarget();
    }

    @Override
    public void requestAutoPauseSetting() {
        this.getHandler().obtainMessage(215).sendToTarget();
    }

    @Override
    public final void requestRelease() {
        // Queued on the device thread. release(), by contrast, calls onRelease() at once on the
        // caller's thread.
        this.getHandler().obtainMessage(207).sendToTarget();
    }

    @Override
    public final void requestDisconnection() {
        // Only queues a message; the device thread keeps running until disconnect() quits its
        // looper.
        this.getHandler().obtainMessage(218).sendToTarget();
    }

    @Override
    public final void sendNamedData(String name, byte[] data) {
        // Name and data travel together in one NameAndData object because a Message has a single
        // obj slot.
        this.getHandler().obtainMessage(206, new NameAndData(name, data)).sendToTarget();
    }

    @Override
    public final void sendKeyed(byte id, byte[] data) {
        // The byte id is widened into arg1 with sign extension, so (byte) 0x80 arrives as -128,
        // not 128. The data array travels in obj.
        this.getHandler().obtainMessage(208, id, 0, data).sendToTarget();
    }

    // session

    @Override
    public void startWorkout() {
        this.getHandler().obtainMessage(300).sendToTarget();
    }

    @Override
    public void stopWorkout() {
        this.getHandler().obtainMessage(301).sendToTarget();
    }

    @Override
    public void pauseWorkout() {
        this.getHandler().obtainMessage(302).sendToTarget();
    }

    @Override
    public void resumeWorkout() {
        this.getHandler().obtainMessage(303).sendToTarget();
    }

    @Override
    public void tempoUp() {
        this.getHandler().obtainMessage(304).sendToTarget();
    }

    @Override
    public void tempoDown() {
        this.getHandler().obtainMessage(305).sendToTarget();
    }

    @Override
    public void setSessionItems(String[] items) {
        // The array is queued by reference in obj, as with requestSendPacket().
        this.getHandler().obtainMessage(306, items).sendToTarget();
    }

    @Override
    public void requestProfile() {
        // waiting is raised before the message is queued. Any sendStateFlag() that runs before the
        // thread handles 307 therefore forwards its flag instead of asking for the profile again.
        waiting = true;
        this.getHandler().obtainMessage(307).sendToTarget();
    }

    // transfer

    @Override
    public void requestLogSummaries() {
        this.getHandler().obtainMessage(400).sendToTarget();
    }

    @Override
    public void requestLogDataExist() {
        this.getHandler().obtainMessage(401).sendToTarget();
    }

    @Override
    public void cancelTransfer() {
        this.getHandler().obtainMessage(402).sendToTarget();
    }

    @Override
    public void requestVoiceList() {
        this.getHandler().obtainMessage(403).sendToTarget();
    }

    @Override
    public void requestLogData(String name) {
        // The name travels in obj, and a null name is queued as it is.
        this.getHandler().obtainMessage(404, name).sendToTarget();
    }

    @Override
    public void requestVoiceData(String name) {
        this.getHandler().obtainMessage(405, name).sendToTarget();
    }

    @Override
    public void deleteLogData(String name) {
        this.getHandler().obtainMessage(406, name).sendToTarget();
    }

    @Override
    public void deleteVoiceData(String name) {
        this.getHandler().obtainMessage(407, name).sendToTarget();
    }

    // device controller

    @Override
    public void attach(TempoEventSink listener) {
        // Replaces the single TempoEventSink. The note, tone, BPM-table, status and error helpers
        // skip their calls while it is null.
        this.dataCallback = listener;
    }

    // operation

    @Override
    public void requestToneCount() {
        this.getHandler().obtainMessage(500).sendToTarget();
    }

    @Override
    public void requestTones() {
        this.getHandler().obtainMessage(501).sendToTarget();
    }

    @Override
    public void requestBpmList() {
        this.getHandler().obtainMessage(503).sendToTarget();
    }

    // sync

    @Override
    public final void setSyncEnabled(boolean enabled) {
        // The boolean becomes 1 or 0 in arg1 because Message arguments are ints.
        this.getHandler().obtainMessage(600, (enabled) ? 1 : 0, 0).sendToTarget();
    }

    @Override
    public final void disconnectTransport() {
        // Queued like the other requests. It leaves the device thread and the transport listeners
        // in place, unlike disconnect().
        this.getHandler().obtainMessage(601).sendToTarget();
    }

    @Override
    public final void requestVoiceCount() {
        this.getHandler().obtainMessage(602).sendToTarget();
    }

    @Override
    public final void requestDeviceStatus() {
        // onChargeEvent() also queues this request when charging stops.
        this.getHandler().obtainMessage(603).sendToTarget();
    }

    @Override
    public void requestDeleteAllLogData() {
        this.getHandler().obtainMessage(606).sendToTarget();
    }

    @Override
    public void setAddress(String macAddress) {
        // A null address closes the link instead of opening one.
        this.getHandler().obtainMessage(604, macAddress).sendToTarget();
    }

    // listeners

    @Override
    public void setControlListener(jp.co.draratro.smarttrainer.platform.device.info.DeviceController listener) {
        // These listener setters accept null; the matching helpers then skip their calls.
        stateListener = listener;
    }

    @Override
    public void setEventRecorder(EventRecorder listener) {
        this.stringListener = listener;
    }

    @Override
    public void loadTones(TwelveToneData[] tones) {
        // The tone array is queued by reference in obj.
        this.getHandler().obtainMessage(502, tones).sendToTarget();
    }

    @Override
    public final void handleStringEvent(String text) {
        // Runs the subclass hook directly on the caller's thread; nothing is queued.
        this.onStringEvent(text);
    }

    // setting

    @Override
    public void setSensorListener(GpsController listener) {
        this.sensorListener = listener;
    }

    @Override
    public final void setProfileListener(ProfileListener dataSink) {
        this.dataSink = dataSink;
    }

    @Override
    public void setDeviceListener(DeviceListener listener) {
        this.listener = listener;
    }

    // state

    @Override
    public DeviceInfo getDeviceInfo() {
        // Returns the live DeviceInfo object, not a copy, so callers see later updates made by the
        // helpers.
        return state;
    }

    @Override
    public final boolean queryActive() {
        // The query methods call the subclass directly on the caller's thread and never touch the
        // handler, so they work before connect().
        return this.isActive();
    }

    @Override
    public final boolean querySupported() {
        return this.isSupported();
    }

    public final boolean queryReady() {
        // Not an override, unlike the other two queries; isReady() is itself public as well.
        return this.isReady();
    }

    // notify

    protected void notifyStringValue(String label, int value) {
        if (dataCallback != null) {
            dataCallback.onNote(label, value);
        }
    }

    public void notifyStringPairInt(String label, int value1, int value2) {
        if (dataCallback != null) {
            dataCallback.onNoteRange(label, value1, value2);
        }
    }

    public void notifyStringIntInt(String label, int value1, int value2) {
        if (dataCallback != null) {
            // value2 is widened from int to long for onNoteTimed(), and a negative value keeps its
            // sign.
            dataCallback.onNoteTimed(label, value1, (long) value2);
        }
    }

    public void notifyStringIntLong(String label, int value, long extra) {
        // This and the next two helpers go to the EventRecorder, not to the TempoEventSink used by
        // the notify helpers above.
        if (stringListener != null) {
            stringListener.recordWithTime(label, value, extra);
        }
    }

    public void forwardStringPair(String text, int time, int number) {
        if (stringListener != null) {
            stringListener.recordWithValue(text, time, number);
        }
    }

    protected void forwardStringInt(String text, int value) {
        if (stringListener != null) {
            stringListener.reportEvent(text, value);
        }
    }

    protected void notifyDataInt(TwelveToneData data, int result) {
        if (dataCallback != null) {
            dataCallback.onTone(data, result);
        }
    }

    protected void notifyDataPacket(byte[] data) {
        if (dataCallback != null) {
            BpmTable table = null;
            // Null or empty data gives setBpmTable(null). Otherwise CharsetCodec decodes the bytes
            // to a string and BpmTable parses it, so a zero-length array still calls setBpmTable,
            // with null.
            if (data != null && data.length > 0) {
                table = new BpmTable(CharsetCodec.bytesToString(data));
            }
            dataCallback.setBpmTable(table);
        }
    }

    protected void notifyDataCallback(int status) {
        if (dataCallback != null) {
            dataCallback.onStatus(status);
        }
    }

    protected void notifyCallbackValue(int error) {
        if (dataCallback != null) {
            dataCallback.onError(error);
        }
    }

    protected void notifyStateRelease() {
        if (stateListener != null) {
            stateListener.release();
        }
    }

    protected void notifyStateClear() {
        if (stateListener != null) {
            stateListener.clear();
        }
    }

    protected void notifyStateFinish() {
        if (stateListener != null) {
            stateListener.finish();
        }
    }

    protected void notifyStateStart() {
        if (stateListener != null) {
            stateListener.connect();
        }
    }

    protected void notifyStart() {
        if (listener != null) {
            listener.onConnected();
        }
    }

    protected void sendStateFlag(jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo key, boolean flag) {
        // The flag is stored as 1 or 0 before the waiting check, so state stays current even when
        // the listener is skipped. Example: with waiting false, sendStateFlag(k, true) stores 1
        // and calls requestProfile(), which sets waiting and queues 307, and k is not forwarded. A
        // following sendStateFlag(k2, false) stores 0 and calls setItemFlag(k2, false). The else
        // branch posts a message, so it also needs connect() first.
        state.setDeviceInfo((flag ? 1 : 0), key);

        // the flag is only passed on once the device is waiting; otherwise request the profile first
        if (waiting) {
            if (stateListener != null) {
                stateListener.setItemFlag(key, flag);
            }
        } else {
            this.requestProfile();
        }
    }

    protected void setDeviceName(String name) {
        // The name is stored in state before the listener shows it.
        state.setName(name);

        if (stateListener != null) {
            stateListener.showMessage(name);
        }

        // Setting the name ends waiting, so the next sendStateFlag() requests the profile again.
        waiting = false;
    }

    protected void clearBusy(jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo key) {
        waiting = false;
    }

    protected void onSleep() {
        if (state != null) {
            state.setPowerLevel(0);
        }
        if (listener != null) {
            listener.onStarted();
        }
    }

    protected void onWake() {
        if (state != null) {
            state.setPowerLevel(0);
        }
        if (listener != null) {
            listener.onPaused();
        }
    }

    protected void notifyPowerOff() {
        if (commandListener != null) {
            commandListener.reset();
        }
    }

    protected void notifyPowerOn() {
        if (commandListener != null) {
            commandListener.setLevel(1);
        }
    }

    protected void notifyFinished() {
        if (listener != null) {
            listener.onError();
        }
    }

    protected void notifyItemRemoved(jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo key) {
        // Writes 2 for the key; the add and update helpers below write 1, and sendStateFlag()
        // writes 0 or 1. state must be non-null, as nothing is checked here.
        state.setDeviceInfo(2, key);

        if (stateListener != null) {
            stateListener.removeItem(key);
        }
    }

    protected void notifyStateTimed(jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo key, long value) {
        state.setDeviceInfo(1, key);

        if (stateListener != null) {
            stateListener.updateItemTime(key, value);
        }
    }

    protected void notifyStateExtended(jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo key, long value) {
        // Makes the same state write as notifyStateTimed(); only the listener method differs:
        // updateTime instead of updateItemTime.
        state.setDeviceInfo(1, key);

        if (stateListener != null) {
            stateListener.updateTime(key, value);
        }
    }

    protected void notifySensorStart() {
        if (sensorListener != null) {
            sensorListener.start();
        }
    }

    protected void notifySensorPause() {
        if (sensorListener != null) {
            sensorListener.stop();
        }
    }

    protected void notifySensorResume() {
        if (sensorListener != null) {
            sensorListener.reset();
        }
    }

    protected void notifySensorEnd() {
        if (sensorListener != null) {
            sensorListener.release();
        }
    }

    protected void notifyListenerState() {
        if (listener != null) {
            listener.onInfoReceived(state);
        }
    }

    // transport

    public final void release() {
        // Runs onRelease() immediately on the calling thread. resetThenPostString() relies on this
        // running before its runnable is queued.
        this.onRelease();
    }

    protected void resetThenPostString(String name, String address) {
        // The release happens even when listener or address is null; only the follow-up
        // ReleaseRunnable depends on both being set.
        this.release();

        if (listener != null && address != null) {
            // Posted, not run, so it executes later on the device thread, after anything already
            // queued ahead of it.
            this.getHandler().post(new ReleaseRunnable(this));
        }
    }

    protected void postStringAfterListener(String name, String address) {
        // Posts RefreshRunnable only when a device listener is set and address is non-null; a null
        // address posts nothing.
        if (listener != null && address != null) {
            this.getHandler().post(new RefreshRunnable(this));
        }
    }

    protected void postStringPair(String name, String address) {
        if (listener != null && address != null) {
            // Unlike the two methods above, this passes both name and address on to the posted
            // runnable.
            this.getHandler().post(new ConnectCompleteRunnable(this, name, address));
        }
    }

    @Override
    public void connect() {

        // handler doubles as the connected flag: a second connect() while connected starts no new
        // thread and re-attaches nothing.
        if (handler == null) {

            HandlerThread thread = new HandlerThread("DeviceThread");
            thread.start();
            // getLooper() waits until the new thread has prepared its looper, so looper is ready
            // for the Handler built next.
            looper = thread.getLooper();
            // Each new thread gets a fresh callback from createMessageCallback(), and the handler
            // passes every queued message to it on DeviceThread.
            handler = new Handler(looper, this.createMessageCallback());

            // disconnect() detaches the relays, so attach them again for this connection.
            transport.setDataListener(secondaryListener);
            transport.setListener(primaryListener);
        }
    }

    @Override
    public void disconnect() {

        // Needs a prior connect(), since looper is null otherwise. quit() drops messages still
        // queued, so requests not yet handled are discarded, and the thread ends once its loop
        // returns.
        looper.quit();
        looper = null;
        // Clearing handler lets the next connect() start a new thread; until then the request
        // methods have no handler to post to.
        handler = null;

        // The relays are attached again by the next connect().
        transport.setDataListener(null);
        transport.setListener(null);
    }

    public Handler getHandler() {
        // Returns null outside a connect()/disconnect() span, and every request method uses the
        // result without a check.
        return handler;
    }

    protected void postBytes(byte[] bytes) {
        // The write happens later on the device thread through WriteBytesRunnable.
        // writeToTransport() instead writes at once on the caller's thread.
        getHandler().post(new WriteBytesRunnable(this, bytes));
    }

    // sink

    protected final void forwardEvent(ProfileRequestType event) {
        if (dataSink != null) {
            dataSink.onRequest(event);
        }
    }

    protected void forwardBytesToSink(byte[] bytes) {
        if (dataSink != null) {
            dataSink.onData(bytes);
        }
    }

    protected void sendBytesToSink(byte[] bytes) {
        if (dataSink != null) {
            dataSink.onKey(bytes);
        }
    }

    protected void reportVoiceMemoTime(int value) {
        if (dataSink != null) {
            dataSink.onVoiceMemoTime(value);
        }
    }

    protected void reportGuidanceVolume(int value) {
        if (dataSink != null) {
            dataSink.onGuidanceVolume(value);
        }
    }

    protected void reportContentsVolume(int value) {
        if (dataSink != null) {
            dataSink.onContentsVolume(value);
        }
    }

    protected void reportAutoPauseSetting(int value) {
        if (dataSink != null) {
            dataSink.onAutoPauseSetting(value);
        }
    }

    protected void reportHeartRateSetting(int value) {
        // any state other than 1 clears the sensor rate, so a later checkAndSetRate() with any
        // non-zero value counts as a change and reaches the sensor listener.
        if (value != 1) {
            state.setHeartRateStatus(0);
        }

        if (dataSink != null) {
            dataSink.onHeartRateSetting(value);
        }
    }

    protected void reportGpsSetting(int value) {
        // any state other than 1 clears the sensor mode; as with the rate, the next non-zero
        // checkAndSetState() then reaches the sensor listener.
        if (value != 1) {
            state.setGpsStatus(0);
        }

        if (dataSink != null) {
            dataSink.onGpsSetting(value);
        }
    }

    protected void reportAvlsSetting(int value) {
        if (dataSink != null) {
            dataSink.onAvlsSetting(value);
        }
    }

    /**
     * The apply* setters check state for null, unlike the key-based helpers, and notify no
     * listener. notifyListenerState() hands the updated object on.
     */
    protected void applyCondition(int number) {
        if (state != null) {
            state.setBatteryPercent(number);
        }
    }

    protected void applyChargeState(int number) {
        if (state != null) {
            state.setPowerLevel(number);
        }
    }

    protected void applyPhase(int number) {
        if (state != null) {
            state.setStorageSize(number);
        }
    }

    protected void applyStage(int number) {
        if (state != null) {
            state.setStorageSize(number);
        }
    }

    protected void applyTitle(String value) {
        if (state != null) {
            state.setName(value);
        }
    }

    protected void applySubtitle(String value) {
        if (state != null) {
            state.setFirmwareVersion(value);
        }
    }

    protected void applyDescription(String value) {
        if (state != null) {
            state.setRegion(value);
        }
    }

    protected void checkAndSetState(int number) {
        // Only a change reaches the listener. With status 0, checkAndSetState(1) stores 1 and
        // calls setMode(1); a second checkAndSetState(1) does nothing.
        if (state.getGpsStatus() != number) {
            state.setGpsStatus(number);
            if (sensorListener != null) {
                sensorListener.setMode(number);
            }
        }
    }

    protected void checkAndSetRate(int number) {
        // Uses the same change filter for the heart-rate status: setRate() is called only when
        // number differs from the stored value.
        if (state.getHeartRateStatus() != number) {
            state.setHeartRateStatus(number);
            if (sensorListener != null) {
                sensorListener.setRate(number);
            }
        }
    }

    protected void setStateName(String name) {
        if (state != null) {
            state.setDeviceId(name);
        }
    }

    protected void forwardCommand(int number) {
        if (commandListener != null) {
            commandListener.setMode(number);
        }
    }

    protected void forwardCommandInt(int num) {
        if (commandListener != null) {
            commandListener.setTimeout(num);
        }
    }

    protected void forwardCommandPacket(Payload payload) {
        if (commandListener != null) {
            commandListener.sendPayload(payload);
        }
    }

    protected void forwardCommandEvent(CommandEvent event) {
        if (commandListener != null) {
            commandListener.send(event);
        }
    }

    /**
     * Calls acknowledge(), whereas forwardCommandEvent() above calls send() with the same event
     * type.
     */
    protected void sendCommandEvent(CommandEvent event) {
        if (commandListener != null) {
            commandListener.acknowledge(event);
        }
    }

    protected void sendStateDelayed(jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo key,
            long value) {
        // Marks the key with 1 in state before the listener adds the timed item, as the range and
        // plain-item helpers below also do.
        state.setDeviceInfo(1, key);

        if (stateListener != null) {
            stateListener.addItemWithTime(key, value);
        }
    }

    protected void sendStateRange(jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo key,
            long value1, long value2) {
        state.setDeviceInfo(1, key);

        if (stateListener != null) {
            stateListener.addItemRange(key, value1, value2);
        }
    }

    protected void sendStateString(jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo key,
            String value) {
        // Does not touch state, unlike the other key-based helpers; only the listener sees the
        // label.
        if (stateListener != null) {
            stateListener.setItemLabel(key, value);
        }
    }

    protected void onCommand(jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo key) {
        // Marks the key with 1 in state and adds it on the listener. It is unrelated to the public
        // onCommand(CommandSink).
        state.setDeviceInfo(1, key);

        if (stateListener != null) {
            stateListener.addItem(key);
        }
    }

    protected void forwardSensorReading(SensorReading sensorReadings) {
        if (sensorListener != null) {
            sensorListener.setSink(sensorReadings);
        }
    }

    // connection

    protected Connection getTransport() {
        // Gives subclasses the same Connection object that the constructor created.
        return transport;
    }

    protected void writeToTransport(byte[] bytes) {
        transport.write(bytes);
    }

    // miscellanies

    protected void onChargeEvent(PowerState state) {
        // The PowerState parameter hides the DeviceInfo field of the same name, so inside this
        // method the field has to be reached as this.state or through applyChargeState().
        switch (state) {
            case CHARGE_FINISHED:
                // Charge states map to power level 2, 1 and 0. Any other PowerState leaves the
                // level as it was but still reaches the listener below.
                this.applyChargeState(2);
                break;
            case CHARGE_START:
                this.applyChargeState(1);
                break;
            case CHARGE_STOP:
                // requestDeviceStatus() only queues message 603, so the charge state below is applied first
                // on this thread.
                this.requestDeviceStatus();
                this.applyChargeState(0);
                break;
            default:
                break;
        }

        if (listener != null) {
            // Runs for every PowerState, including those the switch ignores.
            listener.onPowerStateChanged(state);
        }
    }

    protected void onChargeFinished() {
        if (state != null) {
            // Sets the same level, 2, that CHARGE_FINISHED sets in onChargeEvent().
            state.setPowerLevel(2);
        }

        if (listener != null) {
            listener.onDisconnected();
        }
    }

    protected void onPowerOff() {
        if (state != null) {
            state.setPowerLevel(0);
        }

        if (listener != null) {
            listener.onComplete();
        }
    }

    // declaration

    // state

    protected abstract DeviceInfo createDeviceState();

    // transport

    protected abstract Connection createTransport();

    /**
     * Called once for each connect() that starts a thread; the result handles every queued message
     * on DeviceThread.
     */
    protected abstract DeviceMessageHandler<?> createMessageCallback();

    // receive text request

    protected abstract void onStringCommand(String text);

    /**
     * handleStringEvent() calls this directly on the caller's thread.
     */
    protected abstract void onStringEvent(String text);

    /**
     * From here down, BaseDevice itself calls only isActive(), isSupported(), isReady() and
     * onRelease(); the other hooks are not invoked anywhere in this class.
     */
    protected abstract void onStringBytes(String text, byte[] data);

    protected abstract void onBytes(byte[] data);

    protected abstract void onRawBytes(byte id, byte[] data);

    protected abstract void onSetGpsSetting(int value);

    protected abstract void onSetAvlsSetting(int value);

    protected abstract void onTripleEvent(int value1, int value2, int value3);

    protected abstract void onSetHeartRateSetting(int value);

    protected abstract void onDatas(TwelveToneData[] tones);

    protected abstract void onSetSyncEnabled(boolean enabled);

    protected abstract void onStrings(String[] texts);

    protected abstract void onStartSensor(int sensors, boolean flag);

    // public operation

    protected abstract void onRequestAutoPauseSetting();

    protected abstract void onRequestRelease();

    protected abstract void onRequestAvlsSetting();

    protected abstract void onRequestDisconnection();

    protected abstract void onCancelTransfer();

    protected abstract void onWorkoutStop();

    protected abstract void onTempoDown();

    protected abstract void onWorkoutResume();

    protected abstract void onWorkoutPause();

    protected abstract void onTempoUp();

    protected abstract void onRequestDeleteAllLogData();

    /**
     * queryActive() calls this directly on the caller's thread.
     */
    protected abstract boolean isActive();

    protected abstract void onDisconnectTransport();

    protected abstract void onWorkoutStart();

    protected abstract void onRequestDeviceStatus();

    protected abstract void onStopSensor();

    protected abstract void onRequestLogDataExist();

    protected abstract void onRequestLogSummaries();

    protected abstract void onRequestVoiceList();

    protected abstract void onRequestHeartRateSetting();

    protected abstract void onRequestContentsVolume();

    protected abstract void onRequestGpsSetting();

    protected abstract void onRequestVoiceMemoTime();

    protected abstract void onRequestVoiceCount();

    protected abstract void onRequestToneCount();

    protected abstract void onRequestTones();

    protected abstract void onSetAutoPauseSetting(int value);

    protected abstract void onDeleteVoiceData(String name);

    protected abstract void onSetName(String level);

    protected abstract void onSetContentsVolume(int value);

    protected abstract void onDeleteLogData(String name);

    protected abstract void onRequestVoiceData(String name);

    protected abstract void onSetDebugMode(int mode);

    protected abstract void onSetVoiceMemoTime(int value);

    protected abstract void onRequestLogData(String name);

    protected abstract void onRequestGuidanceVolume();

    protected abstract void onSetGuidanceVolume(int value);

    /**
     * Called directly on the caller's thread by querySupported().
     */
    protected abstract boolean isSupported();

    /**
     * Public, and also reached through queryReady() on the caller's thread.
     */
    public abstract boolean isReady();

    /**
     * requestProfile() does not call this; it only raises waiting and queues 307.
     */
    protected abstract void onRequestProfile();

    protected abstract void onRequestBpmList();

    /**
     * Runs synchronously from release(), including the release at the start of
     * resetThenPostString().
     */
    protected abstract void onRelease();
}
