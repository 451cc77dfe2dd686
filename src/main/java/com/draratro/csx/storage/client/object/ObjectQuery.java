package com.draratro.csx.storage.client.object;

/**
 * Query over stored objects by ID, parent ID or path; each setter returns this query.
 */
public interface ObjectQuery extends ObjectOptions{

	/**
	 * Set ID of next query.
	 * @param id
	 * @return query itself.
	 */
	ObjectQuery withId(Long id);

	/**
	 * Set parent ID of next query.
	 * @param id Parent ID to set.
	 * @return this query instance.
	 */
	ObjectQuery withParentId(Long id);

	/**
	 * set path to query.
	 * @param path
	 * @return this query instance.
	 */
	ObjectQuery withPath2(String path);

	/**
	 * Writer object to present result stream.
	 * @return result writer.
	 */
	ObjectWriter getWriter();

}
