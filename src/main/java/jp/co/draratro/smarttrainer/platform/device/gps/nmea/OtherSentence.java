/*
 * Holds any sentence that no dedicated class parses. Once its checksum passes, the first comma
 * field, such as '$GPGSV', becomes what getTag returns; if the checksum fails, getTag returns
 * null.
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

public class OtherSentence extends Sentence {
    private String name;

    public OtherSentence(String raw) {
        super(raw, OtherType.OTHERS);
    }

    @Override
    protected void process() {
        if (getRaw() != null) {
            this.name = getRaw().split(",")[0];
            setValid(true);
        } else {
            this.name = "";
        }
    }

    @Override
    public int getValue() {
        return 22;
    }

    @Override
    public String getTag() {
        return this.name;
    }
}
