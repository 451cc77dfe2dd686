/*
 * Holds a double value with a timestamp, read from and written to a JSON string with the keys
 * "value" and "timeStamp". It has only the no-argument constructor, so values come from the
 * setters or from fromJson.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

public class TimedValue {

    private long timeStamp;

    private double value;

    /**
     * Missing keys leave the field at 0, so {"timeStamp":100} yields value 0.0; the result is
     * never null.
     */
    public static TimedValue fromJson(String json) {

        TimedValue retVal = null;

        JsonKeyValueStore jsonStore = new JsonKeyValueStore(json);

        retVal = new TimedValue();

        if (jsonStore.has("timeStamp")) {
            retVal.setTimeStamp(jsonStore.getLong("timeStamp"));
        }

        if (jsonStore.has("value")) {
            retVal.setValue(jsonStore.getDouble("value"));
        }

        return retVal;
    }

    public TimedValue() {
        super();
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String toJson() {

        JsonKeyValueStore jsonStore = new JsonKeyValueStore();

        jsonStore.putDouble("value", getValue());
        jsonStore.putLong("timeStamp", getTimeStamp());

        return jsonStore.toString();
    }

}
