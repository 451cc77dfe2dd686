/*
 * Pairs a formatted value string with its unit string. The fields are public, so direct reads
 * match the getters.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.share;

public class ShareValueStrings {
    public String mStrValue;
    public String mStrUnit;

    public ShareValueStrings( String value, String unit ) {
        mStrValue = value;
        mStrUnit = unit;
    }

    public String getValueString() {
        return mStrValue;
    }

    public String getUnitString() {
        return mStrUnit;
    }
}
