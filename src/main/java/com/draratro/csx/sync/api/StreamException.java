/*
 * A MimeException that wraps a cause; StreamPumpThread does not report it to onError.
 */
package com.draratro.csx.sync.api;

public class StreamException extends org.apache.james.mime4j.MimeException {
	
	public StreamException(Throwable e) {
		super(e);
	}
}
