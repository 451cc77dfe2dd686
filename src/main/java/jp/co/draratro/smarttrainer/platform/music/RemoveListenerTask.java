/*
 * Runnable that removes a MusicListener from the service's playlist listener list under its lock,
 * then from the player as well, undoing AddListenerTask.
 */
package jp.co.draratro.smarttrainer.platform.music;

class RemoveListenerTask implements Runnable {
	final MusicPlayerService service;
	final MusicListener listener;
	
	RemoveListenerTask(MusicPlayerService service, MusicListener listener) {
		this.service = service;
		this.listener = listener;
	}

	@Override
	public void run() {
		synchronized (service.playlistListeners) {
			if (listener != null && service.playlistListeners.contains(listener))
				service.playlistListeners.remove(listener);
		}
		service.player.removeListener(listener);
	}
}
