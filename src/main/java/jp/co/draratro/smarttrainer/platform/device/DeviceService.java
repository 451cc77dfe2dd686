/*
 * Abstract base for the Android service that talks to one training device: onCreate builds a
 * DeviceController through the subclass, registers seven relay callbacks with it, and those relays
 * call back into the protected handlers here. Those handlers fan each event out to six
 * synchronized listener lists. Public send methods go through the DeviceHandler returned by
 * getConnector, while protected request and apply methods call the controller directly. The state
 * field decides what onLinkEstablished, onTimeout and finishPending do for log sync, file
 * transfer, tone transfer, stopping, cancelling and closing. Log sync walks the commands list by
 * index, first fetching each item and then deleting each.
 */
package jp.co.draratro.smarttrainer.platform.device;

import android.location.Location;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.base.service.BaseService;
import jp.co.draratro.smarttrainer.platform.base.service.ServiceHandler;
import jp.co.draratro.smarttrainer.platform.device.comm.CommandEvent;
import jp.co.draratro.smarttrainer.platform.device.comm.CommandSink;
import jp.co.draratro.smarttrainer.platform.device.comm.Controller;
import jp.co.draratro.smarttrainer.platform.device.info.DeviceInfo;
import jp.co.draratro.smarttrainer.platform.device.info.EventRecorder;
import jp.co.draratro.smarttrainer.platform.device.info.WorkoutSession;
import jp.co.draratro.smarttrainer.platform.device.gps.GpsController;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.EhrSentence;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.GgaSentence;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.NmeaSentence;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.RmcSentence;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.NmeaType;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.WorkoutMessage;
import jp.co.draratro.smarttrainer.platform.device.tempo.BpmTable;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoController;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoEventSink;
import jp.co.draratro.smarttrainer.platform.music.TwelveToneData;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;
import jp.co.draratro.smarttrainer.platform.sensor.SensorReading;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutCommand;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutListener;

public abstract class DeviceService extends BaseService implements DeviceHandlerApi {
	/**
	 * The state field holds one of these values; only STATE_IDLE lets canStart and canShowDialogs
	 * return true, and finishPending and most onTimeout calls put state back to it.
	 */
	private static final int STATE_IDLE=0;
	private static final int STATE_TRANSFERRING=11;
	private static final int STATE_SYNCING=20;
	private static final int STATE_TONE_TRANSFER=30;
	private static final int STATE_STOPPING=40;
	private static final int STATE_CANCELLING=41;
	private static final int STATE_CLOSING=50;

	/**
	 * Percentage reported through notifyProgress during log sync; startSync and restartSync reset
	 * it to 0, and onCommandEvents and resumeCommands each add 5 when not busy.
	 */
	float progress;
	float itemProgress;
	/**
	 * Created in onCreate and set to null in onDestroy; the request and apply methods call it
	 * without a null check, so they must run between those two.
	 */
	private DeviceController controller;
	private DeviceInfo exerciseType;
	private String label;
	private String workoutSetting;
	private DeviceProfile data;
	/**
	 * A nonzero count makes onCommandEvents ask for log summaries first and makes hasPendingWork
	 * true.
	 */
	int logCount;
	private int voiceCount;
	private int connectedCount;
	/**
	 * Position in commands of the item being fetched or deleted; the next-item methods raise it by
	 * one, while resumeCommands, retryAll and resetAndRetry set it back to 0.
	 */
	private int index;
	/**
	 * One Location reused across NMEA sentences so a GGA fix and the RMC sentences that follow
	 * build up a single position.
	 */
	private Location location;
	private int totalItems;
	/**
	 * Set by restartSync, it makes resumeCommands go straight to the delete pass, and it turns
	 * finishBusy into a canceled report.
	 */
	private boolean busy;
	/**
	 * When set, the next onTimeout or busy finishBusy returns early and only clears it.
	 */
	private boolean pending;
	private int state;
	/**
	 * Paths of the current transfer; onPathDone and onFileCount compare a reported count against
	 * its length.
	 */
	private String[] files;
	/**
	 * Sum of the sizes of the files that exist at load time; readBytes grows as chunks are
	 * reported and is compared against it for progress.
	 */
	private long totalBytes;
	private long readBytes;
	/**
	 * Highest progress value reported so far; both setters only raise it, so listeners never see
	 * progress move backwards within one transfer.
	 */
	private int maxProgress;
	/**
	 * Stays null until clearFoundDevices runs, and postStringPair drops every discovery while it
	 * is null.
	 */
	private List<jp.co.draratro.smarttrainer.platform.device.DeviceInfo> foundDevices;
	/**
	 * True from a workout start, pause or resume until a stop; while false, elapsed times in EHR
	 * sentences are not forwarded.
	 */
	private boolean ongoing;
	/**
	 * Set only by requestRelease; finishPending runs the state-specific wrap-up only when it is
	 * set.
	 */
	private boolean pendingAction=false;
	/**
	 * Both lists are cleared whenever a sync starts or restarts.
	 */
	List<CommandEvent> sentCommands=new ArrayList<CommandEvent>();
	List<CommandEvent> retryCommands=new ArrayList<CommandEvent>();
	/**
	 * Log and voice items to fetch and later delete, appended by onCommandEvents and
	 * resumeCommands.
	 */
	private List<CommandEvent> commands=new ArrayList<CommandEvent>();
	/**
	 * Each notifier iterates a list inside synchronized on that list, as iterating a
	 * Collections.synchronizedList requires; the add methods skip null and listeners already
	 * present.
	 */
	private final List<DeviceStateListener> stateListeners=Collections.synchronizedList(new  ArrayList<DeviceStateListener>());
	private final List<DeviceCommands> dataListeners=Collections.synchronizedList(new  ArrayList<DeviceCommands>());
	private final List<SensorListener> sensorListeners=Collections.synchronizedList(new  ArrayList<SensorListener>());
	private final List<WorkoutSession> eventListeners=Collections.synchronizedList(new  ArrayList<WorkoutSession>());
	private final List<Controller> progressListeners=Collections.synchronizedList(new  ArrayList<Controller>());
	private final List<TempoController> statusListeners=Collections.synchronizedList(new  ArrayList<TempoController>());
	/**
	 * Relays bound to this service; onCreate hands each one to the controller, whose events then
	 * arrive in the protected handlers here.
	 */
	private DeviceListener mainCallback=new DeviceEventPoster(this);
	private ProfileListener deviceCallback=new DeviceValueEventPoster(this);
	private GpsController nmeaCallback=new DeviceServiceSensorListener(this);
	private CommandSink sensorCallback=new DeviceEventRelay(this);
	private jp.co.draratro.smarttrainer.platform.device.info.DeviceController sensorEventCallback=new WorkoutEventRelay(this);
	private EventRecorder workoutCallback=new DeviceMetricRelay(this);
	private TempoEventSink sensorDataCallback=new ProfileEventRelay(this);

