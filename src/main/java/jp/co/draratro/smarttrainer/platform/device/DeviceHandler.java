/*
 * Turns device commands into numbered messages and runs them against the owning DeviceService when
 * the handler processes them on its looper. Each send or set method hands a code to the inherited
 * post, sometimes with an int or an object. handleMessage switches on msg.what and calls the
 * matching service method, so a new code needs both a sender and a case. The status queries all
 * answer false here and getLaunchIntent answers null, so a subclass must override them to report
 * real support or connection state.
 */
package jp.co.draratro.smarttrainer.platform.device;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import jp.co.draratro.smarttrainer.platform.base.service.ServiceHandler;
import jp.co.draratro.smarttrainer.platform.workout.WorkoutCommand;

public class DeviceHandler<T extends DeviceService> extends ServiceHandler<T> implements DeviceHandlerApi {
   
	public DeviceHandler(T service, Looper looper) {
		super(service, looper);
	}

	@Override
	public Intent getLaunchIntent() {
		return null;
	}

	@Override
	public boolean isSupported() {
		return false;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public boolean isConnected() {
		return false;
	}

	@Override
	public boolean isBusy() {
		return false;
	}

	/**
	 * Code 502 reaches service.startLogRetrieval.
	 */
	public boolean sendSync() {
		post(502);
        return true;
	}

	/**
	 * Code 401 reaches service.registerDiscovery.
	 */
	public boolean sendDeviceDiscoveryRequest() {
		post(401);
        return true;
	}

	public boolean sendDeleteAllLogData() {
		post(701);
        return true;
	}

	/**
	 * Code 600 reaches service.restartSync.
	 */
	public boolean sendSyncRestart() {
		post(600);
        return true;
	}

	public boolean sendLogDataExistRequest() {
		post(601);
        return true;
	}

	public boolean sendDeviceStatusRequest() {
		post(602);
        return true;
	}

	/**
	 * Code 700 reaches service.requestToneCount.
	 */
	public boolean sendTwelveToneDataExistRequest() {
		post(700);
        return true;
	}

	/**
	 * Returns false even though the code is posted, as do sendStop and sendWorkout; each method's
	 * boolean is a fixed value, not a delivery result.
	 */
	public boolean sendDisconnection() {
		post(603);
		return false;
	}

	/**
	 * Code 201 reaches service.abortState.
	 */
	public boolean sendStop() {
		post(201);
		return false;
	}

	/**
	 * Code 703 reaches service.registerListeners.
	 */
	public boolean sendTwelveToneAnalyzeStart() {
		post(703);
        return true;
	}

	public boolean sendSensorStop() {
		post(203);
        return true;
	}

	public boolean sendStart() {
		post(202);
        return true;
	}

	/**
	 * Every setter here posts its int as the message argument, and handleMessage passes msg.arg1
	 * on to the matching apply method.
	 */
	public boolean setDebugMode(int mode) {
		post(306, mode);
        return true;
	}

	public boolean setGpsSetting(int value) {
		post(300, value);
        return true;
	}

	public boolean setHeartRateSetting(int value) {
		post(301, value);
        return true;
	}

	public boolean setAvlsSetting(int value) {
		post(302, value);
        return true;
	}

	public boolean setGuidanceVolume(int value) {
		post(303, value);
		return true;
	}

	public boolean setContentsVolume(int value) {
		post(304, value);
		return true;
	}

	public boolean setAutoPauseSetting(int value) {
		post(305, value);
		return true;
	}

	public boolean setVoiceMemoTime(int value) {
		post(900, value);
		return true;
	}

	/**
	 * The flag travels as 1 or 0; handleMessage reads the sensors from arg1 and treats only arg2
	 * == 1 as true, so sendSensorStart(3, true) reaches requestSensorStart(3, true).
	 */
	public boolean sendSensorStart(int sensors, boolean enabled) {
        post(400, sensors, enabled ? 1 : 0);
        return true;
	}

	/**
	 * The sync flag becomes 1 or 0, and case 501 enables sync only when arg1 > 0.
	 */
	public void sendStrings(String[] values, boolean syncEnabled) {
        post(501, values, syncEnabled ? 1 : 0, 0);
	}

	/**
	 * Case 500 casts msg.obj back to WorkoutCommand, so only that type may be posted under this
	 * code.
	 */
	public boolean sendWorkout(WorkoutCommand command) {
		post(500, command);
		return false;
	}

	public boolean sendInfo(DeviceInfo deviceInfo) {
		post(200, deviceInfo);
		return true;
	}

	/**
	 * Posts code 200 with no object, so onConnectRequest receives null, while sendInfo passes the object
	 * itself.
	 */
	public boolean clearInfo() {
		post(200);
		return true;
	}

    @Override
    public void handleMessage(Message msg) {
        final DeviceService service = getService();
        // With no service the message is dropped, even codes that would otherwise go to
        // super.handleMessage.
        if (service != null) {
            switch (msg.what) {
                case 200:
                    // obj is null for clearInfo, and that null reaches onConnectRequest.
                    service.onConnectRequest(msg.obj != null ? (DeviceInfo) msg.obj : null);
                    break;
                case 201:
                    service.abortState();
                    break;
                case 202:
                    service.onStart();
                    break;
                case 203:
                    service.requestSensorStop();
                    break;
                case 300:
                    service.applyGpsSetting(msg.arg1);
                    break;
                case 301:
                    service.applyHeartRateSetting(msg.arg1);
                    break;
                case 302:
                    service.applyAvlsSetting(msg.arg1);
                    break;
                case 303:
                    service.applyGuidanceVolume(msg.arg1);
                    break;
                case 304:
                    service.applyContentsVolume(msg.arg1);
                    break;
                case 305:
                    service.applyAutoPauseSetting(msg.arg1);
                    break;
                case 306:
                    service.applyDebugMode(msg.arg1);
                    break;
                case 400:
                    service.requestSensorStart(msg.arg1, msg.arg2 == 1);
                    break;
                case 401:
                    service.registerDiscovery();
                    break;
                // Codes 402 and 403 are accepted and ignored, so they never reach
                // super.handleMessage.
                case 402:
                case 403:
                    break;
                case 500:
                    service.applyWorkout((WorkoutCommand) msg.obj);
                    break;
                case 501:
                    // obj must be a String array; arg1 carries the sync flag set by sendStrings.
                    service.loadFiles((String[]) msg.obj, msg.arg1 > 0);
                    break;
                case 502:
                    service.startLogRetrieval();
                    break;
                case 600:
                    service.restartSync();
                    break;
                case 601:
                    service.requestLogDataExist();
                    break;
                case 602:
                    service.requestDeviceStatus();
                    break;
                case 603:
                    service.disconnect();
                    break;
                case 700:
                    service.requestToneCount();
                    break;
                case 701:
                    service.requestDeleteAllLogData();
                    break;
                case 703:
                    service.registerListeners();
                    break;
                case 900:
                    service.applyVoiceMemoTime(msg.arg1);
                    break;
                // Codes with no case here are left to ServiceHandler.
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
