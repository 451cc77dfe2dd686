package com.draratro.csx.storage.client.object;

/**
 * Output stream source which can be given a content type.
 *
 */
public interface ObjectWriter extends OutputStreamSource{

	/**
	 * Set content type of object.
	 * @param contentType Content type to set.
	 * @return this writer.
	 */
	ObjectWriter withContentType(String contentType);

}
