/*
 * Parses a $GPGGA sentence into UTC time, signed latitude and longitude in decimal degrees,
 * altitude, a scaled accuracy value and a fix flag. NmeaSentence splits the raw text on commas and
 * calls parseFields once the checksum has passed.
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class GgaSentence extends NmeaSentence {
    private String utcTime;
    private double latitude;
    private double longitude;
    private double altitude;
    private float accuracy;
    private boolean hasFix;

    public GgaSentence(String raw) {
        super(raw, NmeaType.GPGGA);
    }

    public String getUtcTime() {
        return this.utcTime;
    }

    @Override
    protected void parseFields(String[] packet) {
        // Altitude sits in field nine, so at least ten fields are required. A shorter sentence or
        // a mismatched tag stays invalid.
        if (packet[0].equals(getTag()) && packet.length > 9) {
            try {
                this.utcTime = packet[1];
                this.latitude = parseLatitude(packet[2], packet[3]);
                this.longitude = parseLongitude(packet[4], packet[5]);
                String buffer = packet[9];
                // Empty altitude and accuracy fields fall back to 0 instead of failing the parse.
                this.altitude = 0.0d;
                if (buffer != null && buffer.length() > 0) {
                    this.altitude = Double.parseDouble(buffer);
                }
                String buffer2 = packet[6];
                if (buffer2 != null && buffer2.length() > 0) {
                    // Any value but "0" sets hasFix true; an empty field leaves it unchanged.
                    this.hasFix = !buffer2.equalsIgnoreCase("0");
                }
                String buffer3 = packet[8];
                this.accuracy = 0.0f;
                if (buffer3 != null && buffer3.length() > 0) {
                    // Field eight, the horizontal dilution of precision in GGA, is multiplied by
                    // ten, so '1.2' gives an accuracy of 12.
                    this.accuracy = (float) (Double.parseDouble(buffer3) * 10.0d);
                }
                setValid(true);
            } catch (NumberFormatException e) {
                // A non-numeric coordinate, altitude or accuracy field lands here. Fields assigned
                // earlier keep their values, and the sentence stays invalid.
                Logger2.logException(e);
            }
        }
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public double getAltitude() {
        return this.altitude;
    }

    public float getAccuracy() {
        return this.accuracy;
    }

    public boolean hasFix() {
        return this.hasFix;
    }
}
