/*
 * Runnable that registers a ContentListener with the service's ContentLoader on whichever thread
 * executes it.
 */
package jp.co.draratro.smarttrainer.platform.music;

class AddContentListenerTask implements Runnable {
	final MusicPlayerService service;
	final ContentListener listener;
	
	AddContentListenerTask(MusicPlayerService service, ContentListener listener) {
		this.service = service;
		this.listener = listener;
	}

	@Override
	public void run() {
		service.controller.addListener(listener);
	}
}
