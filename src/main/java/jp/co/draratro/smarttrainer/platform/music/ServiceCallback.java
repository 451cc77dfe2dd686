/*
 * Once the speech playback queue empties, fades the player toward the service's target volume,
 * passing 1500 as the second fadeVolume argument.
 */
package jp.co.draratro.smarttrainer.platform.music;

import jp.co.draratro.smarttrainer.platform.music.speech.playback.QueueEmptyListener;

class ServiceCallback implements QueueEmptyListener {
	final MusicPlayerService service;

    ServiceCallback(MusicPlayerService service) {
        this.service = service;
    }
    
	@Override
	public void onQueueEmpty() {
		service.player.fadeVolume(service.targetVolume, 1500);
	}
}
