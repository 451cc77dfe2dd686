/*
 * Supplies the '$PSNYEHR' tag that heart-rate sentences must begin with.
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

public enum EhrSentenceType implements TypeTag {
    PSNYEHR;

    @Override
    public String getTag() {
        return "$" + name();
    }
}
