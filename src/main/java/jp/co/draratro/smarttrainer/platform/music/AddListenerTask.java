/*
 * Runnable that adds a MusicListener to the service's playlist listener list, skipping null and
 * duplicates, then registers it with the player too.
 */
package jp.co.draratro.smarttrainer.platform.music;

class AddListenerTask implements Runnable {
	final MusicPlayerService service;
	final MusicListener listener;
	
	AddListenerTask(MusicPlayerService service, MusicListener listener) {
		this.service = service;
		this.listener = listener;
	}

	@Override
	public void run() {
		synchronized (service.playlistListeners) {
			if (listener != null && !service.playlistListeners.contains(listener))
				service.playlistListeners.add(listener);
		}
		service.player.addListener(listener);
	}
}
