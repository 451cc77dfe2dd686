/*
 * Sentence prefixes; getTag prepends "$" to the constant name, giving "$PSNYWOL".
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

public enum WorkoutPrefix implements TypeTag {
    PSNYWOL;

    @Override
    public String getTag() {
        return "$" + name();
    }
}
