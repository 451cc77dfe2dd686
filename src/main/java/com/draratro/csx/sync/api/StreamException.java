package com.draratro.csx.sync.api;

/**
 * Thrown to abort a pump; StreamPumpThread does not pass it to onError.
 */
public class StreamException extends org.apache.a.a.a_2 {
	
	public StreamException(Throwable e) {
		super(e);
	}
}
