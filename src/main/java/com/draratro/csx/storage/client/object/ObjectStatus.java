package com.draratro.csx.storage.client.object;

/**
 * Sync sends delete when readable, create when size is zero, else update.
 */
public interface ObjectStatus {

	boolean isReadable();

	long getSize();

	String getPath();

}
