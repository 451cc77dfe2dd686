package com.draratro.csx.storage.client.object;

/**
 * Delete options chosen by path, parent ID or ID; each setter returns this builder.
 */
public interface ObjectDeleteBuilder extends ObjectOptions {

	/**
	 * @param path
	 * @return this delete object itself.
	 */
	ObjectDeleteBuilder withPath4(String path);

	/**
	 * Set parent ID of next query.
	 * @param parentId Parent ID to set.
	 * @return this delete object itself.
	 */
	ObjectDeleteBuilder withParentId(Long parentId);

	/**
	 * @param id
	 * @return this delete object itself.
	 */
	ObjectDeleteBuilder withId(Long id);

	OutputStreamSource getSource();

}
