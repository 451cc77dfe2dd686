/*
 * Presents BaseSummary's measured value as a height, passed through unconverted, and hands an
 * encrypted height string to the base's encrypted-text setter.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

public class LapEntry extends BaseSummary {
    public double getHeight() {
        return super.getMeasuredValue();
    }

    public void setHeight(final double value) {
        super.setMeasuredValue(value);
    }

    public void setEncryptedHeight(final String encryptedHeight) {
        super.setEncryptedText(encryptedHeight);
    }
}
