package com.draratro.csx.info.typed;

import com.draratro.csx.info.ContentInfo;
import com.draratro.csx.info.InfoType;

/**
 * Content info with the type fixed to WORKOUT.
 */
public class WorkoutInfo<INFO_CLASS> extends ContentInfo<INFO_CLASS> {

	/**
	 * Ignores the inherited typeId and always returns 1006, the WORKOUT code.
	 */
	@Override
	public Integer getTypeId() {
		return InfoType.WORKOUT.getValue();
	}
}
