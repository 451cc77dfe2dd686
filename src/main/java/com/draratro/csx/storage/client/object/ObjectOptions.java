package com.draratro.csx.storage.client.object;

/**
 * Adjustable status: timeout in milliseconds, path and readable flag.
 */
public interface ObjectOptions extends ObjectStatus{

	ObjectOptions withTimeout(long timeoutMillis);

	ObjectOptions withPath(String path);

	ObjectOptions withReadable(boolean b);

}
