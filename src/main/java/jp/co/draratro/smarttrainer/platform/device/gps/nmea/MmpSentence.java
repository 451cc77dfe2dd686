/*
 * Parses a PSNYMMP sentence into a number, section, group, title, mode and data string. In
 * 'play-c' mode it also moves a trailing 'bpm_' entry out of the data and into the tempo. process
 * runs from Sentence's constructor after the checksum passes, and it sets valid once every integer
 * field parses.
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class MmpSentence extends Sentence {
    private String data;
    private int group;
    private String mode;
    private int number;
    private int section;
    private int tempo;
    private String title;

    public MmpSentence(String raw) {
        super(raw, MmpType.PSNYMMP);
    }

    public int getNumber() {
        return this.number;
    }

    public String getMode() {
        return this.mode;
    }

    public String getData() {
        return this.data;
    }

    public int getTempo() {
        return this.tempo;
    }

    @Override
    protected void process() {
        String tempData;
        String buffer = getRaw();
        if (buffer != null) {
            // Splits on commas only, so the checksum stays attached to the last field. At least
            // seven fields are required.
            String[] packet = buffer.split(",");
            if (!packet[0].equals(getTag()) || packet.length <= 6) {
                return;
            }
            try {
                this.number = Integer.parseInt(packet[1]);
                this.section = Integer.parseInt(packet[2]);
                this.group = Integer.parseInt(packet[3]);
                this.title = packet[4];
                this.mode = packet[5];
                this.tempo = 0;
                // With more than seven fields, fields six onward are rejoined with a comma after
                // each one, so commas inside the data survive.
                if (packet.length > 7) {
                    tempData = "";
                    for (int i = 6; i < packet.length; i++) {
                        tempData = tempData + packet[i] + ",";
                    }
                } else {
                    tempData = packet[6];
                }
                // Cutting at the last '*' removes both the checksum and the trailing comma.
                // '$PSNYMMP,1,2,3,T,play-c,a,b,bpm_120*hh' gives data 'a,b,bpm_120', and then
                // tempo 120 with data 'a,b'.
                int index = tempData.lastIndexOf('*');
                // If '*' is missing or comes first, data is not assigned and tempo stays 0.
                if (index > 0) {
                    this.data = tempData.substring(0, index);
                    if (this.mode.equals("play-c")) {
                        String[] csvColumn = this.data.split(",");
                        // A 'bpm_' entry that stands alone is left in the data, because at least
                        // two entries are required.
                        if (csvColumn.length >= 2) {
                            String buffer2 = csvColumn[csvColumn.length - 1];
                            if (buffer2.startsWith("bpm_")) {
                                this.tempo = Integer.parseInt(buffer2.substring("bpm_".length()));
                                this.data = this.data.substring(0, this.data.lastIndexOf(","));
                            }
                        }
                    }
                }
                setValid(true);
            } catch (NumberFormatException e) {
                Logger2.logException(e);
            }
        }
    }

    @Override
    public int getValue() {
        return 11;
    }
}
