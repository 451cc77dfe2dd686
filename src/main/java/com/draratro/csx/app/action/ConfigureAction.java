/*
 * Log record for a configure action, with device settings as service info and contents that wrap
 * setting info made of ID/result pairs.
 */
package com.draratro.csx.app.action;

import com.draratro.csx.info.EventType;
import com.draratro.csx.app.action.info.ResultInfo;
import com.draratro.csx.info.typed.SettingInfo;

/**
 * アクション種別が CONFIGURE の場合に使用するクラスです。
 * @see com.draratro.csx.info.EventType
 */
public class ConfigureAction extends
		ContentAction<Object, SettingInfo<ResultInfo>> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Integer getActionTypeId() {
		// Returns the CONFIGURE constant instead of a stored field.
		return EventType.CONFIGURE.getValue();
	}

}
