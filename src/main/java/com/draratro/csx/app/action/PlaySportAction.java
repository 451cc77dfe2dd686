/*
 * Log record for a play-sport action whose action payload is an EventInfo with a required event
 * name.
 */
package com.draratro.csx.app.action;

import com.draratro.csx.info.ContentInfo;
import com.draratro.csx.info.EventType;
import com.draratro.csx.app.action.event.EventInfo;

/**
 * アクション種別が PLAY_SPORT の場合に使用するクラスです。
 * @see com.draratro.csx.info.EventType
 */
public class PlaySportAction extends
		ContentAction<EventInfo, ContentInfo<?>> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer getActionTypeId() {
		// Returns the PLAY_SPORT constant, not a stored value.
		return EventType.PLAY_SPORT.getValue();
	}

}
