package com.draratro.csx.storage.client.object;

/**
 * Status view adding size, session ID, accrual time and a readable source.
 */
public interface ObjectMetadata extends ObjectStatusView{

	Long getSize();

	String getSessionId();

	Long getAccrualTime();

	ReadableObject getReadable();
}
