package com.draratro.csx.storage.client.object;

/**
 * Query over stored objects by ID, parent ID or session ID; each setter returns this query.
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
	 * set session ID to query.
	 * @param sessionId
	 * @return this query instance.
	 */
	ObjectQuery withSessionId(String sessionId);

	/**
	 * Writer object to present result stream.
	 * @return result writer.
	 */
	ObjectWriter getWriter();

}
