package com.draratro.csx.storage.client.object;

/**
 * Upload options chosen by parent ID, path or ID; each setter returns this builder.
 */
public interface ObjectUploadBuilder extends ObjectOptions {

	/**
	 * Set parent ID.
	 * @param parentId Parent ID to set.
	 * @return this upload object itself.
	 */
	ObjectUploadBuilder withParentId(Long parentId);

	/**
	 * @param path
	 * @return this upload object itself.
	 */
	ObjectUploadBuilder withPath3(String path);

	/**
	 * Set the ID.
	 * @param id
	 * @return this upload object itself.
	 */
	ObjectUploadBuilder withId(Long id);

	/**
	 * Output source of the upload, separate from the named body writer.
	 */
	OutputStreamSource getSource();

	/**
	 * @return Body writer
	 */
	ObjectWriter getWriter();

	/**
	 * Set filename
	 * @param name
	 * @return this upload object itself.
	 */
	ObjectUploadBuilder withName(String name);

}
