package com.draratro.csx.storage.client.object;

/**
 * Session options: session type, start time and end time; each setter returns this builder.
 */
public interface ObjectDeleteBuilder extends ObjectOptions {

	/**
	 * @param sessionType
	 * @return this delete object itself.
	 */
	ObjectDeleteBuilder withSessionType(String sessionType);

	/**
	 * Set the end time of the session.
	 * @param endTime End time to set.
	 * @return this delete object itself.
	 */
	ObjectDeleteBuilder withEndTime(Long endTime);

	/**
	 * @param startTime
	 * @return this delete object itself.
	 */
	ObjectDeleteBuilder withStartTime(Long startTime);

	OutputStreamSource getSource();

}
