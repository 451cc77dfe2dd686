package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the conditions parsed from JSON.
 * 
 *
 */
public abstract class Condition2 {
    
    /**
     * Whether the condition is used for matching.
     */
    private boolean enabled = false;
    
    /**
     * Parse json.
     * @param jsonObj JSON object
     */
    public abstract void parseJson(JSONObject jsonObj) throws JSONException;

    /**
     * Set whether the condition is used for matching.
     * @param enabled whether the condition is used for matching
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Get whether the condition is used for matching.
     * @return whether the condition is used for matching
     */
    public boolean isEnabled() {
        return enabled;
    }

}
