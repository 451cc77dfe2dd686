package com.draratro.csx.storage.client.object;

/**
 * File options: size, media type, accrual time and content type; each setter returns this builder.
 */
public interface ObjectUploadBuilder extends ObjectOptions {

	/**
	 * Set the file size.
	 * @param size Size to set.
	 * @return this upload object itself.
	 */
	ObjectUploadBuilder withSize(Long size);

	/**
	 * @param mediaType
	 * @return this upload object itself.
	 */
	ObjectUploadBuilder withMediaType(String mediaType);

	/**
	 * Set the accrual time.
	 * @param accrualTime
	 * @return this upload object itself.
	 */
	ObjectUploadBuilder withAccrualTime(Long accrualTime);

	/**
	 * Output source of the upload, separate from the named body writer.
	 */
	OutputStreamSource getSource();

	/**
	 * @return Body writer
	 */
	ObjectWriter getWriter();

	/**
	 * Set content type
	 * @param contentType
	 * @return this upload object itself.
	 */
	ObjectUploadBuilder withContentType(String contentType);

}
