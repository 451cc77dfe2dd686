/*
 * Log record for a view-screen action: ViewingInfo carries the current and previous screen IDs,
 * and contents wrap screen info of ID/name pairs.
 */
package com.draratro.csx.app.action;

import com.draratro.csx.info.EventType;
import com.draratro.csx.app.action.event.ViewingInfo;
import com.draratro.csx.app.action.info.IdNameInfo;
import com.draratro.csx.info.typed.ScreenInfo;

/**
 * アクション種別が VIEW_SCREEN の場合に使用するクラスです。
 * @see com.draratro.csx.info.EventType
 */
public class ViewScreenAction extends
		ContentAction<ViewingInfo, ScreenInfo<IdNameInfo>> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer getActionTypeId() {
		// Returns the VIEW_SCREEN constant, not a stored field.
		return EventType.VIEW_SCREEN.getValue();
	}

}
