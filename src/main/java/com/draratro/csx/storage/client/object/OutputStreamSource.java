package com.draratro.csx.storage.client.object;

import java.io.OutputStream;

/**
 * This interface specifies one stream, providing OutputStream
 *
 */
public interface OutputStreamSource {

	/**
	 * Open output stream.
	 * @return the writable stream.
	 */
	OutputStream openOutput();
}
