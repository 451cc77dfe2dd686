package com.draratro.csx.storage.client.object;

/**
 * Status view of one session: start time, end time, content and session type.
 */
public interface ObjectRevisionInfo extends ObjectStatusView{

	/**
	 * Get start time of the session.
	 * @return
	 */
	Long getStartTime();

	Long getEndTime();

	ContentSource getContent();

	String getSessionType();

}
