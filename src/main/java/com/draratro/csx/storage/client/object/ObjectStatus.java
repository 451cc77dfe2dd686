package com.draratro.csx.storage.client.object;

/**
 * Sync sends delete when the deleted flag is set, create when size is zero, else update.
 */
public interface ObjectStatus {

	boolean isDeleted();

	long getSize();

	String getPath();

}
