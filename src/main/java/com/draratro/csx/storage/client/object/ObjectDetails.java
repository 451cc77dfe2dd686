package com.draratro.csx.storage.client.object;

/**
 * Status view with content type, accrual time, media type, size and content of a file.
 */
public interface ObjectDetails extends ObjectStatusView{

	ContentSource getContent();

	String getContentType();

	Long getAccrualTime();

	String getMediaType();

	Long getSize();

	ReadableObject getReadable();
}
