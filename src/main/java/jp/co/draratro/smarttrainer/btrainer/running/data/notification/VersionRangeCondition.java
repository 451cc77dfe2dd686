/*
 * Holds a lower and an upper bound as strings; parseJson asks the subclass's parseRange for a
 * two-element array and stores index 0 as lower and index 1 as upper.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Version range condition.
 * 
 *
 */
public abstract class VersionRangeCondition extends TargetCondition {
	
    private String lower;
    
    private String upper;
    
    public String getUpper() {
		return upper;
	}

	public void setUpper(String upper) {
		this.upper = upper;
	}
	
    @Override
	public void parseJson(JSONObject jsonObj) throws JSONException {
		// The element values stay unchecked here; subclasses validate them after calling this
		// method.
		JSONArray range = parseRange(jsonObj);
		setLower(range.getString(0));
		setUpper(range.getString(1));
	}
    
	abstract protected JSONArray parseRange(JSONObject jsonObj) throws JSONException;
	
	public String getLower() {
		return lower;
	}

	public void setLower(String lower) {
		this.lower = lower;
	}
	
}
