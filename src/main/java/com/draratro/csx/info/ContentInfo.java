/*
 * Pairs a payload of any type with a numeric type code that must be present and must be one of the
 * InfoType codes.
 */
package com.draratro.csx.info;

/**
 * To keep typeId and typeInfo
 */
public class ContentInfo<INFO_CLASS> {

    private Integer typeId = null;

    private INFO_CLASS info = null;


    public void setInfo(INFO_CLASS info) {
        this.info = info;
    }

    public INFO_CLASS getInfo() {
        return this.info;
    }

    @Constraint(required = true, valueType = InfoType.class)
    public Integer getTypeId() {
        return typeId;
    }

}