	/**
	 * Listeners hear only increases: with maxProgress at 35, a value of 30 changes nothing and
	 * calls no listener, while 40 stores 40 and notifies each status listener.
	 */
	private void setMaxProgress(int value){
		if(maxProgress<value){
			maxProgress=value;
			
			synchronized (statusListeners) {
				for(TempoController callback : statusListeners){
					callback.setProgress(maxProgress);
				}
			}
		}
	}
	/**
	 * Types 34 and 35 are fetched as log data under the text with "-s" removed, and 48 and 49 as
	 * voice data; any other type sends nothing. Once index passes the end, fetching is over and
	 * retryAll starts the delete pass at index 0.
	 */
	private void sendCommand(int index) {
		if(commands.size()>index){
			CommandEvent command=commands.get(index);
			switch(command.getType()){
			case 34:
			case 35:
				// the device expects the name without the "-s" suffix
				String label=command.getText().replace("-s", "");
				controller.requestLogData(label);
				break;
			case 48:
			case 49:
				controller.requestVoiceData(command.getText());
				break;
			default:
				break;
			}
		}else{
			retryAll();
		}
	}
	/**
	 * Same dispatch as sendCommand, but each item is deleted on the device; past the last item
	 * resetAndRetry clears the counters and ends the sync.
	 */
	private void sendRetry(int index) {
		if(commands.size()>index){
			CommandEvent command=commands.get(index);
			switch(command.getType()){
			case 34:
			case 35:
				String label=command.getText().replace("-s", "");
				controller.deleteLogData(label);
				break;
			case 48:
			case 49:
				controller.deleteVoiceData(command.getText());
				break;
			default:
				break;
			}
		}else{
			resetAndRetry();
		}
	}
	/**
	 * Invalid sentences are dropped; for a valid one each sensor listener gets heart rate, the X
	 * value as cadence, the Y value as steps and contact, followed by the score as distance.
	 */
	private void handleEhr(EhrSentence sentence){
		if(sentence.isValid()){
			long time=sentence.getIntervalMs();
			int heartRate=sentence.getHeartRate();
			int cadence=sentence.getXValue();
			boolean contact=sentence.hasContact();
			int steps=sentence.getYValue();
			double speed=sentence.getScore();
			if(ongoing){
				onElapsedTime(time);
			}
			synchronized (sensorListeners) {
				for(SensorListener callback : sensorListeners){
					callback.onSegmentUpdated(heartRate, cadence, steps, contact);
					callback.onDistanceChanged(speed);
				}
			}
		}
	}
	/**
	 * A GGA with a fix sets position, altitude and accuracy; without a fix the accuracy is
	 * removed, so RMC sentences are ignored until the next fixed GGA. RMC is matched by tag
	 * suffix, and listeners get a copy, so later sentences do not change a location already
	 * reported.
	 */
	private void handleNmea(NmeaSentence sentence){
		if(location==null){
			location=new Location("device");
		}
		String id=sentence.getTag();
		if(NmeaType.GPGGA.getTag().equals(id)){
			GgaSentence gga=(GgaSentence) sentence;
			if(gga.isValid() && gga.hasFix()){
				location.setLatitude(gga.getLatitude());
				location.setLongitude(gga.getLongitude());
				location.setAltitude(gga.getAltitude());
				location.setAccuracy(gga.getAccuracy());
			}else{
				location.removeAccuracy();
			}
		}else if(id.endsWith("RMC") && location.hasAccuracy()){
			// RMC positions are only reported once a GGA fix has supplied an accuracy
			RmcSentence rmc=(RmcSentence) sentence;
			if(rmc.isValid()){
				location.setLatitude(rmc.getLatitude());
				location.setLongitude(rmc.getLongitude());
				location.setTime(rmc.getTimestampMs());
				location.setBearing(rmc.getBearing());
				onLocationChanged(new Location(location));
			}
		}
	}
	private void sendPaths(String[] paths) {
		controller.setSessionItems(paths);
	}
	/**
	 * Reports the current item's label without "-s", then fetches the next one; index must point
	 * inside commands, or get throws IndexOutOfBoundsException.
	 */
	void advanceCommand(){
		onSetLabel(commands.get(index).getText().replace("-s",""));
		
		index++;
		
		sendCommand(index);
	}
	protected void onSpeed(int speed){
		
	}
	protected void notifyHeartRate(int rate) {
		synchronized (sensorListeners) {
			for(SensorListener callback : sensorListeners){
				callback.onHeartRateChanged(rate);
			}
		}
	}
	protected void notifyFixStatus(int status) {
		synchronized (sensorListeners) {
			for(SensorListener callback : sensorListeners){
				callback.onFixStatusChanged(status);
			}
		}
	}
	/**
	 * isConnected reads this count; handleConnected sets it to 1, and disconnect, failure and
	 * status clear set it back to 0.
	 */
	protected void setConnectedCount(int connectedCount) {
		this.connectedCount=connectedCount;
	}
	@Override
	public ServiceHandler getConnector() {
		return getHandler();
	}
	/**
	 * Forwards the value to onAnalyzeError of each status listener; abortState uses it with 102
	 * when a tone transfer is aborted.
	 */
	public void seekTo(int value){
		synchronized (statusListeners) {
			for(TempoController callback : statusListeners){
				callback.onAnalyzeError(value);
			}
		}
	}
	protected void notifyProgress(int progress) {
		synchronized (progressListeners) {
			for(Controller callback : progressListeners){
				callback.onLogDataRetrieveProgress(progress);
			}
		}
	}
	/**
	 * Casts the base connector, so a connector of another type throws ClassCastException; a null
	 * connector is returned as null, which the send methods treat as failure.
	 */
	protected DeviceHandler<?> getHandler() {
		return (DeviceHandler<?>) super.getConnector();
	}
	/**
	 * Shares maxProgress with setMaxProgress, so the higher of the two sources wins, and it
	 * notifies session listeners instead of status listeners.
	 */
	protected void setGoalProgress(int value){
		if(maxProgress<value){
			maxProgress=value;
			
			synchronized (eventListeners) {
				for(WorkoutSession callback : eventListeners){
					callback.setGoal(maxProgress);
				}
			}
		}
	}
	/**
	 * All the status getters below build on this and fall back to their defaults when it is null.
	 */
	public jp.co.draratro.smarttrainer.platform.device.DeviceInfo getDeviceInfo() {
		return controller!=null?controller.getDeviceInfo():null;
	}
	protected void notifyError(int error){
		synchronized (progressListeners) {
			for(Controller callback : progressListeners){
				callback.onLogDataRetrieveError(error);
			}
		}
	}
	protected void notifyWorkoutError(int error){
		synchronized (eventListeners) {
			for(WorkoutSession callback : eventListeners){
				callback.setStep(error);
			}
		}
	}
	/**
	 * Like the other public send methods, forwards to the handler and returns false when there is
	 * none.
	 */
	public boolean sendLogDataExistRequest() {
		DeviceHandler<?> state=getHandler();
		return  state!=null?state.sendLogDataExistRequest():false;
	}
	public boolean sendDeviceDiscoveryRequest() {
		DeviceHandler<?> state=getHandler();
		return  state!=null?state.sendDeviceDiscoveryRequest():false;
	}
	protected abstract void onConfigure();
	public boolean sendSync() {
		DeviceHandler<?> state=getHandler();
		return  state!=null?state.sendSync():false;
	}
	/**
	 * Creating the list on first use is what lets postStringPair begin collecting devices.
	 */
	protected void clearFoundDevices(){
		if(foundDevices==null){
			foundDevices=new ArrayList<jp.co.draratro.smarttrainer.platform.device.DeviceInfo>();
		}
		foundDevices.clear();
	}
	public boolean sendTwelveToneDataExistRequest() {
		DeviceHandler<?> state=getHandler();
		return  state!=null?state.sendTwelveToneDataExistRequest():false;
	}
	/**
	 * Ignored when no controller exists, unlike most request methods.
	 */
	protected void requestDeviceStatus(){
		if(controller!=null){
			controller.requestDeviceStatus();
		}
	}
	/**
	 * When there is no controller or no info, status and accuracy return -1, while the
	 * counters and levels below return 0.
	 */
	public int getStatus(){
		jp.co.draratro.smarttrainer.platform.device.DeviceInfo status=getDeviceInfo();
		return status!=null?status.getStatus():-1;
	}
	public int getAccuracyStatus(){
		jp.co.draratro.smarttrainer.platform.device.DeviceInfo status=getDeviceInfo();
		return status!=null?status.getAccuracyStatus():-1;
	}
	public int getFlagsCount(){
		jp.co.draratro.smarttrainer.platform.device.DeviceInfo status=getDeviceInfo();
		return status!=null?status.getFlagsCount():0;
	}
	public int getBatteryLevel(){
		jp.co.draratro.smarttrainer.platform.device.DeviceInfo status=getDeviceInfo();
		return status!=null?status.getBatteryPercent():0;
	}
	public int getSteps(){
		jp.co.draratro.smarttrainer.platform.device.DeviceInfo status=getDeviceInfo();
		return status!=null?status.getSteps():0;
	}
	public int getVersion() {
		jp.co.draratro.smarttrainer.platform.device.DeviceInfo status=getDeviceInfo();
		return status!=null?status.getVersion():0;
	}
	public boolean sendDeleteAllLogData() {
		DeviceHandler<?> state=getHandler();
		return  state!=null?state.sendDeleteAllLogData():false;
	}
	protected void requestLogDataExist() {
		controller.requestLogDataExist();
	}
	public DeviceInfo getExerciseType(){
		return exerciseType;
	}
	public String getLabel(){
		return label;
	}
	protected void notifyStart() {
		synchronized (stateListeners) {
			for(DeviceStateListener callback : stateListeners){
				callback.onStart();
			}
		}
	}
	protected void setLogCount(int count){
		logCount=count;
	}
	/**
	 * Passes the record id of each parsed log to each progress listener.
	 */
	protected void onLogRetrieved(long recordId) {
		synchronized (progressListeners) {
			for(Controller callback : progressListeners){
				callback.onLogDataParseCompleted(recordId);
			}
		}
	}
	protected void onLocationChanged(Location location) {
		synchronized (sensorListeners) {
			for(SensorListener callback : sensorListeners){
				callback.onLocationUpdated(location);
			}
		}
	}
	protected void setLabel(String address) {
		label=address;
	}
	protected void onCountRange(String key, int value,int length) {
		
	}
	protected void onNoteTimed(String label,int note,long length){
		readBytes+=length;
		// the file transfer fills the progress range from 20 to 100
		if(totalBytes>0){
			// With 1000 bytes in total and 500 read, this gives 500*80/1000+20 = 60; the long
			// multiplication keeps readBytes*80 from overflowing int.
			setMaxProgress((int)(readBytes*80/totalBytes)+20);
		}
	}
	/**
	 * Devices are deduplicated by address: A, then B, then A again leaves [A, B], and each new
	 * device sends the whole list to each data listener, so listeners see [A] and then [A, B].
	 */
	public void postStringPair(String name,String address){
		DeviceInfoImpl device=new DeviceInfoImpl();
		device.setName(name);
		device.setDeviceAddress(address);
		if(foundDevices!=null){
			boolean known=false;
			for(jp.co.draratro.smarttrainer.platform.device.DeviceInfo profile : foundDevices){
				if(profile.getDeviceAddress().equals(device.getDeviceAddress())){
					known=true;
					break;
				}
			}
			if(!known){
				foundDevices.add(device);
				synchronized (dataListeners) {
					for(DeviceCommands callback : dataListeners){
						callback.sendInfos(foundDevices.toArray(new jp.co.draratro.smarttrainer.platform.device.DeviceInfo[0]));
					}
				}
			}
		}
	}
	/**
	 * The progress step and the scan-or-send decision depend on busy and logCount, which other
	 * callbacks may change between calls.
	 */
	protected void onCommandEvents(List<CommandEvent> sequence){
		if(sequence!=null && sequence.size()>0){
			commands.addAll(sequence);
		}
		if(!busy){
			progress+=5;
			notifyProgress((int)progress);
		}
		// With logs on the device, the summaries are requested first; with none, the collected
		// commands go straight to resumeCommands.
		if(logCount>0){
			controller.requestLogSummaries();
		}else{
			resumeCommands(null);
		}
	}
	public void addProgressListener(Controller callback) {
		if(callback!=null && !progressListeners.contains(callback)){
			progressListeners.add(callback);
		}
	}
	protected void onCommand(CommandEvent event) {
		
	}
	protected void setData(DeviceProfile data){
		this.data=data;
	}
	protected void onPowerState(PowerState status){
		synchronized (stateListeners) {
			for(DeviceStateListener callback : stateListeners){
				callback.onPowerChanged(status);
			}
		}
	}
	protected void onDeviceInfo(jp.co.draratro.smarttrainer.platform.device.DeviceInfo info){
		synchronized (stateListeners) {
			for(DeviceStateListener callback : stateListeners){
				callback.onInfoChanged(info);
			}
		}
	}
	public void addDataListener(DeviceCommands callback) {
		if(callback!=null && !dataListeners.contains(callback)){
			dataListeners.add(callback);
		}
	}
	public void addStateListener(DeviceStateListener callback) {
		if(callback!=null && !stateListeners.contains(callback)){
			stateListeners.add(callback);
		}
	}
	/**
	 * Both profile requests clear busy and set pending, so the timeout after the transfer cancel
	 * is swallowed, then each state listener hears the request; other request types do nothing.
	 */
	protected void onProfileCommand(ProfileRequestType command){
		switch(command){
		case SEND_PROFILE:
		case REQUEST_PROFILE:
			busy=false;
			pending=true;
			requestReset();
			synchronized (stateListeners) {
				for(DeviceStateListener callback : stateListeners){
					callback.onRequest(command);
				}
			}
			break;
		default:
			break;
		}
	}
	protected void onBpmTable(BpmTable table) {
		synchronized (statusListeners) {
			for(TempoController callback : statusListeners){
				callback.onBpmListReceived(table);
			}
		}
	}
	public void addStatusListener(TempoController callback) {
		if(callback!=null && !statusListeners.contains(callback)){
			statusListeners.add(callback);
		}
	}
	/**
	 * Only valid workout messages reach the sensor listeners as a reading.
	 */
	protected void handleWorkout(WorkoutMessage message){
		if(message.isValid()){
			onSensorReading(message);
		}
	}
	/**
	 * Stores the session as the exercise type, then calls finish on each session listener.
	 */
	protected void onDeviceStart(DeviceInfo session){
		setExerciseType(session);
		synchronized (eventListeners) {
			for(WorkoutSession listener : eventListeners){
				listener.finish();
			}
		}
	}
	/**
	 * Setting ongoing here makes handleEhr forward elapsed times from now on.
	 */
	protected void onWorkoutStarted(DeviceInfo session,long timestamp){
		setExerciseType(session);
		ongoing=true;
		synchronized (eventListeners) {
			for(WorkoutListener callback : eventListeners){
				callback.onStarted(timestamp);
			}
		}
	}
	/**
	 * The final duration goes out as a tick before the stop, so listeners see the total before
	 * onStopped.
	 */
	protected void onWorkoutStopped(DeviceInfo session,long timestamp,long duration){
		setExerciseType(session);
		ongoing=false;
		synchronized (eventListeners) {
			for(WorkoutListener callback : eventListeners){
				callback.onTick(duration);
				callback.onStopped(timestamp);
			}
		}
	}
	protected void sendStateString(DeviceInfo session,String message){
		setExerciseType(session);
		synchronized (eventListeners) {
			for(WorkoutSession callback : eventListeners){
				callback.setName(message);
			}
		}
	}
	/**
	 * A true flag calls initialize on each session listener and a false flag calls start.
	 */
	protected void sendStateFlag(DeviceInfo session,boolean on){
		setExerciseType(session);
		synchronized (eventListeners) {
			if(on){
				for(WorkoutSession callback : eventListeners){
					callback.initialize();
				}
			}else{
				for(WorkoutSession callback : eventListeners){
					callback.start();
				}
			}
		}
	}
	public void addEventListener(WorkoutSession callback) {
		if(callback!=null && !eventListeners.contains(callback)){
			eventListeners.add(callback);
		}
	}
	protected void notifyDataInt(TwelveToneData data,int id) {
	}
	public void addSensorListener(SensorListener callback) {
		if(callback!=null && !sensorListeners.contains(callback)){
			sensorListeners.add(callback);
		}
	}
	/**
	 * getValue selects the kind: 10 is a workout message, 20 an EHR sentence and 21 an NMEA
	 * sentence; the cast assumes the object's class matches, and other values are ignored.
	 */
	protected void onSensorEvent(SensorReading value){
		switch(value.getValue()){
		case 10:
			handleWorkout((WorkoutMessage) value);
			break;
		case 20:
			handleEhr((EhrSentence) value);
			break;
		case 21:
			handleNmea((NmeaSentence) value);
			break;
		default:
			break;
		}
	}
	protected void setEnabled(boolean enabled){
		controller.setSyncEnabled(enabled);
	}
	/**
	 * With the user profile known the device counts as connected and is prepared for use.
	 */
	protected void onProfileReceived(byte[] data){
		parseData(data);
		onConnected();
		// parseData stores the profile before onConnected and notifyStop run, so listeners
		// reacting to them can read getData; notifyStop also sets the link state to 2.
		notifyStop();
	}
	/**
	 * Only values and flag reach the handler; title and body are not used.
	 */
	protected void sendWorkoutStrings(String[] values,String title,String body,boolean flag) {
		sendStrings(values,flag);
	}
	public void sendStrings(String[] values,boolean mode){
		DeviceHandler<?> state=getHandler();
		if(state!=null){
			state.sendStrings(values, mode);
		}
	}
	public boolean sendSensorStart(int sensors,boolean value){
		DeviceHandler<?> state=getHandler();
		return  state!=null?state.sendSensorStart(sensors,value):false;
	}
	public boolean sendWorkout(WorkoutCommand command) {
		DeviceHandler<?> state=getHandler();
		return state!=null?state.sendWorkout(command):false;
	}
	/**
	 * Wrap-up runs only after requestRelease: a transfer resumes session listeners, a sync clears
	 * the counters and reports all logs deleted, a tone transfer reports a cancel; in every case
	 * state returns to idle.
	 */
	protected void finishPending(){
		if(pendingAction){
			switch(state){
			case STATE_TRANSFERRING:
				resetSessions();
				break;
			case STATE_SYNCING:
				logCount=0;
				voiceCount=0;
				index=0;
				notifyReset();
				break;
			case STATE_TONE_TRANSFER:
				notifyAnalyzeCanceled();
				break;
			default:
				break;
			}
		}
		pendingAction=false;
		state=STATE_IDLE;
	}
	protected void notifyReset(){
		synchronized (progressListeners) {
			for(Controller callback : progressListeners){
				callback.onAllLogDataDeleted();
			}
		}
	}
	protected void resetSessions() {
		synchronized (eventListeners) {
			for(WorkoutSession handler : eventListeners){
				handler.resume();
			}
		}
	}
	/**
	 * During a file transfer the stored paths are sent as session items; in any other state the
	 * transfer is cancelled.
	 */
	protected void resumeTransfer(){
		if(state==STATE_TRANSFERRING){
			sendPaths(files);
		}else{
			requestReset();
		}
	}
	public DeviceProfile getData(){
		return data;
	}
	protected void startSensors() {
		synchronized (sensorListeners) {
			for(SensorListener callback : sensorListeners){
				callback.onStart();
			}
		}
	}
	protected void onIdle(){
		
	}
	protected void stopSensors() {
		synchronized (sensorListeners) {
			for(SensorListener callback : sensorListeners){
				callback.onStop();
			}
		}
	}
	protected void onIdleUpdate(){
		
	}
	/**
	 * Reports logs and voice memos together: 3 logs and 2 memos give 5.
	 */
	protected void notifyCount(){
		synchronized (progressListeners) {
			for(Controller callback : progressListeners){
				callback.onLogDataExist(logCount+voiceCount);
			}
		}
	}
	/**
	 * Moves the delete pass to the next item; past the end sendRetry calls resetAndRetry.
	 */
	protected void retryNext() {
		index++;
		sendRetry(index);
	}
	/**
	 * Ends the delete pass with cleared counters; during a sync the transfer is cancelled,
	 * otherwise requestCancel moves to STATE_CANCELLING.
	 */
	protected void resetAndRetry(){
		logCount=0;
		voiceCount=0;
		index=0;
		if(state==STATE_SYNCING){
			requestReset();
		}else{
			abortCommands();
		}
	}
	protected DeviceController getDeviceManager() {
		return controller;
	}
	public boolean sendTwelveToneAnalyzeStart() {
		DeviceHandler<?> state=getHandler();
		return  state!=null?state.sendTwelveToneAnalyzeStart():false;
	}
	protected void releaseDevice() {
		requestRelease();
	}
	/**
	 * state is set before sync is turned off, so a later onLinkEstablished requests release and
	 * onTimeout calls onDone.
	 */
	protected void requestClose(){
		state=STATE_CLOSING;
		setEnabled(false);
	}
	/**
	 * A later onLinkEstablished calls onPrepare and onTimeout calls finishBusy while in this
	 * state.
	 */
	protected void requestCancel(){
		state=STATE_CANCELLING;
		setEnabled(false);
	}
	protected void requestReset(){
		controller.cancelTransfer();
	}
	/**
	 * Setting pendingAction first makes the finishPending that follows the release run its
	 * state-specific wrap-up.
	 */
	protected void requestRelease(){
		pendingAction=true;
		controller.requestRelease();
	}
	public boolean isConnected(){
		return connectedCount>0;
	}
	public boolean hasPendingWork(){
		return logCount>0||voiceCount>0;
	}
	/**
	 * Clears everything from any earlier sync; the work continues in onLinkEstablished once the
	 * link is up in STATE_SYNCING.
	 */
	protected void startSync(){
		retryCommands.clear();
		sentCommands.clear();
		commands.clear();
		progress=0;
		state=STATE_SYNCING;
		setEnabled(true);
	}
	protected void finishSync(){
		requestRelease();
	}
	protected void requestToneCount(){
		controller.requestToneCount();
	}
	/**
	 * busy makes resumeCommands delete instead of fetch; when voice memos exist their list is
	 * requested first, otherwise onCommandEvents runs at once with no new items.
	 */
	protected void restartSync(){
		busy=true;
		retryCommands.clear();
		sentCommands.clear();
		commands.clear();
		progress=0;
		if(voiceCount>0){
			controller.requestVoiceList();
		}else{
			onCommandEvents(null);
		}
	}
	public boolean sendDeviceStatusRequest() {
		DeviceHandler<?> state=getHandler();
		return  state!=null?state.sendDeviceStatusRequest():false;
	}
	protected void requestDisconnection() {
		controller.requestDisconnection();
	}
	protected void requestDeleteAllLogData(){
		controller.requestDeleteAllLogData();
	}
	protected void requestSensorStop(){
		controller.stopSensor();
	}
	/**
	 * Resets the item count and progress so updateToneProgress and setMaxProgress start from zero;
	 * onLinkEstablished then requests the tones.
	 */
	protected void startToneTransfer(){
		totalItems=0;
		state=STATE_TONE_TRANSFER;
		maxProgress=0;
		setEnabled(true);
	}
	protected void finishTones(){
		requestRelease();
	}
	protected void notifyDataStarted(){
		synchronized (dataListeners) {
			for(DeviceCommands data : dataListeners){
				data.requestAll();
			}
		}
	}
	public void notifyDataStopped(){
		synchronized (dataListeners) {
			for(DeviceCommands data : dataListeners){
				data.clearAll();
			}
		}
	}
	/**
	 * Picks up the action that started the link: resend paths during a transfer, begin fetching
	 * during a sync, request tones during a tone transfer, release when stopping or closing, and
	 * onPrepare when cancelling.
	 */
	protected void onLinkEstablished(){
		switch(state){
		case STATE_TRANSFERRING:
			resumeTransfer();
			prepareSessions();
			break;
		case STATE_SYNCING:
			notifyBegin();
			if(voiceCount>0){
				controller.requestVoiceList();
			}else{
				onCommandEvents(null);
			}
			break;
		case STATE_TONE_TRANSFER:
			controller.requestTones();
			notifyAnalyzeStarted();
			break;
		case STATE_STOPPING:
			controller.requestRelease();
			break;
		case STATE_CANCELLING:
			onPrepare();
			break;
		case STATE_CLOSING:
			controller.requestRelease();
			break;
		default:
			break;
		}
	}
	/**
	 * pending makes the next onTimeout return early, without its completion report and leaving
	 * state unchanged; each state then reports its own failure.
	 */
	protected void abortState(){
		pending=true;
		requestReset();
		
		switch(state){
		case STATE_TRANSFERRING:
			notifyWorkoutError(0);
			break;
		case STATE_SYNCING:
			notifyError(0);
			break;
		case STATE_TONE_TRANSFER:
			seekTo(102);
			break;
		default:
			break;
		}
	}
	protected void notifyBegin() {
		synchronized (progressListeners) {
			for(Controller callback : progressListeners){
				callback.onLogDataRetrieveStarted();
			}
		}
	}
	protected void prepareSessions(){
		synchronized (eventListeners) {
			for(WorkoutSession callback : eventListeners){
				callback.prepare();
			}
		}
	}
	protected void notifyAnalyzeStarted(){
		synchronized (statusListeners) {
			for(TempoController callback : statusListeners){
				callback.onAnalyzeStarted();
			}
		}
	}
	protected void onFinish(){
		
	}
	protected abstract DeviceProfile postBytes(byte[] raw);
	protected void onDone(){
		
	}
	protected void setVoiceCount(int count) {
		voiceCount=count;
	}
	protected void requestSensorStart(int sensors,boolean value){
		controller.startSensor(sensors, value);
	}
	/**
	 * Sends the elapsed time to each session listener; handleEhr calls it only while ongoing.
	 */
	protected void onElapsedTime(long duration) {
		synchronized (eventListeners) {
			for(WorkoutSession callback : eventListeners){
				callback.onTick(duration);
			}
		}
	}
	/**
	 * Clears counters and the connected count, drops the transport, then gives the address to each
	 * data listener.
	 */
	protected void onStatusClear(String address) {
		logCount=0;
		voiceCount=0;
		index=0;
		connectedCount=0;
		controller.disconnectTransport();
		synchronized (dataListeners) {
			for(DeviceCommands data : dataListeners){
				data.setName(address);
			}
		}
	}
	/**
	 * When the reported count equals the number of files, the transfer is cancelled; with no
	 * tones, loadTones calls this with 0 and an empty array, so it cancels at once.
	 */
	protected void onPathDone(String path,int status){
		if(files!=null && status==files.length){
			requestReset();
		}
	}
	protected void onNoteRange(String label,int key,int note) {
		
	}
	/**
	 * Reports bytes read as a percentage: 250 of 1000 bytes gives 25, sent through
	 * setGoalProgress.
	 */
	protected void updateGoal(String label,int id,long value){
		readBytes+=value;
		if(totalBytes>0){
			setGoalProgress((int) (readBytes*100/totalBytes));
		}
	}
	/**
	 * Sizes come only from files that exist, missing ones adding nothing; readBytes restarts at 0
	 * and the tones themselves go to the controller.
	 */
	public void loadTones(List<TwelveToneData> events) {
		totalBytes=readBytes=0;
		if(events!=null && events.size()>0){
			files=new String[events.size()];
			for(int i=0;i<events.size();i++){
				files[i]=events.get(i).getRhythmSequence();
				File file=new File(files[i]);
				if(file.exists()){
					totalBytes+=file.length();
				}
			}
			controller.loadTones(events.toArray(new TwelveToneData[]{}));
		}else{
			files=new String[]{};
			onPathDone("",0);
		}
	}
	public void removeProgressListener(Controller callback) {
		progressListeners.remove(callback);
	}
	/**
	 * The event is not used; the sequence moves on to the next item.
	 */
	protected void skipCommand(CommandEvent event) {
		index++;
		sendCommand(index);
	}
	protected abstract void onConnectRequest(jp.co.draratro.smarttrainer.platform.device.DeviceInfo info);
	public void removeDataListener(DeviceCommands callback) {
		dataListeners.remove(callback);
	}
	public void removeStateListener(DeviceStateListener callback) {
		stateListeners.remove(callback);
	}
	public void removeStatusListener(TempoController callback) {
		statusListeners.remove(callback);
	}
	/**
	 * Stores the session, then calls pause on each session listener.
	 */
	protected void onWorkoutPrestart(DeviceInfo session){
		setExerciseType(session);
		synchronized (eventListeners) {
			for(WorkoutSession handler : eventListeners){
				handler.pause();
			}
		}
	}
	/**
	 * Despite reporting a pause, ongoing is set true, so elapsed times keep being forwarded.
	 */
	protected void notifyStateLong(DeviceInfo session,long timestamp){
		setExerciseType(session);
		ongoing=true;
		synchronized (eventListeners) {
			for(WorkoutListener callback : eventListeners){
				callback.onPaused(timestamp);
			}
		}
	}
	public void removeEventListener(WorkoutSession callback) {
		eventListeners.remove(callback);
	}
	public void removeSensorListener(SensorListener callback) {
		sensorListeners.remove(callback);
	}
	protected void onSensorReading(SensorReading value){
		synchronized (sensorListeners) {
			for(SensorListener callback : sensorListeners){
				callback.onReadingAvailable(value);
			}
		}
	}
	/**
	 * Each workout command maps to one controller call; unlisted values do nothing.
	 */
	protected void applyWorkout(WorkoutCommand feature){
		switch(feature){
		case START:
			controller.startWorkout();
			break;
		case STOP:
			controller.stopWorkout();
			break;
		case PAUSE:
			controller.pauseWorkout();
			break;
		case RESUME:
			controller.resumeWorkout();
			break;
		case TEMPO_UP:
			controller.tempoUp();
			break;
		case TEMPO_DOWN:
			controller.tempoDown();
			break;
		default:
			break;
		}
	}
	/**
	 * files must be non-null; the total counts only files that exist, progress restarts at 0, and
	 * value is passed to setEnabled.
	 */
	protected void loadFiles(String[] files,boolean value) {
		state=STATE_TRANSFERRING;
		this.files=files;
		totalBytes=readBytes=0;
		this.maxProgress=0;
		for(String file : files){
			File audio=new File(file);
			if(audio.exists()){
				totalBytes+=audio.length();
			}
		}
		setEnabled(value);
	}
	/**
	 * Only acts while busy: with pending set it just clears both flags, otherwise each progress
	 * listener hears that retrieval was canceled.
	 */
	protected void finishBusy() {
		if(busy){
			busy=false;
			if(pending){
				pending=false;
				return;
			}else{
				synchronized (progressListeners) {
					for(Controller callback : progressListeners){
						callback.onLogDataRetrieveCanceled();
					}
				}
			}
		}
	}
	protected void setTotalItems(int length){
		totalItems=length;
	}
	protected void setWorkloadText(String value){
		synchronized (dataListeners) {
			for(DeviceCommands callback : dataListeners){
				callback.requestByName(value);
			}
		}
	}
	/**
	 * 3 of 12 items gives 3/12*20 = 5. With totalItems still 0, a positive count divides to
	 * infinity, which the int cast turns into Integer.MAX_VALUE, and a zero count gives NaN, which
	 * casts to 0.
	 */
	public void updateToneProgress(String path,int count){
		// preparing the tones fills the first 20 percent of the progress
		setMaxProgress((int)((double)count/totalItems*20.0));
	}
	protected void onNoteRangeEnd(String label,int key,int note) {
		
	}
	protected void onNotice(String key,String value) {
		
	}
	/**
	 * When not busy, fetching restarts at index 0 and each item's share of the remaining progress
	 * is computed: at progress 10 with 6 commands each gets 15. With no commands sendCommand falls
	 * through to the delete pass; when busy, deletion goes on at the current index.
	 */
	protected void resumeCommands(List<CommandEvent> sequence){
		if(sequence!=null && sequence.size()>0){
			commands.addAll(sequence);
		}
		if(busy){
			sendRetry(index);
		}else{
			progress+=5;
			notifyProgress((int)progress);
			index=0;
			if(commands.size()>0){
				itemProgress=(100-progress)/commands.size();
			}
			sendCommand(index);
		}
	}
	/**
	 * Advances to the next item without reporting a label, unlike advanceCommand.
	 */
	protected void nextCommand(CommandEvent event) {
		index++;
		sendCommand(index);
	}
	protected void setExerciseType(DeviceInfo type) {
		exerciseType=type;
	}
	/**
	 * Sets ongoing and tells each session listener the workout resumed at the timestamp.
	 */
	protected void notifyStateTimed(DeviceInfo session,long timestamp){
		setExerciseType(session);
		ongoing=true;
		synchronized (eventListeners) {
			for(WorkoutListener callback : eventListeners){
				callback.onResumed(timestamp);
			}
		}
	}
	protected void onBytes(byte[] data){
		
	}
	public boolean sendInfo(jp.co.draratro.smarttrainer.platform.device.DeviceInfo info) {
		DeviceHandler<?> state=getHandler();
		return state!=null?state.sendInfo(info):false;
	}
	/**
	 * Calls reset on each session listener; onTimeout uses it to end a file transfer.
	 */
	protected void notifyStopWorkout() {
		synchronized (eventListeners) {
			for(WorkoutSession callback : eventListeners){
				callback.reset();
			}
		}
	}
	protected void onMode(int status) {
		
	}
	/**
	 * The link state is kept in the device info, where the pairing screen reads it.
	 */
	protected void setLinkState(int linkState){
		jp.co.draratro.smarttrainer.platform.device.DeviceInfo info=getDeviceInfo();
		if(info!=null){
			info.setConnectionState(linkState);
		}
	}
	/**
	 * Sets link state 0 and clears counts, flags and label; index is left as it is, unlike
	 * notifyFailure, and each data listener gets the address through setName.
	 */
	protected void notifyDisconnect(String address){
		setLinkState(0);
		logCount=0;
		voiceCount=0;
		connectedCount=0;
		busy=pending=false;
		label=null;
		synchronized (dataListeners) {
			for(DeviceCommands data : dataListeners){
				data.setName(address);
			}
		}
	}
	/**
	 * Releases the device once the reported count matches the number of files.
	 */
	protected void onFileCount(String path,int status){
		if(files!=null && files.length==status){
			requestRelease();
		}
	}
	protected void onRaw(byte[] raw) {
		
	}
	protected void notifyStop(){
		setLinkState(2);
		synchronized (stateListeners) {
			for(DeviceStateListener callback : stateListeners){
				callback.onStop();
			}
		}
	}
	/**
	 * Same counter reset as a disconnect plus index, but data listeners get the address through
	 * setAddress and busy, pending and label are kept.
	 */
	protected void notifyFailure(String address){
		setLinkState(0);
		logCount=0;
		voiceCount=0;
		index=0;
		connectedCount=0;
		synchronized (dataListeners) {
			for(DeviceCommands data : dataListeners){
				data.setAddress(address);
			}
		}
	}
	/**
	 * The subclass's postBytes turns the raw bytes into the stored profile.
	 */
	protected void parseData(byte[] raw){
		data=postBytes(raw);
	}
	public boolean sendGpsSetting(int value) {
		DeviceHandler<?> state=getHandler();
		return state!=null?state.setGpsSetting(value):false;
	}
	protected void applyGpsSetting(int value) {
		controller.setGpsSetting(value);
	}
	public boolean sendHeartRateSetting(int value) {
		DeviceHandler<?> state=getHandler();
		return state!=null?state.setHeartRateSetting(value):false;
	}
	protected void onPrepare(){
		
	}
	protected void applyDebugMode(int mode) {
		controller.setDebugMode(mode);
	}
	protected void onSetLabel(String label) {
		
	}
	public boolean sendStop() {
		DeviceHandler<?> state=getHandler();
		return  state!=null?state.sendStop():false;
	}
	public boolean sendDebugMode(int mode) {
		DeviceHandler<?> state=getHandler();
		if(state!=null){
			state.setDebugMode(mode);
		}
		return false;
	}
	protected abstract DeviceController createController();
	protected void applyHeartRateSetting(int value) {
		controller.setHeartRateSetting(value);
	}
	public boolean sendAvlsSetting(int value) {
		DeviceHandler<?> state=getHandler();
		return state!=null?state.setAvlsSetting(value):false;
	}
	protected void applyAvlsSetting(int value){
		controller.setAvlsSetting(value);
	}
	public boolean sendGuidanceVolume(int value) {
		DeviceHandler<?> state=getHandler();
		return state!=null?state.setGuidanceVolume(value):false;
	}
	protected void applyVoiceMemoTime(int value) {
		controller.setVoiceMemoTime(value);
	}
	public boolean sendSensorStop() {
		DeviceHandler<?> state=getHandler();
		return  state!=null?state.sendSensorStop():false;
	}
	/**
	 * Refused unless there is outstanding work, that is, a nonzero log or voice count.
	 */
	public boolean sendSyncRestart() {
		if(hasPendingWork()){
			DeviceHandler<?> state=getHandler();
			if(state!=null){
				return state.sendSyncRestart();
			}
		}
		return false;
	}
	public boolean sendContentsVolume(int value) {
		DeviceHandler<?> state=getHandler();
		return state!=null?state.setContentsVolume(value):false;
	}
	/**
	 * With a controller from the subclass, connect runs first and then every relay is registered;
	 * if createController returns null, isAvailable stays false.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		controller=createController();
		if(controller!=null){
			controller.connect();
			controller.setDeviceListener(mainCallback);
			controller.setProfileListener(deviceCallback);
			controller.setSensorListener(nmeaCallback);
			controller.onCommand(sensorCallback);
			controller.setControlListener(sensorEventCallback);
			controller.setEventRecorder(workoutCallback);
			controller.attach(sensorDataCallback);
		}
	}
	/**
	 * The controller is disconnected and dropped before the base class is destroyed.
	 */
	@Override
	public void onDestroy() {
		if(controller!=null){
			controller.disconnect();
			controller=null;
		}
		super.onDestroy();
	}
	protected void applyGuidanceVolume(int value) {
		controller.setGuidanceVolume(value);
	}
	public boolean sendDisconnection() {
		DeviceHandler<?> state=getHandler();
		return  state!=null?state.sendDisconnection():false;
	}
	public boolean sendAutoPauseSetting(int value) {
		DeviceHandler<?> state=getHandler();
		return state!=null?state.setAutoPauseSetting(value):false;
	}
	/**
	 * A pending flag swallows exactly one timeout and leaves state unchanged; otherwise the
	 * current state's completion is reported, for example a sync reports retrieval completed and
	 * then calls onStopping, and state returns to idle.
	 */
	protected void onTimeout(){
		if(pending){
			pending=false;
			return;
		}
		switch(state){
		case STATE_TRANSFERRING:
			notifyStopWorkout();
			break;
		case STATE_SYNCING:
			notifyEndAll();
			onStopping();
			break;
		case STATE_TONE_TRANSFER:
			notifyAnalyzeCompleted();
			break;
		case STATE_STOPPING:
			onFinish();
			break;
		case STATE_CANCELLING:
			finishBusy();
			break;
		case STATE_CLOSING:
			onDone();
			break;
		default:
			break;
		}
		state=STATE_IDLE;
	}
	protected void applyAutoPauseSetting(int value) {
		controller.setAutoPauseSetting(value);
	}
	protected void notifyEndAll() {
		synchronized (progressListeners) {
			for(Controller callback : progressListeners){
				callback.onLogDataRetrieveCompleted();
			}
		}
	}
	public boolean sendVoiceMemoTime(int value) {
		DeviceHandler<?> state=getHandler();
		return state!=null?state.setVoiceMemoTime(value):false;
	}
	protected void abortCommands(){
		requestCancel();
	}
	protected void applyContentsVolume(int value) {
		controller.setContentsVolume(value);
	}
	protected void notifyAnalyzeCompleted(){
		synchronized (statusListeners) {
			for(TempoController callback : statusListeners){
				callback.onAnalyzeCompleted();
			}
		}
	}
	protected void onCountChanged(int status) {
		
	}
	protected void notifyAnalyzeCanceled(){
		synchronized (statusListeners) {
			for(TempoController callback : statusListeners){
				callback.onAnalyzeCanceled();
			}
		}
	}
	protected void onLevel(int level) {
		
	}
	/**
	 * Begins the delete pass at the first item.
	 */
	protected void retryAll() {
		index=0;
		sendRetry(index);
	}
	protected void onDelay(int timestamp){
		
	}
	protected void onStrokeRate(int rate) {
		
	}
	public boolean sendStart() {
		DeviceHandler<?> state=getHandler();
		return  state!=null?state.sendStart():false;
	}
	protected void onCadence(int cadence) {
		
	}
	public boolean clearInfo(){
		DeviceHandler<?> state=getHandler();
		return state!=null?state.clearInfo():false;
	}
	protected void onPace(int pace) {
		
	}

