package com.draratro.csx.storage.client.object;

/**
 * Adjustable status: timeout in milliseconds, path and deleted flag.
 */
public interface ObjectOptions extends ObjectStatus{

	ObjectOptions withTimeout(long timeoutMillis);

	ObjectOptions withPath(String path);

	ObjectOptions withDeleted(boolean deleted);

}
