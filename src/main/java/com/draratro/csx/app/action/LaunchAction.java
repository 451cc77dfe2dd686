/*
 * Log record for a launch action that accepts any action object and any content info type.
 */
package com.draratro.csx.app.action;

import com.draratro.csx.info.ContentInfo;
import com.draratro.csx.info.EventType;

/**
 * アクション種別が LAUNCH の場合に使用するクラスです。
 * @see com.draratro.csx.info.EventType
 */
public class LaunchAction extends ContentAction<Object, ContentInfo<?>> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer getActionTypeId() {
		// Returns the LAUNCH constant, not a stored value.
		return EventType.LAUNCH.getValue();
	}
}