	/**
	 * The device has answered the connect command: the device is configured, asked for its user
	 * profile, its voice memo count and its log count, and reported as connected.
	 */
	void handleConnected() {
		setConnectedCount(1);
		onConfigure();
		controller.requestProfile();
		notifyStart();
		// how many voice memos and logs the device holds; the log count answers last
		controller.requestVoiceCount();
		requestLogDataExist();
	}
	/**
	 * The device's log count has come, after its voice memo count.
	 */
	protected void onIntCommand(int count) {
	}
	protected void onConnected() {
		synchronized (dataListeners) {
			for(DeviceCommands data : dataListeners){
				data.removeByName(label);
			}
		}
	}
	protected void onDisconnected(String address) {
		notifyDisconnect(address);
	}
	/**
	 * A lost connection is handled exactly like a normal disconnect.
	 */
	protected void onConnectionLost(String address) {
		onDisconnected(address);
	}
	/**
	 * The link to the device is open; the address is kept as the label.
	 */
	protected void onReady(String address) {
		setLabel(address);
	}
	/**
	 * Closes the link to the device.
	 */
	protected void onDisconnect() {
		controller.setAddress(null);
	}
	protected void resetDevice() {
	}
	/**
	 * The list is emptied before listeners are told to start, so each discovery run collects
	 * devices from scratch.
	 */
	protected void registerDiscovery() {
		clearFoundDevices();
		notifyDataStarted();
	}
	protected void addBondedDevices() {
	}
	public boolean isAvailable() {
		return controller!=null;
	}
	/**
	 * Starts fetching the logs from the device.
	 */
	public boolean startLogRetrieval() {
		startSync();
		return true;
	}
	/**
	 * Starts the twelve-tone transfer from the device.
	 */
	public boolean registerListeners() {
		startToneTransfer();
		return true;
	}
	public boolean unregisterListeners() {
		finishTones();
		return true;
	}
	public boolean connect() {
		onStart();
		return true;
	}
	public boolean disconnect() {
		requestDisconnection();
		return true;
	}
	/**
	 * Only an idle service accepts a new operation.
	 */
	public boolean canStart() {
		return state==STATE_IDLE;
	}
	protected void onStart() {
	}
	protected void onRestart() {
	}
	protected void onWake() {
	}
	protected void onIntEvent(int value) {
	}
	/**
	 * Keeps the workout setting the device reports.
	 */
	protected void onStringEvent(String text) {
		workoutSetting=text;
	}
	public String getWorkoutSetting() {
		return workoutSetting;
	}
	protected void onStringIntIntEvent(String name,int type,int size) {
	}
	protected void notifyDataPacket(byte[] data) {
	}
	protected void onLogStart(CommandEvent entry) {
	}
	/**
	 * A reset log is skipped and the sequence moves to the next item.
	 */
	protected void onLogReset(CommandEvent entry) {
		nextCommand(entry);
	}
	/**
	 * An error also skips to the next item, so one failing item does not stop the sync.
	 */
	protected void onLogError(CommandEvent entry) {
		nextCommand(entry);
	}
	/**
	 * A null session keeps the previous exercise type; each session listener still gets the
	 * action.
	 */
	protected void onWorkoutCommand(jp.co.draratro.smarttrainer.platform.device.info.WorkoutCommand action,DeviceInfo session) {
		if(session!=null){
			setExerciseType(session);
		}
		synchronized (eventListeners) {
			for(WorkoutSession callback : eventListeners){
				callback.setCommand(action);
			}
		}
	}
	/**
	 * A workout that could not be prepared is reported as a failed start.
	 */
	protected void postStringAfterListener(String name,String value) {
		onWorkoutCommand(jp.co.draratro.smarttrainer.platform.device.info.WorkoutCommand.START, null);
	}
	protected void createDeviceState() {
	}
	protected void onSetName(String name) {
	}
	protected void onSetMode(int value) {
	}
	protected void onMyProfile() {
	}
	protected void sendProfileData() {
	}
	protected void resetProfile() {
		sendProfileData();
	}
	protected void handleAccountChange() {
		resetProfile();
	}
	protected boolean canShowDialogs() {
		return state==STATE_IDLE;
	}
	protected void setAddress(String address) {
	}
	protected void onActionLogReceived(byte[] actionLog) {
	}
	protected void startActionLog() {
		controller.release();
	}
	protected void stopActionLog() {
	}
	protected void requestBpmList() {
		controller.requestBpmList();
	}
	protected void onCountCommand(int count) {
		setTotalItems(count);
	}
	public int getTotalItems() {
		return totalItems;
	}
	protected void onStopping() {
	}
	protected void onCleanup() {
	}
	protected void onStartLog() {
	}
	protected void onStopLog() {
	}
	protected void onServiceStop() {
	}
	/**
	 * Device settings reported by the device, by index: guidance volume, GPS, heart rate, AVLS,
	 * contents volume, auto pause and voice memo time.
	 */
	private final int[] settings={-1,-1,-1,-1,-1,-1,-1};
	/**
	 * index must be 0 to 6 or the array access throws ArrayIndexOutOfBoundsException; getSetting
	 * returns -1 for a setting not yet reported.
	 */
	protected void onSetting(int index,int value) {
		settings[index]=value;
	}
	public int getSetting(int index) {
		return settings[index];
	}
}
