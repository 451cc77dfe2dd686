package com.draratro.csx.storage.client.object;

/**
 * Status view pairing an object path with a source of its content.
 */
public interface ObjectContentInfo extends ObjectStatusView{

	String getPath4();

	/**
	 * Get source of object content.
	 * @return source of object content.
	 */
	ContentSource getContent();
}
