/*
 * Supplies the '$PSNYMMP' tag that MmpSentence requires in field zero.
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

public enum MmpType implements TypeTag {
    PSNYMMP;

    @Override
    public String getTag() {
        return "$" + name();
    }
}
