package jp.co.draratro.smarttrainer.platform.music;

class CommitContentTask implements Runnable {
	final MusicPlayerService service;
	final MusicContent content;
	
	CommitContentTask(MusicPlayerService service, MusicContent content) {
		this.service = service;
		this.content = content;
	}
	
	@Override
	public void run() {
		service.player.start();
		
		// Runs after start; loadCover submits the same task as load().
		service.controller.loadCover(content);
	}
}
