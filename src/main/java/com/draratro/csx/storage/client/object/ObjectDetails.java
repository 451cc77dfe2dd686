package com.draratro.csx.storage.client.object;

/**
 * Status view with name, size, path, version and content of an object.
 */
public interface ObjectDetails extends ObjectStatusView{

	ContentSource getContent();

	String getName();

	Long getSize3();

	String getPath3();

	Long getVersion();

	ReadableObject getReadable();
}
