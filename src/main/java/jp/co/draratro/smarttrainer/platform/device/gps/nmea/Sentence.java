/*
 * Base for every checksummed sentence: it stores the raw text and its type, verifies the checksum
 * in the constructor, and only then calls the subclass's process, which sets valid after parsing.
 * Because process runs inside this constructor, subclass field initializers run afterwards. A
 * subclass field given an initializer would overwrite whatever process stored in it.
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

import java.nio.charset.Charset;

import jp.co.draratro.smarttrainer.platform.sensor.SensorReading;

public abstract class Sentence extends SensorReading {
    private final String raw;
    private final TypeTag type;
    private boolean valid;

    protected abstract void process();

    public Sentence(String raw, TypeTag type) {
        this.valid = false;
        this.raw = raw;
        this.type = type;
        this.valid = false;
        // process() is skipped when the checksum fails, leaving valid false; it marks the sentence
        // valid once it has parsed it.
        if (isChecksumValid()) {
            process();
        }
    }

    // XOR of the bytes between '$' and '*' must match the two hex digits after '*'
    private boolean isChecksumValid() {
        boolean checksumValid = false;
        // Requires a leading '$' and more than five characters, and uses the last '*'. '$A,B*12'
        // XORs the bytes of 'A,B' and compares the result with hex 12.
        if (!(this.raw == null || this.raw.length() <= 5 || this.raw.charAt(0) != '$')) {
            int asteriskIndex = this.raw.lastIndexOf('*');
            if (asteriskIndex > 1) {
                String checksumPart = this.raw.substring(1, asteriskIndex);
                if (!(checksumPart == null || checksumPart.length() <= 0)) {
                    int checksum = 0;
                    for (byte b : checksumPart.getBytes(Charset.forName("UTF-8"))) {
                        checksum ^= b;
                    }
                    // Only the two characters after '*' are read, so a trailing line ending is
                    // ignored. Fewer than two characters leaves the sentence invalid.
                    if (this.raw.length() >= asteriskIndex + 3) {
                        String checksumText = this.raw.substring(asteriskIndex + 1, asteriskIndex + 3);
                        try {
                            // Radix-16 parsing accepts either letter case, so '4a' and '4A' match
                            // the same checksum.
                            if (((byte) checksum) == Integer.valueOf(Integer.parseInt(checksumText, 16)).byteValue()) {
                                checksumValid = true;
                            }
                        } catch (NumberFormatException e) {
                            // a malformed checksum leaves the sentence invalid
                        }
                    }
                }
            }
        }
        return checksumValid;
    }

    public String getRaw() {
        return this.raw;
    }

    protected void setValid(boolean isValid) {
        this.valid = isValid;
    }

    public String getTag() {
        return this.type.getTag();
    }

    public boolean isValid() {
        return this.valid;
    }
}
