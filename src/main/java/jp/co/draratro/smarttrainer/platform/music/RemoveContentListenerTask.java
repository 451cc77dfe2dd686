/*
 * Runnable that unregisters a ContentListener from the service's ContentLoader when run, the
 * reverse of AddContentListenerTask.
 */
package jp.co.draratro.smarttrainer.platform.music;

class RemoveContentListenerTask implements Runnable {
	final MusicPlayerService service;
	final ContentListener listener;
	
	RemoveContentListenerTask(MusicPlayerService service, ContentListener listener) {
		this.service = service;
		this.listener = listener;
	}

	@Override
	public void run() {
		service.controller.removeListener(listener);
	}
}
