/*
 * Holds one instance of each of the eleven target filters and parses them all from the same
 * "target" object. Filters such as AgeTarget enable themselves only when their own key is present.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetList extends Condition2 {

    private List<TargetCondition> conditions = new ArrayList<>(Arrays.asList(
            new AgeTarget(),
            new AppVersionTarget(),
            new DeviceTarget(),
            new FirstLaunchTarget(),
            new FrequencyTarget(),
            new FirmwareVersionTarget(),
            new GenderCondition(),
            new OsVersionCondition(),
            new GpsTarget(),
            new DistanceLevelTarget(),
            new PaceLevelCondition()
    ));

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        // Without "target", no filter is parsed or enabled. The first filter that throws stops the
        // loop, and the rest stay unparsed.
        if (json.has("target")) {
            for (TargetCondition cond : conditions) {
                cond.parseJson(json.getJSONObject("target"));
            }
            setEnabled(true);
        }
    }

    public List<TargetCondition> getConditions() {
        return conditions;
    }
}
