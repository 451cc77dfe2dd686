package com.draratro.csx.info.typed;

import com.draratro.csx.info.ContentInfo;
import com.draratro.csx.info.InfoType;

/**
 * Content info with the type fixed to SETTING.
 */
public class SettingInfo<INFO_CLASS> extends ContentInfo<INFO_CLASS> {

    /**
     * Ignores the inherited typeId and always returns 1004, the SETTING code.
     */
    @Override
    public Integer getTypeId() {
        return InfoType.SETTING.getValue();
    }
}
