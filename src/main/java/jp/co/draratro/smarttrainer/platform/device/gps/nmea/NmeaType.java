/*
 * Lists the NMEA sentence types; each tag is '$' followed by the constant's name.
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

public enum NmeaType implements TypeTag {
    GPGGA,
    GPRMC,
    GLRMC,
    QZRMC,
    GNRMC,
    PSRMC,
    GPVTG,
    GLVTG,
    QZVTG,
    GNVTG;

    @Override
    public String getTag() {
        return "$" + name();
    }
}
