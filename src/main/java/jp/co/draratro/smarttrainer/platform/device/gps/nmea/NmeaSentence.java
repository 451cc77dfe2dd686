/*
 * Base for comma-separated NMEA position sentences. process splits the raw text on commas and
 * hands the fields to the subclass's parseFields, which uses the shared helpers to turn ddmm.mmmm
 * text plus a hemisphere letter into signed decimal degrees.
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

public abstract class NmeaSentence extends Sentence {
    protected abstract void parseFields(String[] fields);

    public NmeaSentence(String raw, NmeaType type) {
        super(raw, type);
    }

    // Converts a ddmm.mmmm value into decimal degrees
    private double toDegrees(double unit) {
        // The integer part holds degrees and whole minutes, and the fraction holds the minute
        // fraction. For example, 3539.5 gives 35 + (39 + 0.5) / 60 = 35.6583.
        int whole = (int) unit;
        int degrees = whole / 100;
        return ((double) degrees) + (((((double) (whole - (degrees * 100))) + (unit - ((double) whole))) / 60.0d));
    }

    protected double parseLatitude(String latitudeText, String latitudeDir) {
        double latitude = 0.0d;
        // Empty or null text yields 0 degrees. A missing hemisphere counts as north, and only 'S',
        // in either case, negates the value.
        if (latitudeText != null && latitudeText.length() > 0) {
            latitude = Double.valueOf(latitudeText).doubleValue();
        }
        double latitude2 = toDegrees(latitude);
        if (latitudeDir == null) {
            latitudeDir = "N";
        }
        return latitudeDir.equalsIgnoreCase("S") ? -1.0d * latitude2 : latitude2;
    }

    protected double parseLongitude(String longitudeText, String longitudeDir) {
        double longitude = 0.0d;
        // The same rules apply to longitude: a missing hemisphere counts as east, and only 'W'
        // negates.
        if (longitudeText != null && longitudeText.length() > 0) {
            longitude = Double.valueOf(longitudeText).doubleValue();
        }
        double longitude2 = toDegrees(longitude);
        if (longitudeDir == null) {
            longitudeDir = "E";
        }
        return longitudeDir.equalsIgnoreCase("W") ? -1.0d * longitude2 : longitude2;
    }

    @Override
    public void process() {
        String buffer = getRaw();
        if (buffer != null) {
            parseFields(buffer.split(","));
        }
    }

    @Override
    public int getValue() {
        return 21;
    }
}
