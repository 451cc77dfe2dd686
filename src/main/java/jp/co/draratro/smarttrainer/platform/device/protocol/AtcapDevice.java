/*
 * Drives an ATCAP-protocol device over Bluetooth: it starts a native AtcapRx session on connect,
 * turns requests from the base class into numbered commands, and routes the result and event codes
 * that come back to handlers. Outgoing commands wait in commandQueue. A command flagged to wait
 * for its result parks in resultQueue and holds back every later command until handleCommandResult
 * sees the same code, while unflagged commands are posted back to back. Incoming traffic is parsed
 * by ResponseParser either into NMEA-style sentences for GNSS, heart-rate and workout messages, or
 * into header, data and finished records that fill per-kind buffers or a Payload. Outgoing file,
 * tone and byte transfers are staged in dataQueue and sent one source at a time as header, chunk
 * and finished results arrive. Subclasses supply the device id, channel info and sentence parser,
 * and connect must run before any request because it builds the command helpers from them.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParam;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParamAppCommand;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParamAppData;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParamAppDataFinished;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParamAppDataHeader;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParamConnect;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParamDebugMode;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParamDeviceCommandResult;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParamDeviceDataResult;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParamGnssSetting;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParamProgramStart;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParamProgramStop;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandParamSensorStart;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandResult;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandResultAppCommand;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandResultAppData;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandResultDeviceCapability;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandResultDeviceInfo;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandResultDeviceStatus;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.CommandResultVersion;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParam;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParamDeviceCommand;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParamDeviceData;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParamDeviceDataFinished;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParamDeviceDataHeader;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParamGnssData;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParamIdentify;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParamSensorNotification;
import jp.co.draratro.smarttrainer.platform.athlete.AtcapRx.EventParamVitalData;
import jp.co.draratro.smarttrainer.platform.device.PowerState;
import jp.co.draratro.smarttrainer.platform.device.ProfileRequestType;
import jp.co.draratro.smarttrainer.platform.device.bluetooth.BluetoothProfileManager;
import jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo;
import jp.co.draratro.smarttrainer.platform.device.protocol.queue.CommandQueue;
import jp.co.draratro.smarttrainer.platform.device.protocol.queue.QueuedCommand;
import jp.co.draratro.smarttrainer.platform.device.protocol.session.StubDevice;
import jp.co.draratro.smarttrainer.platform.music.TwelveToneData;
import jp.co.draratro.smarttrainer.platform.util.Clock;

/**
 * Supports ATCAPデバイス
 */
public abstract class AtcapDevice extends BluetoothProfileManager {

    static {
        // Loads the native library atcap_rx once, when the class is first initialized. If the
        // library cannot be found, initialization fails with UnsatisfiedLinkError and no instance
        // can be created.
        System.loadLibrary("atcap_rx");
    }

    /**
     * Native setup state: 0 before connect or after disconnect, 1 once the session has started, -1
     * when createAndInitialize failed and -2 when startSession failed. Connect retries setup in
     * every state other than 1, and disconnect stops the session only in state 1.
     */
    private int initState = 0;
    /**
     * Channel info captured in connect and read by queueTones. By contrast, queueFiles and
     * queueNamedBytes call getChannelInfo afresh and fall back to channel 0 and flags 0 when it
     * returns null.
     */
    private ChannelInfo profileCommands;
    /**
     * Last value returned by heartRateFilter for a PSNYEHR sentence, starting at 0; other
     * sentences leave it unchanged.
     */
    private int heartRateMode = 0;
    /**
     * Starts at 2, the value updateGnssMode assigns when a GGA sentence has no fix, and becomes 1
     * once a GGA sentence has a fix.
     */
    private int gnssMode = 2;
    /**
     * Tone record being filled by an incoming transfer whose header kind is 64. Its title, artist
     * and album come from later data records, and a copy is handed on when the transfer finishes.
     */
    private TwelveToneData twelveToneData;
    /**
     * Sources of the current outgoing transfer, one per file, tone or byte array. Each queue
     * method replaces the array, and it is set to null after the last source's finished result.
     */
    jp.co.draratro.smarttrainer.platform.device.transfer.StreamSource[] dataQueue;
    private jp.co.draratro.smarttrainer.platform.device.gps.nmea.SentenceParser sensorSource;
    private StateCommand gnssCommands;
    /**
     * Commands already posted that wait for a result with the same code; while this queue is not
     * empty, flushPendingCommand posts nothing.
     */
    private CommandQueue resultQueue = new CommandQueue();
    /**
     * Commands waiting to be posted, taken one at a time from the head by flushPendingCommand.
     */
    private CommandQueue commandQueue = new CommandQueue();
    private ResponseParser commandResolver;
    private SettingCommand sensorCommands;
    private ReplyCommand resultCommands;
    private DataCommand dataCommands;
    private DeviceInfo workoutState;
    /**
     * Header of the incoming transfer in progress; its param3 decides whether handleDeviceData
     * acknowledges each data record.
     */
    private DetailedResponse currentDataHeader;
    /**
     * Receives heart-rate contact samples of 1 or 0 from updateHeartRateMode, and its output
     * becomes heartRateMode.
     */
    private StableFilter heartRateFilter = new StableFilter(3, 0);
    /**
     * Set only by an identify event with status 0, and cleared when the result of command 5
     * arrives. The version, info and status results post their notifications only while it is
     * true.
     */
    private boolean identified = false;
    private jp.co.draratro.smarttrainer.platform.device.comm.Payload currentDataFile;
    /**
     * Set by onSetSyncEnabled and cleared by onRequestRelease or onCancelTransfer, so a cancel
     * acts at most once per sync request.
     */
    private boolean pendingFlag = false;
    /**
     * Enabled flag from the last onSetSyncEnabled call, echoed in the release and cancel commands.
     */
    private boolean pendingAction = false;
    /**
     * True from sendDataHeader until sendDataFinished. It tells onCancelTransfer that a source is
     * mid-transfer and must be closed with a failed finish.
     */
    private boolean dataPending = false;
    /**
     * Position in dataQueue of the source being sent; resetQueue sets it to 0 and each finished
     * result advances it.
     */
    int queueIndex = 0;
    /**
     * Set on identify to the device's maxDataSize minus dataCommands.getPayloadSize(), and passed
     * to every stream source created afterwards; for example, 512 and 12 give 500.
     */
    private int dataOffset = 0;
    /**
     * While true, incoming header, data and finished events are dropped, and a charge state of 0
     * does not call onChargeFinished. Set by onCancelTransfer and cleared by onSetSyncEnabled and
     * onSleepWake.
     */
    boolean stopping = false;
    /**
     * Buffers for incoming transfers of kind 16, 0x42, 33 and -32. Each is sized from its header's
     * timestamp field and is null when that value is negative or no such transfer is open.
     */
    private ByteBuffer dataBuffer;
    private ByteBuffer heartRateBuffer;
    private ByteBuffer sensorBuffer;
    private ByteBuffer extraBuffer;
    /**
     * Workout actions in the order their commands were queued. Results for codes 11 and 12 both
     * take from the head, so each result is paired with the oldest unanswered start, resume, stop
     * or pause.
     */
    private LinkedList<WorkoutAction> pendingWorkoutCommands = new LinkedList<WorkoutAction>();

