package com.draratro.csx.storage.client.object;

/**
 * Property options; withKey sets the property key and returns this builder.
 */
public interface ObjectRenameBuilder extends ObjectOptions{

	/**
	 * Set the property key.
	 * @param key
	 * @return this rename object itself.
	 */
	ObjectRenameBuilder withKey(String key);

	OutputStreamSource getSource();
}
