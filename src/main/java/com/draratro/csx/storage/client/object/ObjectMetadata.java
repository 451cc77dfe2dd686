package com.draratro.csx.storage.client.object;

/**
 * Status view adding modification time, path, size and a readable source.
 */
public interface ObjectMetadata extends ObjectStatusView{

	Long getModifiedTime();

	String getPath2();

	Long getSize2();

	ReadableObject getReadable();
}
