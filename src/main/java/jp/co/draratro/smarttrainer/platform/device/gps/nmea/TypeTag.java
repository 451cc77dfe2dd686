/*
 * Supplies the tag string that a sentence's field zero is compared against.
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

public interface TypeTag {
    String getTag();
}
