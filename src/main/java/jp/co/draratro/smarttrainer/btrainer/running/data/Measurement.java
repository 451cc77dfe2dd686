package jp.co.draratro.smarttrainer.btrainer.running.data;

/**
 * Keeps its numeric value in the inherited distance field and its string form in the name field.
 */
public class Measurement extends BaseSummary {
	public Measurement() {
		super();
	}

	public double getValue() {
	    return getDistance();
	}
	
	public void setValue(double value) {
	    setDistance(value);
    }
	
	public void setValueFromString(String value) {
	    setName(value);
	}
	
}
