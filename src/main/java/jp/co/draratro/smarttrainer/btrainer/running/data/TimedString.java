/*
 * Pairs a string value with a timestamp and converts it to and from a JSON string under the keys
 * "value" and "timeStamp".
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

public class TimedString {

    private long timeStamp;

    private String value;

    /**
     * A new object is returned whatever keys are present. Without "value" the value stays null,
     * and without "timeStamp" the timestamp stays 0.
     */
    public static TimedString fromJson(String json) {

        TimedString retVal = null;

        JsonKeyValueStore jsonStore = new JsonKeyValueStore(json);

        retVal = new TimedString();

        if (jsonStore.has("timeStamp")) {
            retVal.setTimeStamp(jsonStore.getLong("timeStamp"));
        }

        if (jsonStore.has("value")) {
            retVal.setValue(jsonStore.getString("value"));
        }

        return retVal;
    }

    public TimedString() {
        super();
    }

    public TimedString(long timeStamp, String value) {

        this.value = value;
        this.timeStamp = timeStamp;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Writes both keys on every call, using the same key names that fromJson looks for.
     */
    public String toJson() {

        JsonKeyValueStore jsonStore = new JsonKeyValueStore();

        jsonStore.putString("value", getValue());
        jsonStore.putLong("timeStamp", getTimeStamp());

        return jsonStore.toString();
    }
}
