package com.draratro.csx.storage.client.object;

/**
 * Sync sends delete when the deleted flag is set, create when the usn is zero, else update.
 */
public interface ObjectStatus {

	boolean isDeleted();

	long getUsn();

	String getPath();

}
