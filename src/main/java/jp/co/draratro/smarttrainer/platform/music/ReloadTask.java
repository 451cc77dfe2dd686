package jp.co.draratro.smarttrainer.platform.music;

import java.util.List;

class ReloadTask implements Runnable {
	final MusicPlayerService service;
	final List<MusicContent> list;
	
	ReloadTask(MusicPlayerService service, List<MusicContent> list) {
		this.service = service;
		this.list = list;
	}

	@Override
	public void run() {
		// resolve the jacket path of each content before preloading cover art
		
		for (MusicContent content : list) {
			content.setJacketPath(service.player.getUri(content));
		}
		
		// Reset comes first so pending loads are cancelled and loadedCount restarts at 0 before
		// new cover-art requests are queued.
		service.controller.reset();
		service.controller.preloadAll(list);	
	}
	
}
