package com.draratro.csx.storage.client.object;

/**
 * Status view of one object revision: ID, version, content and path.
 */
public interface ObjectRevisionInfo extends ObjectStatusView{

	/**
	 * Get ID of the object.
	 * @return
	 */
	Long getId();

	Long getVersion();

	ContentSource getContent();

	String getPath5();

}