    jp.co.draratro.smarttrainer.platform.device.transfer.SourceListener dataListener = new DeviceCallback(this);
    /**
     * Native protocol receiver; connect starts its session and onBytes feeds it the raw bytes
     * received from the link.
     */
    AtcapRx atcapRx = new AtcapRx();

    public AtcapDevice(Context context) {
        super(context);
    }

    /**
     * Handles the result of command 6, which onStartSensor sends: status 0 calls notifySensorStart
     * and any other status calls notifySensorPause.
     */
    private void handleWorkoutStart(int param2) {
        if (param2 == 0) {
            notifySensorStart();
        } else {
            notifySensorPause();
        }
    }

    /**
     * Handles the result of command 7, which onStopSensor sends: status 0 calls notifySensorResume
     * and any other status calls notifySensorEnd.
     */
    private void handleWorkoutSetup(int param2) {
        if (param2 == 0) {
            notifySensorResume();
        } else {
            notifySensorEnd();
        }
    }

    /**
     * Handles the result of command 11, which onWorkoutStart and onWorkoutResume send. The head of
     * pendingWorkoutCommands is always removed so the pairing stays in step, but a listener is
     * told only for a nonzero status: START calls notifyStateStart and RESUME calls
     * notifyStateRelease.
     */
    private void handleWorkoutCommand(int status) {
        WorkoutAction action = pendingWorkoutCommands.poll();
        if (status != 0) {
            switch (action) {
                case WORKOUT_START:
                    notifyStateStart();
                    break;
                case WORKOUT_RESUME:
                    notifyStateRelease();
                    break;
            }
        }
    }

    /**
     * Handles the result of command 12, which onWorkoutStop and onWorkoutPause send. The head
     * action is always removed; only a nonzero status notifies, with STOP calling notifyStateClear
     * and PAUSE calling notifyStateFinish.
     */
    private void handleWorkoutStopCommand(int status) {
        WorkoutAction action = pendingWorkoutCommands.poll();
        if (status != 0) {
            switch (action) {
                case WORKOUT_STOP:
                    notifyStateClear();
                    break;
                case WORKOUT_PAUSE:
                    notifyStateFinish();
                    break;
            }
        }
    }

    /**
     * Reads the next chunk from the source at the given index; an index at or past the end of
     * dataQueue is ignored.
     */
    final void notifyQueueItem(int index) {
        if (index < dataQueue.length) {
            dataQueue[index].readChunk();
        }
    }

    /**
     * Adds the DST savings to the raw offset only when the given instant falls in daylight time,
     * then converts milliseconds to whole minutes. For example, a raw offset of -18,000,000 ms
     * plus 3,600,000 ms of DST gives -240.
     */
    private int getTimezoneOffsetMinutes(long timeMillis) {
        TimeZone tz = TimeZone.getDefault();
        int offsetMillis = tz.getRawOffset();

        if (tz.inDaylightTime(new Date(timeMillis))) {
            offsetMillis += tz.getDSTSavings();
        }

        return offsetMillis / 1000 / 60;
    }


    /**
     * Only a GPGGA sentence changes gnssMode, to 1 with a fix and 2 without. Any other sentence
     * returns the mode set by the last GGA sentence, or 2 before one has arrived.
     */
    private int updateGnssMode(jp.co.draratro.smarttrainer.platform.device.gps.nmea.Sentence result) {
        if (jp.co.draratro.smarttrainer.platform.device.gps.nmea.NmeaType.GPGGA.getTag().equals(result.getTag())) {
            gnssMode = ((jp.co.draratro.smarttrainer.platform.device.gps.nmea.GgaSentence) result).hasFix() ? 1 : 2;
        }

        return gnssMode;
    }

    /**
     * Sends straight through atcapRx, bypassing both command queues.
     */
    void sendCommand(int code, CommandParam param) {
        atcapRx.sendCommand(code, param);
    }

    /**
     * Adds the command behind those already waiting, then tries to post the head at once. The flag
     * is stored with the queued command, and postCommand later uses it to decide whether the
     * commands after it must wait for its result.
     */
    private void enqueueCommand(int code, CommandParam param, boolean immediate) {
        commandQueue.enqueue(code, param, immediate);
        flushPendingCommand();
    }

    /**
     * Pops the head of resultQueue only when its code matches this result, which lets the next
     * waiting command go out; a result with any other code leaves the queue blocked. The next
     * command may be posted before this result's own handler below runs, and the dispatch runs
     * whether or not a queued command matched.
     */
    void handleCommandResult(int code, CommandResult result) {
        if (!resultQueue.isEmpty()) {
            QueuedCommand queued = resultQueue.peekCommand();
            if (queued != null && queued.getCommandCode() == code) {
                resultQueue.dequeue();
                flushPendingCommand();
            }
        }

        // Each case uses the code its command was enqueued with, for example 18 for
        // sendDataHeader, 19 for sendDataChunk and 20 for sendDataFinished. Unlisted codes are
        // ignored.
        switch (code) {
            case 0:
                onVersionResult((CommandResultVersion) result);
                break;
            case 1:
                onDeviceInfoResult((CommandResultDeviceInfo) result);
                break;
            case 2:
                onDeviceStatusResult((CommandResultDeviceStatus) result);
                break;
            case 4:
                onCapabilityResult((CommandResultDeviceCapability) result);
                break;
            // Code 5 is the command sendConnectCommand enqueues.
            case 5:
                handleDisconnected();
                break;
            case 6:
                handleWorkoutStart(result.status);
                break;
            case 7:
                handleWorkoutSetup(result.status);
                break;
            case 11:
                handleWorkoutCommand(result.status);
                break;
            case 12:
                handleWorkoutStopCommand(result.status);
                break;
            case 17: //APP_COMMAND
                onAppCommandResult((CommandResultAppCommand) result);
                break;
            case 18: //APP_DATA_HEADER
                handleQueueNext();
                break;
            case 19: //APP_DATA
                onAppDataResult((CommandResultAppData) result);
                break;
            case 20: //APP_DATA_FINISHED
                handleQueueResult();
                break;
            case 21: //DEVICE_COMMAND_RESULT
                handleNoop();
                break;
        }
    }

    /**
     * Routes a decoded event by its code to the matching handler; codes not listed are dropped.
     */
    void dispatchEvent(int code, EventParam event) {
        switch (code) {
            case 0:
                handleIdentify((EventParamIdentify) event);
                break;
            case 3: //GNSS_DATA
                handleGnssData((EventParamGnssData) event);
                break;
            case 4: //HRM_DATA
                handleVitalData((EventParamVitalData) event);
                break;
            case 8:
                handleSensorNotification((EventParamSensorNotification) event);
                break;
            case 9:
                handleDeviceCommand((EventParamDeviceCommand) event);
                break;
            case 10:
                handleDeviceDataHeader((EventParamDeviceDataHeader) event);
                break;
            case 11:
                handleDeviceData((EventParamDeviceData) event);
                break;
            case 12:
                handleDeviceDataFinished((EventParamDeviceDataFinished) event);
                break;
        }
    }

    /**
     * Stages one byte array as a single-source transfer at position 1. It uses the subclass's
     * channel and flags, or 0 for each when getChannelInfo returns null.
     */
    private void queueNamedBytes(String name, byte[] data, byte type) {
        dataQueue = new jp.co.draratro.smarttrainer.platform.device.transfer.ByteArrayStreamSource[1];

        ChannelInfo command = getChannelInfo();

        byte channel = 0;
        byte flags = 0;

        if (command != null) {
            channel = command.getChannel();
            flags = command.getFlags();
        }

        jp.co.draratro.smarttrainer.platform.device.transfer.ByteArrayItem dataItem = new jp.co.draratro.smarttrainer.platform.device.transfer.ByteArrayItem(name, data, type, 1, channel, flags);
        dataQueue[0] = new jp.co.draratro.smarttrainer.platform.device.transfer.ByteArrayStreamSource(dataItem, dataOffset);
    }

