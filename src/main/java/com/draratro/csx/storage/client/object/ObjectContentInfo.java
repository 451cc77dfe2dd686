package com.draratro.csx.storage.client.object;

/**
 * Status view pairing a property key with a source of its content.
 */
public interface ObjectContentInfo extends ObjectStatusView{

	String getKey();

	/**
	 * Get source of object content.
	 * @return source of object content.
	 */
	ContentSource getContent();
}
