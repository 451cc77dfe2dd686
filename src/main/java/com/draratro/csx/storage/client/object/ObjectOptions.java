package com.draratro.csx.storage.client.object;

/**
 * Adjustable status: usn, path and deleted flag.
 */
public interface ObjectOptions extends ObjectStatus{

	ObjectOptions withUsn(long usn);

	ObjectOptions withPath(String path);

	ObjectOptions withDeleted(boolean deleted);

}
