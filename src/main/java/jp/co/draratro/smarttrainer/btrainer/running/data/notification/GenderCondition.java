/*
 * Filters users by gender: parseJson reads an optional "gender" code and enables the condition
 * only when one is present, and matches compares it with the profile held by the UserContext.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gender condition.
 * 
 *
 */
public class GenderCondition extends TargetCondition {
	
    private int gender = -1;

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

    @Override
	public void parseJson(JSONObject jsonObj) throws JSONException {
		if (jsonObj.has("gender")) {
		    int gender = jsonObj.getInt("gender");
			// Only codes 1, 2 and 4 are accepted; any other value, such as 3, fails the parse with
			// a JSONException and leaves the condition disabled.
			if (gender == 1 || gender == 2 || gender == 4) {
				setGender(gender);
			} else {
			    throw new JSONException("Invalid param");
			}
		} else {
		    return;
		}
		setEnabled(true);
	}
	
    @Override
    public boolean matches(UserContext ctx) {
        boolean ret = true;
        if (isEnabled()) {
	        // A missing profile never matches an enabled condition.
	        if (ctx.getProfile() == null) {
	            ret = false;
	        } else {
	            int userGender = ctx.getProfile().getGender();
	            // condition value 4 matches the profile value 0
	            if (getGender() == 1 && userGender == 1
	                    || getGender() == 2 && userGender == 2
	                    || getGender() == 4 && userGender == 0) {
	            } else {
	                ret = false;
	            }
	        }
        }
        return ret;
    }
	
}
