package com.draratro.csx.info.typed;

import com.draratro.csx.info.ContentInfo;
import com.draratro.csx.info.InfoType;

/**
 * Content info with the type fixed to SCREEN.
 */
public class ScreenInfo<INFO_CLASS> extends ContentInfo<INFO_CLASS> {

    /**
     * Ignores the inherited typeId and always returns 1003, the SCREEN code.
     */
    @Override
    public Integer getTypeId() {
        return InfoType.SCREEN.getValue();
    }
}
