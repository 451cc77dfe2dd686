package com.draratro.csx.storage.client.object;

/**
 * Rename options; withName sets the target filename and returns this builder.
 */
public interface ObjectRenameBuilder extends ObjectOptions{

	/**
	 * Set a target filename.
	 * @param name
	 * @return this rename object itself.
	 */
	ObjectRenameBuilder withName(String name);

	OutputStreamSource getSource();
}