    /**
     * Parses the app-command reply and switches on its param1 to pick a report, a power or profile
     * handler, or a queue reset. Null parses and unlisted values are ignored.
     */
    private void onAppCommandResult(CommandResultAppCommand result) {
        ValueResponse temp = commandResolver.parseValue(result.param);
        if (temp != null) {
            switch (temp.getParam1()) {
                case -82:
                    onChargeState(temp.getParam4());
                    break;
                case -81:
                    onSleepWake(temp.getParam4(), temp.getParam2());
                    break;
                case -32:
                    handleSendResponse(temp);
                    break;
                case -16:
                    handleEncryptionFlag(temp.getParam4());
                    break;
                // A param1 of 0, of 65, or of 33 with param2 16 starts sending the staged
                // dataQueue. onDatas stages tones and announces them with a 65 command, and
                // onStrings stages files with a 33 command.
                case 0:
                    resetQueue();
                    break;
                case 11:
                    reportGpsSetting(temp.getValue());
                    break;
                case 12:
                    reportHeartRateSetting(temp.getValue());
                    break;
                case 16:    //Profile
                    handleProfileResponse(temp);
                    break;
                case 26:
                    reportAvlsSetting(temp.getValue());
                    break;
                case 27:
                    reportGuidanceVolume(temp.getValue());
                    break;
                case 28:
                    reportContentsVolume(temp.getValue());
                    break;
                // Only param2 16 starts the file transfer; other replies for 33 are ignored.
                case 33:
                    if (temp.getParam2() == 16) {
                        resetQueue();
                    }
                    break;
                case 35:
                    handlePowerResponse(temp);
                    break;
                case 41:
                    forwardCommandInt(temp.getValue());
                    break;
                case 44:
                    reportAutoPauseSetting(temp.getValue());
                    break;
                case 49:
                    handlePowerResponse(temp);
                    break;
                case 57:
                    forwardCommand(temp.getValue());
                    break;
                case 58:
                    reportVoiceMemoTime(temp.getValue());
                    break;
                case 64:
                    notifyCallbackValue(temp.getValue());
                    break;
                case 65:
                    resetQueue();
                    break;
                case 66:
                    handleKeyResponse(temp);
                    break;
                case 73:
                    notifyDataCallback(temp.getValue());
                    break;
            }
        }
    }

