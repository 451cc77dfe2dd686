package jp.co.draratro.smarttrainer.platform.music;

class InitServiceTask implements Runnable {
	final MusicPlayerService service;
	
	InitServiceTask(MusicPlayerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// An existing player and speech engine are kept; the ContentLoader is replaced on every
		// run.
		if (service.player == null) {
			service.player = service.createPlayerBackend();
		}
		// The library takes in the media store's tracks here, on the service's thread, before
		// the first play.
		service.initPlayer();
		service.speechEngine = service.getSpeechEngine();
		service.controller = new ContentLoader(service.getApplicationContext());
		// Must run before any load, reset or listener call on the new controller.
		service.controller.start();
	}
}
