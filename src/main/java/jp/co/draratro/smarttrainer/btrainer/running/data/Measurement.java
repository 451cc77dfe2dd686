package jp.co.draratro.smarttrainer.btrainer.running.data;

/**
 * Keeps its numeric value in the inherited measured value field and its string form in the name field.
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
	
	public void setValueFromString(String value) {
	    setName(value);
	}
	
}
