package com.draratro.csx.info.typed;

import com.draratro.csx.info.ContentInfo;
import com.draratro.csx.info.InfoType;

/**
 * Content info with the type fixed to RUNNING.
 */
public class RunningInfo<INFO_CLASS> extends ContentInfo<INFO_CLASS> {

	/**
	 * Ignores the inherited typeId and always returns 1005, the RUNNING code.
	 */
	@Override
	public Integer getTypeId() {
		return InfoType.RUNNING.getValue();
	}
}
