package jp.co.draratro.smarttrainer.btrainer.running.data;

/**
 * Keeps its numeric value in the inherited measured value field and its encrypted text in the
 * encrypted text field.
 */
public class Measurement extends BaseSummary {
	public Measurement() {
		super();
	}

	public double getValue() {
	    return getMeasuredValue();
	}
	
	public void setValue(double value) {
	    setMeasuredValue(value);
    }
	
	public void setEncryptedValue(String encryptedValue) {
	    setEncryptedText(encryptedValue);
	}
	
}
