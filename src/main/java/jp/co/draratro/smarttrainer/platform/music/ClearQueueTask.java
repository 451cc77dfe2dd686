/*
 * Runnable that calls reset on the service's player when executed.
 */
package jp.co.draratro.smarttrainer.platform.music;

class ClearQueueTask implements Runnable {
	final MusicPlayerService service;

	ClearQueueTask(MusicPlayerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.player.reset();
	}	
}
