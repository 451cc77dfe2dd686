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
	 * Counts 103 seeks since the last open(); close() reports the count.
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
	public void open() {
		// Reset here so that each open/close pair reports only its own 103 seeks.
		this.count = 0;
		this.handler.sendMessage(701);
	}

	@Override
	public void setProgress(int progress) {
		this.handler.sendMessage(702, progress, 0);
	}
	
	@Override
	public void seek(int code) {
		switch (code) {
		case 100:
			this.handler.sendMessage(705);
			break;

		case 101:
			this.handler.sendMessage(706);
			break;

		case 102:
			this.handler.sendMessage(707);
			break;

		case 103:
			// counted here, reported on close()
			this.count++;
			break;

		// Unknown seek codes send no message.
		default:
			break;
		}
	}

	@Override
	public void setSource(CountMap countMap) {
		this.handler.sendMessage(711, countMap);
	}

	@Override
	public void flush() {
		this.handler.sendMessage(710);
	}

	@Override
	public void close() {
		// close() sends 704 with the count when there was at least one 103 seek, otherwise 703.
		// The count is not cleared, so a second close() without open() repeats the same report.
		if (this.count > 0) {
			this.handler.sendMessage(704, this.count, 0);
		} else {
			this.handler.sendMessage(703);
		}
	}
}
