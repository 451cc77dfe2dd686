/*
 * Runs a mime4j MimeStreamParser over an input stream on its own thread and feeds parse events to
 * the given ContentHandler. Subclasses receive failures through onError, which is called on this
 * thread.
 */
package com.draratro.csx.sync.api;

import java.io.InputStream;

import org.apache.james.mime4j.parser.ContentHandler;
import org.apache.james.mime4j.parser.MimeStreamParser;
import org.apache.james.mime4j.stream.MimeConfig;

public abstract class StreamPumpThread extends Thread {

	private ContentHandler handler;
	private InputStream input;
	
	public StreamPumpThread(InputStream input, ContentHandler handler) {
		this.input = input;
		this.handler = handler;
	}
	
	protected abstract void onError(Throwable e);
	
	@Override
	public void run() {
		try {
			MimeConfig config = MimeConfig.DEFAULT;
			MimeStreamParser parser = new MimeStreamParser(config);
			parser.setContentHandler(handler);
			parser.parse(input);
		} catch (Throwable e) {
			// A StreamException is an intentional abort and is not reported
			if (!(e instanceof StreamException)) {
				onError(e);
			}
		} finally {
			try {
				// Closing runs after success, failure or abort. A failed close is also reported,
				// so one run can call onError twice.
				input.close();
			} catch (Throwable e) {
				onError(e);
			}
		}
	}
}
