package com.draratro.csx.storage.client.object;

/**
 * This interface provide content type of readable object
 *
 */
public interface ReadableObject extends ContentSource{

	/**
	 * Content type of the object whose content this source provides.
	 */
	String getContentType();
}
