package jp.co.draratro.smarttrainer.btrainer.running.sync;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerConnection;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncListenerAdapter;

/**
 * Server response handler of {@link RunningManager}.
 */
class ServerResponseHandler extends SyncListenerAdapter {
	
	final RunningManager owner;
	
	ServerResponseHandler(RunningManager owner) {
		this.owner = owner;
	}

	/**
	 * Each Object overload casts to ServerConnection and forwards to the typed overload of the
	 * same name.
	 */
	@Override
	public void onError(Object result) {
		onError((ServerConnection) result);
	}

	@Override
	public void onComplete(ServerConnection response) {
		super.onComplete(response);
		
		switch (response.getRequestType()) {
		case WORKOUT_RESULT:
		case WORKOUT_RESULT_LIST:
			switch (response.getMethod()) {
			case POST:
				owner.sendMessage(2000,response.getData());
				break;
				
			case GET:
				// The GET data must be a Long workout id. The detail is read locally and sent as
				// 100 even when null.
				WorkoutDetail result = owner.getResultById((Long)response.getData());
				owner.sendMessage(100,result);
				break;
				
			case DELETE:
				owner.sendMessage(3000,response.getData());
				break;
			default:
				break;
			}
			break;
			
		case VOICE_STAMP_FILE:
			switch (response.getMethod()) {
			case GET:
				owner.sendMessage(1012,
						response.getData());
				break;
				
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onComplete(Object result) {
		onComplete((ServerConnection) result);
	}

	@Override
	public void onError(ServerConnection response) {
		super.onError(response);
		
		switch (response.getRequestType()) {
		case WORKOUT_RESULT:
		case WORKOUT_RESULT_LIST:
		case VOICE_STAMP_FILE:
			// Each error result code maps to its own message code. Result codes not listed fall back to 1300,
			// the same as UNEXPECTED.
			switch (response.getResultCode()) {
			case DATA_NOT_FOUND:
				owner.sendMessage(1100);
				break;
				
			case SESSION_EXPIRE:
				owner.sendMessage(1200);
				break;
				
			case NOT_AUTHENTICATED:
				owner.sendMessage(1700);
				break;
				
			case NETWORK_ERROR:
				owner.sendMessage(1400);
				break;
				
			case SERVER_ERROR:
				owner.sendMessage(1500);
				break;
				
			case FULL_STORAGE:
				owner.sendMessage(1800);
				break;
				
			case USER_DELETING:
			case NOT_INITIALIZED:
			case UNEXPECTED:
				owner.sendMessage(1300);
				break;
				
			case SERVICE_UNDER_MAINTENANCE:
				owner.sendMessage(1900);
				break;
				
			default:
				owner.sendMessage(1300);
				break;
			}
			break;

		default:
			break;
		}
	}

}
