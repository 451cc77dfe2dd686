/*
 * Parses a checksummed PSNYEHR sentence into a time, an interval, a heart-rate text, a contact
 * flag, three integer readings and a score. Sentence's constructor calls process only after the
 * checksum passes, and process sets valid only after every numeric field parses.
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class EhrSentence extends Sentence {
    private String heartRateText;
    private int intervalMs;
    private int xValue;
    private int yValue;
    private int zValue;
    private double score;
    private String time;
    private int flag;

    public EhrSentence(String raw) {
        super(raw, EhrSentenceType.PSNYEHR);
    }

    /**
     * Parses the stored text on every call. Null or non-numeric text is logged and yields 0.
     */
    public int getHeartRate() {
        int result = 0;
        try {
            result = Integer.parseInt(this.heartRateText);
        } catch (NumberFormatException e) {
            Logger2.logException(e);
        }
        return result;
    }

    public String getHeartRateText() {
        return this.heartRateText;
    }

    public int getIntervalMs() {
        return this.intervalMs;
    }

    /**
     * Contact is reported only when the flag field parsed as 0.
     */
    public boolean hasContact() {
        return this.flag == 0;
    }

    public int getXValue() {
        return this.xValue;
    }

    public int getYValue() {
        return this.yValue;
    }

    @Override
    public void process() {
        String buffer = getRaw();
        if (buffer != null) {
            // Turning '*' into ',' splits the checksum off as its own field.
            // '$PSNYEHR,t,5,72,0,1,2,3,0.5*hh' yields nine data fields plus the checksum. Fewer
            // than nine fields, or a different tag, returns early and leaves the sentence invalid.
            String[] packet = buffer.replace('*', ',').split(",");
            if (!packet[0].equals(getTag()) || packet.length <= 8) {
                return;
            }
            try {
                this.time = packet[1];
                // The second field is in seconds and is scaled to milliseconds, so 5 becomes 5000.
                this.intervalMs = Integer.parseInt(packet[2]) * 1000;
                this.heartRateText = packet[3];
                this.flag = Integer.parseInt(packet[4]);
                this.xValue = Integer.parseInt(packet[5]);
                this.yValue = Integer.parseInt(packet[6]);
                this.zValue = Integer.parseInt(packet[7]);
                this.score = Double.parseDouble(packet[8]);
                setValid(true);
            } catch (NumberFormatException e) {
                Logger2.logException(e);
            }
        }
    }

    @Override
    public int getValue() {
        return 20;
    }

    public double getScore() {
        return this.score;
    }
}
