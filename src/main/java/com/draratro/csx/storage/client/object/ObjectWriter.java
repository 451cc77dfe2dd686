package com.draratro.csx.storage.client.object;

/**
 * Output stream source which can be given a name.
 *
 */
public interface ObjectWriter extends OutputStreamSource{

	/**
	 * Set name of object.
	 * @param name Object name to set.
	 * @return this writer.
	 */
	ObjectWriter withName(String name);

}
