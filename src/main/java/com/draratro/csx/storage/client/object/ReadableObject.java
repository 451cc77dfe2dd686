package com.draratro.csx.storage.client.object;

/**
 * This interface provide name of readable object
 *
 */
public interface ReadableObject extends ContentSource{

	/**
	 * Name of the object whose content this source provides.
	 */
	String getName();
}
