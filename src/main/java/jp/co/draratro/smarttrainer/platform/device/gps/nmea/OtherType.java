/*
 * Supplies the '$OTHERS' tag for the catch-all sentence type.
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

public enum OtherType implements TypeTag {
    OTHERS;

    @Override
    public String getTag() {
        return "$" + name();
    }
}
