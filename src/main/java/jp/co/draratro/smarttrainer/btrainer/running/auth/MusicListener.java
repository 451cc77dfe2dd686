package jp.co.draratro.smarttrainer.btrainer.running.auth;

import jp.co.draratro.smarttrainer.platform.device.tempo.TempoController;
import jp.co.draratro.smarttrainer.platform.music.CountMap;

/**
 * The class delivers TempoController events to runnning application.
 * It relays tempo controller events to the handler.
 */
public class MusicListener implements TempoController {
	final RunningDeviceController handler;
	/**
	 * Counts 103 errors since the last onAnalyzeStarted(); onAnalyzeCompleted() reports the
	 * count.
	 */
	int count;

	/**
	 * Construct music listener. 
	 * @param musicHandler - relay handler assigned
	 */
	public MusicListener(RunningDeviceController musicHandler) {
		this.handler = musicHandler;
		this.count = 0;
	}

	@Override
	public void onAnalyzeStarted() {
		// Reset here so that each onAnalyzeStarted/onAnalyzeCompleted pair reports only its own
		// 103 errors.
		this.count = 0;
		this.handler.sendMessage(RunningDeviceController.MESSAGE_DEVICE_TWELVE_TONE_ANALYZE_STARTED);
	}

	@Override
	public void setProgress(int progress) {
		this.handler.sendMessage(RunningDeviceController.MESSAGE_DEVICE_TWELVE_TONE_ANALYZE_PROGRESS, progress, 0);
	}
	
	@Override
	public void onAnalyzeError(int errorCode) {
		switch (errorCode) {
		case 100:
			this.handler.sendMessage(RunningDeviceController.MESSAGE_DEVICE_TWELVE_TONE_ANALYZE_ERROR_SERVER);
			break;

		case 101:
			this.handler.sendMessage(RunningDeviceController.MESSAGE_DEVICE_TWELVE_TONE_ANALYZE_ERROR_NETWORK);
			break;

		case 102:
			this.handler.sendMessage(RunningDeviceController.MESSAGE_DEVICE_TWELVE_TONE_ANALYZE_ERROR_DEVICE);
			break;

		case 103:
			// counted here, reported on onAnalyzeCompleted()
			this.count++;
			break;

		// Unknown error codes send no message.
		default:
			break;
		}
	}

	@Override
	public void onBpmListReceived(CountMap countMap) {
		this.handler.sendMessage(RunningDeviceController.MESSAGE_DEVICE_TWELVE_TONE_RECEIVE_BPM_LIST, countMap);
	}

	@Override
	public void onAnalyzeCanceled() {
		this.handler.sendMessage(RunningDeviceController.MESSAGE_DEVICE_TWELVE_TONE_ANALYZE_CANCELED);
	}

	@Override
	public void onAnalyzeCompleted() {
		// onAnalyzeCompleted() sends 704 with the count when there was at least one 103 error,
		// otherwise 703. The count is not cleared, so a second onAnalyzeCompleted() without
		// onAnalyzeStarted() repeats the same report.
		if (this.count > 0) {
			this.handler.sendMessage(RunningDeviceController.MESSAGE_DEVICE_TWELVE_TONE_ANALYZE_COMPLETED_INCLUDE_NOTFOUND, this.count, 0);
		} else {
			this.handler.sendMessage(RunningDeviceController.MESSAGE_DEVICE_TWELVE_TONE_ANALYZE_COMPLETED);
		}
	}
}
