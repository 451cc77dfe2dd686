package com.draratro.csx.sync.api;

import java.io.InputStream;

/**
 * Pumps one input stream on its own thread. The input is always closed when the run ends.
 */
public abstract class StreamPumpThread extends Thread {

	private org.apache.a.a.c.a_2 handler;
	private InputStream input;
	
	public StreamPumpThread(InputStream input, org.apache.a.a.c.a_2 handler) {
		this.input = input;
		this.handler = handler;
	}
	
	protected abstract void onError(Throwable e);
	
	@Override
	public void run() {
		try {
			org.apache.a.a.d.l output = new org.apache.a.a.d.l();
			org.apache.a.a.c.b pump = new org.apache.a.a.c.b(output);
			pump.a(handler);
			pump.a(input);
		} catch (Throwable e) {
			// A StreamException is an intentional abort and is not reported
			if (!(e instanceof StreamException)) {
				onError(e);
			}
		} finally {
			try {
				input.close();
			} catch (Throwable e) {
				// A failure while closing is reported too, even after an unreported abort.
				onError(e);
			}
		}
	}
}