    /**
     * Handles the result of one chunk. When the current item's flags equal 1, it posts message
     * 1103 with queueIndex again, the same message handleQueueNext sends after the header; with
     * any other flags nothing is posted here.
     */
    private void onAppDataResult(CommandResultAppData result) {
        if (queueIndex < dataQueue.length) {
            jp.co.draratro.smarttrainer.platform.device.transfer.DataItem item = dataQueue[queueIndex].getItem();

            if (item != null && item.getFlags() == 1) {
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1103, queueIndex, 0).sendToTarget();
                }
            }
        }
    }

    private void onCapabilityResult(CommandResultDeviceCapability result) {
    }

    /**
     * When the device is identified, a status request is sent before the udid and storage size are
     * stored.
     */
    private void onDeviceInfoResult(CommandResultDeviceInfo result) {
        if (identified) {
            requestDeviceStatus();
        }

        setStateName(result.udid);
        applyPhase(result.storageSize);
    }

    /**
     * Stores battery, charge and storage from the status result, then calls notifyListenerState.
     * Message 1005 is posted only while identified.
     */
    private void onDeviceStatusResult(CommandResultDeviceStatus result) {
        if (identified) {
            notifyStatus();
        }

        applyCondition(result.battery);
        applyChargeState(result.charge);
        applyStage(result.storageSize);
        notifyListenerState();
    }

    /**
     * Applies the firmware version, model name and region from the version result. Message 1002 is
     * posted only while identified.
     */
    private void onVersionResult(CommandResultVersion result) {
        if (identified) {
            notifyVersion();
        }

        applySubtitle(result.fwVersion);
        applyTitle(result.modelName);
        applyDescription(result.region);
    }

    /**
     * Handles only responses whose param3 is 16, which carry a sentence. A valid sentence is
     * acknowledged with command 0x15, which echoes its tag in UTF-8 and is queued without waiting;
     * the sentence is then forwarded and treated as a workout message. The timestamp is cut to
     * whole seconds, so 12,345 ms becomes 12,000 ms.
     */
    private synchronized void handleDeviceCommand(EventParamDeviceCommand event) {
        AbstractResponse temp = commandResolver.parseResponse(event.param);

        if (temp != null && temp.getParam3() == 16) {
            StringResponse that = (StringResponse) temp;
            String text = that.getText();
            jp.co.draratro.smarttrainer.platform.device.gps.nmea.Sentence result = sensorSource.createSentence(text);
            CommandParamDeviceCommandResult param = new CommandParamDeviceCommandResult();

            if (result != null && result.isValid()) {
                byte[] data = resultCommands.buildReply(temp, (byte) 0, result.getTag().getBytes(Charset.forName("UTF-8")));
                param.param = data;
                enqueueCommand(0x15, param, false);

                forwardSensorReading(result);
                // The cast requires every valid sentence arriving here to be a WorkoutMessage.
                handleWorkoutMessage((jp.co.draratro.smarttrainer.platform.device.gps.nmea.WorkoutMessage) result, that.getTimestamp() / 1000L * 1000L);
            }
        }
    }

    /**
     * Handles one data record of the incoming transfer opened by handleDeviceDataHeader; records
     * are ignored while stopping is set.
     */
    private synchronized void handleDeviceData(EventParamDeviceData event) {
        if (stopping) {
            return;
        }
        DataResponse result = commandResolver.parseData(event.data);

        if (result != null) {
            byte[] data;


            // The acknowledgement, command 0x16, is sent only when the open header's param3 is 1,
            // and it is queued before the record is stored.
            if (currentDataHeader != null) {
                if (currentDataHeader.getParam3() == 1) {
                    CommandParamDeviceDataResult param = new CommandParamDeviceDataResult();
                    data = resultCommands.buildAck(result);
                    param.param = data;
                    enqueueCommand(0x16, param, false);
                }
            }

            // param1 picks where the bytes go. For kind 64, the text fills a tone-record field by
            // index (0 title, 1 artist, 2 album). Kinds 16, 33, 0x42 and -32 go to their buffers.
            // Kind 48 goes to a fresh copy of currentDataFile for each record, and any other kind
            // goes to the shared currentDataFile.
            if (twelveToneData != null && result.getParam1() == 64) {
                StringResponse2 stringResult = (StringResponse2) result;
                String text = stringResult.getText();

                switch (stringResult.getLength()) {
                    case 0:
                        twelveToneData.setTitle(text);
                        break;
                    case 1:
                        twelveToneData.setArtist(text);
                        break;
                    case 2:
                        twelveToneData.setAlbum(text);
                        break;
                }
            } else if (result.getParam1() == 16) {
                data = result.getData();
                appendData(dataBuffer, data);
            } else if (result.getParam1() == 48) {
                data = result.getData();
                // A new Payload built from currentDataFile receives this one chunk and is
                // forwarded on its own; currentDataFile is not given the chunk.
                jp.co.draratro.smarttrainer.platform.device.comm.Payload temp = new jp.co.draratro.smarttrainer.platform.device.comm.Payload(currentDataFile);
                temp.receiveChunk(data);
                forwardCommandPacket(temp);
            } else if (result.getParam1() == 33) {
                data = result.getData();
                appendData(sensorBuffer, data);
            } else if (result.getParam1() == 0x42) {
                data = result.getData();
                appendData(heartRateBuffer, data);
            } else if (result.getParam1() == -32) {
                data = result.getData();
                appendData(extraBuffer, data);
            } else {
                data = result.getData();
                currentDataFile.receiveChunk(data);
                forwardCommandPacket(currentDataFile);
            }
        }
    }

    /**
     * Closes the incoming transfer by kind. A copy of the tone record is passed on with the
     * result's value. Each buffered kind hands over its buffer and drops it, so the next header
     * allocates a new one. Any other kind finishes currentDataFile.
     */
    private synchronized void handleDeviceDataFinished(EventParamDeviceDataFinished event) {
        if (stopping) {
            return;
        }
        CodeResponse result = commandResolver.parseCode(event.param);

        if (result != null) {
            if (result.getParam1() == 64) {
                TwelveToneData twelveToneData2 = new TwelveToneData(twelveToneData);
                notifyDataInt(twelveToneData2, result.getValue());
            } else if (result.getParam1() == 16) {
                if (dataBuffer != null) {
                    // array() returns the whole backing array at its allocated size, so a transfer
                    // that sent fewer bytes than its header declared leaves zeros at the end.
                    forwardBytesToSink(dataBuffer.array());
                    ((Buffer) dataBuffer).clear();
                }
                dataBuffer = null;
            } else if (result.getParam1() == 0x42) {
                if (heartRateBuffer != null) {
                    notifyDataPacket(heartRateBuffer.array());
                    ((Buffer) heartRateBuffer).clear();
                }
                heartRateBuffer = null;
            } else if (result.getParam1() == -32) {
                if (extraBuffer != null) {
                    sendBytesToSink(extraBuffer.array());
                    ((Buffer) extraBuffer).clear();
                }
                extraBuffer = null;
            } else {
                sendCommandEvent(currentDataFile);
            }


            // The event is also posted to the handler as a task, but only when the receiver is a
            // StubDevice.
            if (atcapRx instanceof StubDevice) {
                getHandler().post(new FinishedEventTask(this, event));
            }
        }
    }

    /**
     * Opens an incoming transfer. param1 is the kind that later data and finished records are
     * routed by, and kind 32 opens nothing. Headers are ignored while stopping is set.
     */
    private void handleDeviceDataHeader(EventParamDeviceDataHeader event) {
        if (stopping) {
            return;
        }
        currentDataHeader = commandResolver.parseDetailed(event.param);

        if (currentDataHeader != null) {
            if (currentDataHeader.getParam1() == 64) {
                twelveToneData = new TwelveToneData();
                twelveToneData.setPitchSequence(currentDataHeader.getText());
            } else if (currentDataHeader.getParam1() == 16) {
                // The header's timestamp field is used as the buffer's byte size. A negative value
                // leaves the buffer null, and later chunks of that kind are then dropped.
                dataBuffer = allocateBuffer(currentDataHeader.getTimestamp());
            } else if (currentDataHeader.getParam1() != 32) {
                if (currentDataHeader.getParam1() == 33) {
                    sensorBuffer = allocateBuffer(currentDataHeader.getTimestamp());
                } else if (currentDataHeader.getParam1() == 0x42) {
                    heartRateBuffer = allocateBuffer(currentDataHeader.getTimestamp());
                } else if (currentDataHeader.getParam1() == -32) {
                    extraBuffer = allocateBuffer(currentDataHeader.getTimestamp());
                } else {
                    currentDataFile = new jp.co.draratro.smarttrainer.platform.device.comm.Payload(currentDataHeader.getValue(), currentDataHeader.getText(), currentDataHeader.getTimestamp(), currentDataHeader.getParam1());
                    forwardCommandEvent(currentDataFile);
                }
            }

            if (atcapRx instanceof StubDevice) {
                getHandler().post(new HeaderEventTask(this, event));
            }
        }
    }

    /**
     * Parses only packets with index 0. A valid sentence is forwarded, and the GNSS mode it yields
     * is passed to checkAndSetState.
     */
    private synchronized void handleGnssData(EventParamGnssData event) {
        AsciiPacket result = commandResolver.createGnssPacket(event);

        if (result != null && result.getIndex() == 0) {
            jp.co.draratro.smarttrainer.platform.device.gps.nmea.Sentence tag = sensorSource.createSentence(result.getPayloadString());

            if (tag != null && tag.isValid()) {
                forwardSensorReading(tag);
                checkAndSetState(updateGnssMode(tag));
            }
        }
    }

    /**
     * Returns null for a negative size; a size of 0 gives a buffer that accepts only empty chunks.
     */
    private static ByteBuffer allocateBuffer(int size) {
        return size >= 0 ? ByteBuffer.allocate(size) : null;
    }

    /**
     * Writes a chunk only if all of it fits. For example, with a 100-byte buffer already holding
     * 60 bytes, a 50-byte chunk is dropped whole rather than cut to 40. A null buffer or null data
     * is skipped.
     */
    private static void appendData(ByteBuffer buffer, byte[] data) {
        if (buffer != null && data != null && data.length <= buffer.remaining()) {
            buffer.put(data);
        }
    }

    /**
     * Clears both command queues, so anything waiting or awaiting a result is dropped. It then
     * recomputes dataOffset, which needs the dataCommands built in connect. identified is set only
     * for status 0; any other status leaves it as it was.
     */
    private void handleIdentify(EventParamIdentify event) {
        resultQueue.clear();
        commandQueue.clear();

        int code = event.status;
        dataOffset = event.maxDataSize - dataCommands.getPayloadSize();

        if (code == 0) {
            identified = true;
            notifyIdentified();
        }
    }

    /**
     * Maps notification ids to power states. Ids 1, 2 and 5 also call requestRelease before the
     * state is reported, and unknown ids report nothing.
     */
    private void handleSensorNotification(EventParamSensorNotification event) {
        PowerState state = PowerState.UNKNOWN;
        switch (event.id) {
            case 1:
                state = PowerState.TO_OFFLINE;
                requestRelease();
                break;
            case 2:
                state = PowerState.TO_POWER_OFF;
                requestRelease();
                break;
            case 5:
                state = PowerState.LOW_BATTERY_POWER_OFF;
                requestRelease();
                break;
            case 16:
                state = PowerState.LOW_BATTERY;
                break;
            case 17:
                state = PowerState.LOW_STORAGE;
                break;
            case 18:
                state = PowerState.CHARGE_START;
                break;
            case 19:
                state = PowerState.CHARGE_STOP;
                break;
            case 20:
                state = PowerState.CHARGE_FINISHED;
                break;
        }

        if (state != PowerState.UNKNOWN) {
            onChargeEvent(state);
        }
    }

    /**
     * As in handleGnssData, only index 0 packets are parsed. A valid sentence is forwarded, and
     * its contact state, smoothed by heartRateFilter, goes to checkAndSetRate.
     */
    private synchronized void handleVitalData(EventParamVitalData event) {
        AsciiMessage result = commandResolver.createVitalPacket(event);

        if (result != null && result.getIndex() == 0) {
            jp.co.draratro.smarttrainer.platform.device.gps.nmea.Sentence tag = sensorSource.createSentence(result.getPayloadString());

            if (tag != null && tag.isValid()) {
                forwardSensorReading(tag);
                checkAndSetRate(updateHeartRateMode(tag));
            }
        }
    }

    /**
     * Posts the command with the flag stored when it was enqueued.
     */
    private void dispatchQueued(QueuedCommand queued) {
        postCommand(queued.getCommandCode(), queued.getCommandParam(), queued.isUrgent());
    }

    /**
     * Queues the header for a source's item, and later commands wait for its result 18, which
     * triggers handleQueueNext. It also marks the transfer as in progress for onCancelTransfer.
     */
    synchronized void sendDataHeader(jp.co.draratro.smarttrainer.platform.device.transfer.DataItem item) {
        CommandParamAppDataHeader command = new CommandParamAppDataHeader();
        byte[] data = dataCommands.buildFromPacket(item);
        command.param = data;

        enqueueCommand(18, command, true);
        dataPending = true;
    }

    /**
     * Queues the finished command with the item's type, its mode and the success flag. Its result
     * 20 reaches handleQueueResult, which moves on to the next source.
     */
    synchronized void sendDataFinished(jp.co.draratro.smarttrainer.platform.device.transfer.DataItem item, boolean success) {
        CommandParamAppDataFinished command = new CommandParamAppDataFinished();
        byte[] data = dataCommands.buildTriple(item.getType(), item.getMode(), success);
        command.param = data;

        enqueueCommand(20, command, true);
        dataPending = false;
    }

    /**
     * Chunks are queued without waiting, so several can be posted in a row until a command that
     * waits reaches the head.
     */
    synchronized void sendDataChunk(byte[] data, int index, int length) {
        CommandParamAppData command = new CommandParamAppData();
        command.data = dataCommands.buildPair(index, length, data);

        enqueueCommand(19, command, false);
    }

    /**
     * Wraps a built byte payload as command 17; its reply comes back through onAppCommandResult.
     */
    private void sendAppCommand(byte[] param, boolean immediate) {
        CommandParamAppCommand command = new CommandParamAppCommand();
        command.param = param;
        enqueueCommand(17, command, immediate);
    }

    /**
     * Stages one file source per path, numbered from 1. It uses the subclass's channel and flags,
     * or 0 for each when getChannelInfo returns null.
     */
    private void queueFiles(String[] data, byte type) {
        dataQueue = new jp.co.draratro.smarttrainer.platform.device.transfer.FileStreamSource[data.length];

        ChannelInfo command = getChannelInfo();

        byte channel = 0;
        byte flags = 0;

        if (command != null) {
            channel = command.getChannel();
            flags = command.getFlags();
        }

        for (int i = 0; i < data.length; i++) {
            jp.co.draratro.smarttrainer.platform.device.transfer.FileItem item = new jp.co.draratro.smarttrainer.platform.device.transfer.FileItem(new File(data[i]), type, i + 1, channel, flags);
            dataQueue[i] = new jp.co.draratro.smarttrainer.platform.device.transfer.FileStreamSource(item, dataOffset);
        }
    }

    /**
     * On success, registers a listener bound to this device on atcapRx and sets initState to 1; on
     * failure, no listener is set and initState becomes -2.
     */
    private void startSensorSession() {
        int result = atcapRx.startSession();

        if (result == 0) {
            initState = 1;
            atcapRx.setCallback(new DeviceListener(this));
        } else {
            initState = -2;
        }
    }

    /**
     * Command 0x1a waits for its result, and no case in handleCommandResult acts on that code.
     */
    final synchronized void sendStartCommand() {
        enqueueCommand(0x1a, null, true);
    }

    /**
     * Command 0 waits for its result, which reaches onVersionResult.
     */
    final synchronized void sendSyncCommand() {
        enqueueCommand(0, null, true);
    }

    /**
     * Only PSNYEHR sentences add a sample to heartRateFilter, 1 with contact and 0 without, and
     * the filter's result becomes the mode. Other sentences return the last mode.
     */
    private int updateHeartRateMode(jp.co.draratro.smarttrainer.platform.device.gps.nmea.Sentence result) {
        if (jp.co.draratro.smarttrainer.platform.device.gps.nmea.EhrSentenceType.PSNYEHR.getTag().equals(result.getTag())) {
            int contact = ((jp.co.draratro.smarttrainer.platform.device.gps.nmea.EhrSentence) result).hasContact() ? 1 : 0;
            heartRateMode = heartRateFilter.addSample(contact);
        }

        return heartRateMode;
    }

    /**
     * Any nonzero flag forwards an ENCRYPTION_KEY request.
     */
    private void handleEncryptionFlag(byte flag) {
        if (flag != 0) {
            forwardEvent(ProfileRequestType.ENCRYPTION_KEY);
        }
    }

    /**
     * Posts message 2002, carrying the code and param, to the handler if one exists. A command
     * that waits goes into resultQueue and holds back every later command; one that doesn't calls
     * flushPendingCommand again. For example, with chunks 19 and 19 and then finished 20 queued,
     * both chunks post at once, then 20 posts and parks until its result arrives.
     */
    private void postCommand(int code, CommandParam param, boolean immediate) {
        Handler handler = getHandler();
        if (handler != null) {
            handler.obtainMessage(2002, code, 0, param).sendToTarget();
        }

        if (immediate) {
            resultQueue.enqueue(code, param, true);
        } else {
            flushPendingCommand();
        }
    }

    /**
     * A nonzero status passes a null array to notifyDataPacket.
     */
    private void handleKeyResponse(ValueResponse event) {
        if (event.getParam4() != 0) {
            byte[] temp = null;
            notifyDataPacket(temp);
        }
    }

    /**
     * Command 1's result reaches onDeviceInfoResult.
     */
    final synchronized void sendIdentifyCommand() {
        enqueueCommand(1, null, true);
    }

    /**
     * Command 4's result reaches onCapabilityResult, which does nothing.
     */
    final synchronized void sendDisconnectCommand() {
        enqueueCommand(4, null, true);
    }

    /**
     * Sends the clock time (raised by currentUtcMillis if too early), the local offset in minutes
     * for that instant, and the default locale's language code.
     */
    final synchronized void sendConnectCommand() {
        CommandParamConnect command = new CommandParamConnect();
        long utcMillis = currentUtcMillis();

        int timezone = getTimezoneOffsetMinutes(utcMillis);
        command.timeMS = utcMillis;
        command.timezone = timezone;

        String lang = currentLanguage();
        command.langId = lang;

        enqueueCommand(5, command, true);
    }

    /**
     * Clears identified, so later version, info and status results stop posting their
     * notifications.
     */
    private void handleDisconnected() {
        identified = false;
        notifyStart();
    }

    /**
     * After a header result, posts message 1103 with the current index; nothing is posted once
     * queueIndex is past the end.
     */
    private void handleQueueNext() {
        if (queueIndex < dataQueue.length) {
            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(1103, queueIndex, 0).sendToTarget();
            }
        }
    }

    /**
     * Reports the finished item by its type code, then advances. While sources remain, a SendTask
     * is posted for the next one; after the last, dataQueue is set to null. With three files, for
     * example, the finishes at indices 0 and 1 post tasks and the third clears the queue.
     */
    private void handleQueueResult() {
        jp.co.draratro.smarttrainer.platform.device.transfer.DataItem item = dataQueue[queueIndex].getItem();

        if (item != null) {
            String text = item.getName();
            int content = item.getMode();

            switch (item.getTypeCode()) {
                case 100:
                    // a workout file reports its place in the transfer, which the service counts
                    forwardStringInt(text, item.getLevel());
                    break;
                case 103:
                    notifyFinished();
                    break;
                case 104:
                    notifyStringValue(text, content);
                    break;
            }
        }

        queueIndex++;

        if (queueIndex < dataQueue.length) {
            getHandler().post(new SendTask(this));
        } else {
            dataQueue = null;
        }
    }

    private void handleNoop() {
    }

    /**
     * Starts sending from the first source by attaching dataListener and opening it. With a null
     * or empty dataQueue, only the index is reset.
     */
    private void resetQueue() {
        queueIndex = 0;

        if (dataQueue != null && dataQueue.length > 0) {
            dataQueue[queueIndex].setListener(dataListener);
            dataQueue[queueIndex].open();
        }
    }

    /**
     * Returns the clock time, but never earlier than the start of the year set on the UTC
     * calendar, so a phone clock left far in the past is raised to that floor.
     */
    private long currentUtcMillis() {
        long baseMillis = Clock.currentMillis();
        Calendar temp = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        temp.set(2000, 0, 1, 0, 0, 0);

        if (baseMillis < temp.getTimeInMillis()) {
            baseMillis = temp.getTimeInMillis();
        }

        return baseMillis;
    }

    private String currentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Posts at most one command, and only when no command is awaiting its result; postCommand then
     * decides whether to continue.
     */
    private void flushPendingCommand() {
        if (resultQueue.isEmpty() && !commandQueue.isEmpty()) {
            QueuedCommand queued = commandQueue.dequeue();
            dispatchQueued(queued);
        }
    }

    /**
     * A nonzero status passes a null array to sendBytesToSink.
     */
    private void handleSendResponse(ValueResponse event) {
        if (event.getParam4() != 0) {
            byte[] temp = null;
            sendBytesToSink(temp);
        }
    }

    /**
     * Stages one file source per tone, built from its rhythm and pitch sequences, with type 65 and
     * positions numbered from 1. It reads profileCommands, so connect must have run first. An item
     * whose path is null is replaced by null, and handleQueueResult then skips its report.
     */
    private void queueTones(TwelveToneData[] data) {
        dataQueue = new jp.co.draratro.smarttrainer.platform.device.transfer.FileStreamSource[data.length];

        for (int i = 0; i < data.length; i++) {
            TwelveToneData that = data[i];

            NamedFile namedFile = new NamedFile(that.getRhythmSequence(), that.getPitchSequence());
            jp.co.draratro.smarttrainer.platform.device.transfer.FileItem item = new jp.co.draratro.smarttrainer.platform.device.transfer.FileItem(namedFile, (byte) 65, i + 1, profileCommands.getChannel(), profileCommands.getFlags());

            if (item.getPath() == null) {
                item = null;
            }

            dataQueue[i] = new jp.co.draratro.smarttrainer.platform.device.transfer.FileStreamSource(item, dataOffset);
        }
    }

    /**
     * For param2 0x10, a status of 0 starts sending dataQueue and any other status is forwarded as
     * SEND_PROFILE. For 0x11, a status of -111 passes a null array to forwardBytesToSink, and any
     * other nonzero status is forwarded as REQUEST_PROFILE.
     */
    private void handleProfileResponse(ValueResponse event) {
        switch (event.getParam2()) {
            case 0x10: //Send Data
                if (event.getParam4() == 0) {
                    resetQueue();
                } else {
                    forwardEvent(ProfileRequestType.SEND_PROFILE);
                }
                break;
            case 0x11: //Request Data
                if (event.getParam4() == -111) {
                    byte[] temp = null;
                    forwardBytesToSink(temp);
                } else if (event.getParam4() != 0) {
                    forwardEvent(ProfileRequestType.REQUEST_PROFILE);
                }
                break;
        }
    }

    /**
     * Every settings request below goes out as an app command that waits for its reply before the
     * next command is posted.
     */
    private void sendCommandBytes(byte[] param) {
        sendAppCommand(param, true);
    }

    protected abstract jp.co.draratro.smarttrainer.platform.device.gps.nmea.SentenceParser createSentenceParser();

    protected abstract byte getDeviceId();

    protected abstract ChannelInfo getChannelInfo();

    @Override
    protected synchronized void onRequestAvlsSetting() {
        sendCommandBytes(sensorCommands.buildEmpty26_2_0());
    }

    @Override
    protected synchronized void onRequestGpsSetting() {
        sendCommandBytes(sensorCommands.buildEmpty11_2_0());
    }

    @Override
    protected void onRequestHeartRateSetting() {
        sendCommandBytes(sensorCommands.buildEmpty12_2_0());
    }

    @Override
    protected synchronized void onRequestVoiceMemoTime() {
        sendCommandBytes(sensorCommands.buildEmpty58_2_0());
    }

    @Override
    protected synchronized void onRequestGuidanceVolume() {
        sendCommandBytes(sensorCommands.buildEmpty27_2_0());
    }

    @Override
    protected synchronized void onRequestContentsVolume() {
        sendCommandBytes(sensorCommands.buildEmpty28_2_0());
    }

    /**
     * A value of 0 calls onChargeFinished unless stopping is set; any other value calls
     * onPowerOff.
     */
    protected void onChargeState(byte temp) {
        if (temp == 0) {
            if (!stopping) {
                onChargeFinished();
            }
        } else {
            onPowerOff();
        }
    }

    /**
     * Type 0 calls onSleep and type 10 calls onWake. Any type clears stopping, which ends a cancel
     * started by onCancelTransfer.
     */
    protected void onSleepWake(byte temp, int type) {
        if (type == 0) {
            onSleep();
        } else if (type == 10) {
            onWake();
        }
        stopping = false;
    }

    @Override
    protected synchronized void onRawBytes(byte id, byte[] data) {
        sendCommandBytes(sensorCommands.buildRaw(id, data));
    }

    @Override
    protected synchronized void onSetAvlsSetting(int value) {
        sendCommandBytes(sensorCommands.buildBoolValue26_1_1(value));
    }

    /**
     * Each flag becomes 1 when positive and 0 otherwise, so (5, 0, -1) gives mode 1, pdr 0 and
     * agps 0. The sampling rate is fixed at 1.
     */
    @Override
    protected synchronized void onTripleEvent(int modeFlag, int pdrFlag, int aGpsFlag) {

        CommandParamGnssSetting command = new CommandParamGnssSetting();
        int mode = modeFlag > 0 ? 1 : 0;
        command.mode = mode;
        int pdr = pdrFlag > 0 ? 1 : 0;
        command.pdr = pdr;
        int aGps = aGpsFlag > 0 ? 1 : 0;
        command.agps = aGps;
        command.samplingRate = 1;

        enqueueCommand(15, command, true);
    }

    @Override
    protected synchronized void onRequestAutoPauseSetting() {
        sendCommandBytes(sensorCommands.buildEmpty44_2_0());
    }

    @Override
    protected synchronized void onRequestProfile() {
        sendCommandBytes(sensorCommands.buildNegativeOne());
    }

    @Override
    protected synchronized void onRelease() {
        sendCommandBytes(sensorCommands.buildEmptyNeg32_17_0());
    }

    /**
     * Command 7's result reaches handleWorkoutSetup.
     */
    @Override
    protected synchronized void onStopSensor() {
        enqueueCommand(7, null, true);
    }

    /**
     * The action is recorded before the command is queued, so handleWorkoutCommand finds it when
     * result 11 arrives.
     */
    @Override
    protected synchronized void onWorkoutStart() {
        CommandParamProgramStart command = new CommandParamProgramStart();
        pendingWorkoutCommands.offer(WorkoutAction.WORKOUT_START);

        byte[] data = gnssCommands.buildStateZeroA();
        command.param = data;
        enqueueCommand(11, command, true);
    }

    /**
     * bt is 1 only when isOpen is true; mode, sensor and storage are fixed values. The result of
     * command 6 reaches handleWorkoutStart.
     */
    @Override
    protected synchronized void onStartSensor(int sensors, boolean isOpen) {
        CommandParamSensorStart command = new CommandParamSensorStart();
        command.mode = 0;
        command.sensor = 0xc;
        command.storage = 1;
        command.bt = !isOpen ? 0 : 1;
        enqueueCommand(6, command, true);
    }

    /**
     * Stages the bytes first, then announces one item with the 16 command; the reply, handled in
     * handleProfileResponse, starts the send.
     */
    @Override
    protected synchronized void onStringBytes(String clazz, byte[] data) {
        queueNamedBytes(clazz, data, (byte) 16);
        sendCommandBytes(sensorCommands.buildValue16_16_1(1));
    }

    /**
     * param2 17 with status -111 calls notifyPowerOn, and param2 3 calls notifyPowerOff whatever
     * the status; other values do nothing.
     */
    protected void handlePowerResponse(ValueResponse event) {
        if (event.getParam2() == 17) {
            if (event.getParam4() == -111) {
                notifyPowerOn();
            }
        } else if (event.getParam2() == 3) {
            notifyPowerOff();
        }
    }

    /**
     * Dispatches on the record name and casts the payload to the record type that name carries;
     * unknown names and a null payload are ignored. A stop arrives in two parts: "workout stop1"
     * stores its device in workoutState, and "workout stop2" sends that device with the time and
     * duration, so stop1 must arrive first.
     */
    protected void handleWorkoutMessage(jp.co.draratro.smarttrainer.platform.device.gps.nmea.WorkoutMessage result, long number) {
        jp.co.draratro.smarttrainer.platform.device.gps.nmea.FieldRecord payload = result.getPayload();

        if (payload != null) {
            String name = payload.getName();
            if ("workout prestart".equals(name)) {
                onCommand(((jp.co.draratro.smarttrainer.platform.device.gps.nmea.DeviceRecord) payload).getDevice());
            } else if ("workout ready".equals(name)) {
                jp.co.draratro.smarttrainer.platform.device.gps.nmea.CountRecord temp = (jp.co.draratro.smarttrainer.platform.device.gps.nmea.CountRecord) payload;
                sendStateFlag(temp.getDevice(), temp.hasCount());
            } else if ("workout setting".equals(name)) {
                jp.co.draratro.smarttrainer.platform.device.gps.nmea.TextRecord temp = (jp.co.draratro.smarttrainer.platform.device.gps.nmea.TextRecord) payload;
                setDeviceName(temp.getText());
            } else if ("workout start".equals(name)) {
                jp.co.draratro.smarttrainer.platform.device.gps.nmea.DeviceRecord temp = (jp.co.draratro.smarttrainer.platform.device.gps.nmea.DeviceRecord) payload;
                sendStateDelayed(temp.getDevice(), number);
            } else if ("workout stop1".equals(name)) {
                jp.co.draratro.smarttrainer.platform.device.gps.nmea.DeviceRecord temp = (jp.co.draratro.smarttrainer.platform.device.gps.nmea.DeviceRecord) payload;
                workoutState = temp.getDevice();
            } else if ("workout stop2".equals(name)) {
                jp.co.draratro.smarttrainer.platform.device.gps.nmea.WorkoutStopMessage temp = (jp.co.draratro.smarttrainer.platform.device.gps.nmea.WorkoutStopMessage) payload;
                sendStateRange(workoutState, number, temp.getDurationMillis());
            } else if ("workout pause".equals(name)) {
                jp.co.draratro.smarttrainer.platform.device.gps.nmea.DeviceRecord temp = (jp.co.draratro.smarttrainer.platform.device.gps.nmea.DeviceRecord) payload;
                notifyStateExtended(temp.getDevice(), number);
            } else if ("workout resume".equals(name)) {
                jp.co.draratro.smarttrainer.platform.device.gps.nmea.DeviceRecord temp = (jp.co.draratro.smarttrainer.platform.device.gps.nmea.DeviceRecord) payload;
                notifyStateTimed(temp.getDevice(), number);
            } else if ("workout state".equals(name)) {
                jp.co.draratro.smarttrainer.platform.device.gps.nmea.LabelRecord temp = (jp.co.draratro.smarttrainer.platform.device.gps.nmea.LabelRecord) payload;
                sendStateString(temp.getDevice(), temp.getLabel());
            } else if ("workout error".equals(name)) {
                jp.co.draratro.smarttrainer.platform.device.gps.nmea.DeviceRecord temp = (jp.co.draratro.smarttrainer.platform.device.gps.nmea.DeviceRecord) payload;
                notifyItemRemoved(temp.getDevice());
            } else if ("workout prepare".equals(name)) {
                jp.co.draratro.smarttrainer.platform.device.gps.nmea.DeviceRecord temp = (jp.co.draratro.smarttrainer.platform.device.gps.nmea.DeviceRecord) payload;
                clearBusy(temp.getDevice());
            }
        }
    }

    /**
     * Clears stopping, arms a later onCancelTransfer, and remembers the flag for the release and
     * cancel commands.
     */
    @Override
    protected synchronized void onSetSyncEnabled(boolean enabled) {
        stopping = false;
        pendingFlag = true;
        pendingAction = enabled;

        sendCommandBytes(sensorCommands.buildFlagNeg82_0_1(enabled));
    }

    /**
     * Passes raw bytes from the link to the native receiver; a nonzero return is neither retried
     * nor reported.
     */
    @Override
    protected synchronized void onBytes(byte[] data) {
        int result = atcapRx.feedReceivedData(data);
        if (result != 0) {
            // Feed errors are ignored
        }
    }

    /**
     * Stages the files before asking the device, so the reply with param1 33 and param2 16 finds
     * them ready.
     */
    @Override
    protected synchronized void onStrings(String[] data) {
        queueFiles(data, (byte) 33);
        sendCommandBytes(sensorCommands.buildValue33_16_1(data.length));
    }

    /**
     * Stages the tones before the 65 command, so the reply with param1 65 finds them ready.
     */
    @Override
    protected synchronized void onDatas(TwelveToneData[] data) {
        queueTones(data);
        sendCommandBytes(sensorCommands.buildValue65_16_1(data.length));
    }

    @Override
    protected synchronized void onRequestToneCount() {
        sendCommandBytes(sensorCommands.buildEmpty73_2_0());
    }

    @Override
    protected synchronized void onRequestTones() {
        sendCommandBytes(sensorCommands.buildValue64_17_1(-1));
    }

    @Override
    protected synchronized void onRequestBpmList() {
        sendCommandBytes(sensorCommands.buildEmpty66_17_0());
    }

    protected void notifyIdentified() {
        Handler handler = getHandler();
        if (handler != null) {
            handler.obtainMessage(1001).sendToTarget();
        }
    }

    protected void notifyVersion() {
        Handler handler = getHandler();
        if (handler != null) {
            handler.obtainMessage(1002).sendToTarget();
        }
    }

    protected void notifyStatus() {
        Handler handler = getHandler();
        if (handler != null) {
            handler.obtainMessage(1005).sendToTarget();
        }
    }

    /**
     * Stop and pause both use command 12, and their results are told apart only by the order in
     * pendingWorkoutCommands.
     */
    @Override
    protected synchronized void onWorkoutStop() {
        CommandParamProgramStop command = new CommandParamProgramStop();
        pendingWorkoutCommands.offer(WorkoutAction.WORKOUT_STOP);

        byte[] data = gnssCommands.buildStateZeroB();
        command.param = data;
        enqueueCommand(12, command, true);
    }

    @Override
    protected synchronized void onWorkoutPause() {
        CommandParamProgramStop command = new CommandParamProgramStop();
        pendingWorkoutCommands.offer(WorkoutAction.WORKOUT_PAUSE);

        byte[] data = gnssCommands.buildStateOneB();
        command.param = data;
        enqueueCommand(12, command, true);
    }

    /**
     * Resume shares command 11 with start.
     */
    @Override
    protected synchronized void onWorkoutResume() {
        CommandParamProgramStart command = new CommandParamProgramStart();
        pendingWorkoutCommands.offer(WorkoutAction.WORKOUT_RESUME);

        byte[] data = gnssCommands.buildStateOneA();
        command.param = data;
        enqueueCommand(11, command, true);
    }

    @Override
    protected synchronized void onTempoUp() {
        sendCommandBytes(sensorCommands.buildValue43_1_1(1));
    }

    @Override
    protected synchronized void onTempoDown() {
        sendCommandBytes(sensorCommands.buildValue43_1_1(-1));
    }

    @Override
    protected synchronized void onRequestDisconnection() {
        sendCommandBytes(sensorCommands.buildEmpty42_0_0());
    }

    @Override
    protected synchronized void onRequestDeleteAllLogData() {
        sendCommandBytes(sensorCommands.buildValue32_17_1(-1));
    }

    @Override
    protected synchronized void onRequestLogDataExist() {
        sendCommandBytes(sensorCommands.buildEmpty41_2_0());
    }

    @Override
    protected synchronized void onRequestVoiceCount() {
        sendCommandBytes(sensorCommands.buildEmpty57_2_0());
    }

    @Override
    protected synchronized void onRequestLogSummaries() {
        sendCommandBytes(sensorCommands.buildValue34_17_1(-1));
    }

    @Override
    protected void onRequestVoiceList() {
        sendCommandBytes(sensorCommands.buildValue48_17_1(-1));
    }

    @Override
    protected synchronized void onSetGpsSetting(int value) {
        sendCommandBytes(sensorCommands.buildValue11_1_1(value));
    }

    @Override
    protected void onSetHeartRateSetting(int value) {
        sendCommandBytes(sensorCommands.buildValue12_1_1(value));
    }

    @Override
    protected synchronized void onSetVoiceMemoTime(int value) {
        sendCommandBytes(sensorCommands.buildValue58_1_1(value));
    }

    @Override
    protected synchronized void onSetName(String param1) {
        byte[] data = sensorCommands.buildStringPayload(param1);
        sendCommandBytes(data);
    }

    @Override
    protected synchronized void onSetGuidanceVolume(int value) {
        byte[] data = sensorCommands.buildValue27_1_1(value);
        sendCommandBytes(data);
    }

    @Override
    protected jp.co.draratro.smarttrainer.platform.device.DeviceMessageHandler<?> createMessageCallback() {
        return new AtcapMessageHandler(this);
    }

    @Override
    protected synchronized void onSetContentsVolume(int value) {
        sendCommandBytes(sensorCommands.buildValue28_1_1(value));
    }

    @Override
    protected synchronized void onRequestLogData(String name) {
        sendCommandBytes(sensorCommands.buildString35_17_2(name));
    }

    /**
     * Disarms the cancel and sends the device the sync flag stored earlier.
     */
    @Override
    protected synchronized void onRequestRelease() {
        pendingFlag = false;
        sendCommandBytes(sensorCommands.buildFlagNeg81_0_1(pendingAction));
    }

    @Override
    protected synchronized void onSetAutoPauseSetting(int value) {
        sendCommandBytes(sensorCommands.buildValue44_1_1(value));
    }

    @Override
    protected synchronized void onRequestVoiceData(String name) {
        sendCommandBytes(sensorCommands.buildString49_17_2(name));
    }

    /**
     * Acts only once per sync request. It sets stopping so incoming transfer events are dropped,
     * and if a header has already gone out, it closes the source being sent and sends a failed
     * finish. It then sends the cancel with the stored flag.
     */
    @Override
    protected synchronized void onCancelTransfer() {
        if (pendingFlag) {
            stopping = true;
            pendingFlag = false;

            if (dataQueue != null && dataQueue.length > 0) {
                if (dataPending) {
                    dataQueue[queueIndex].close();
                    sendDataFinished(dataQueue[queueIndex].getItem(), false);
                }
            }

            sendCommandBytes(sensorCommands.buildFlagNeg81_10_1(pendingAction));
        }
    }

    /**
     * Command 24 waits for its result; that result unblocks the queue, though no case in
     * handleCommandResult acts on it.
     */
    @Override
    protected synchronized void onSetDebugMode(int mode) {
        CommandParamDebugMode command = new CommandParamDebugMode();
        command.mode = mode;
        enqueueCommand(24, command, true);
    }

    @Override
    protected synchronized void onDeleteLogData(String name) {
        sendCommandBytes(sensorCommands.buildString35_3_2(name));
    }

    /**
     * Its result, code 2, reaches onDeviceStatusResult.
     */
    @Override
    protected synchronized void onRequestDeviceStatus() {
        enqueueCommand(2, null, true);
    }

    @Override
    protected synchronized void onDeleteVoiceData(String name) {
        sendCommandBytes(sensorCommands.buildString49_3_2(name));
    }

    /**
     * Sets up the native receiver unless a session is already running, then builds the command
     * helpers from the subclass's device id. The helpers are rebuilt on every connect, even when
     * native setup failed.
     */
    @Override
    public void connect() {
        super.connect();
        if (initState != 1) {
            int result = atcapRx.createAndInitialize();
            if (result == 0) {
                startSensorSession();
            } else {
                initState = -1;
            }
        }

        sensorSource = createSentenceParser();
        sensorCommands = new SettingCommand(getDeviceId());
        gnssCommands = new StateCommand(getDeviceId());
        commandResolver = new ResponseParser(getDeviceId());
        resultCommands = new ReplyCommand(getDeviceId());
        dataCommands = new DataCommand(getDeviceId());
        profileCommands = getChannelInfo();

        // An ExecuteTask is posted only when the receiver is a StubDevice.
        if (atcapRx instanceof StubDevice) {
            getHandler().post(new ExecuteTask(this));
        }

    }

    /**
     * Stops the session only if it started, but always releases the receiver and resets initState,
     * so the next connect sets it up again.
     */
    @Override
    public void disconnect() {
        if (initState == 1) {
            atcapRx.stopSession();
        }

        atcapRx.release();
        initState = 0;
        super.disconnect();
    }
}
