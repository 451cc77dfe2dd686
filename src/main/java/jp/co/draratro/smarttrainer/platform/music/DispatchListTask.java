/*
 * Runnable that hands a list of streams to the service's speech engine, doing nothing when no
 * speech engine is set.
 */
package jp.co.draratro.smarttrainer.platform.music;

import java.util.List;

class DispatchListTask implements Runnable {
final MusicPlayerService service;
final List streams;

DispatchListTask(MusicPlayerService service, List streams) {
	this.service = service;
	this.streams = streams;
}

@Override
public void run() {
	if (service.speechEngine != null)
		service.speechEngine.dispatch(streams);
}
}
