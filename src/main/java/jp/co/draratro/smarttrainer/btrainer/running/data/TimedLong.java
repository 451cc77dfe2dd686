/*
 * Pairs a long value with a timestamp and round-trips it through a JSON string with the keys
 * "value" and "timeStamp".
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

import jp.co.draratro.smarttrainer.platform.store.json.JsonKeyValueStore;

public class TimedLong {

    private long value;

    private long timeStamp;

    /**
     * Always returns a new object, even when neither key is present. A missing key leaves that
     * field at 0, so {"value":5} gives timestamp 0 and value 5.
     */
    public static TimedLong fromJson(String json) {
        TimedLong timedLong = null;
        JsonKeyValueStore jsonStore = new JsonKeyValueStore(json);

        timedLong = new TimedLong();

        if (jsonStore.has("timeStamp")) {
            timedLong.setTimeStamp(jsonStore.getLong("timeStamp"));
        }

        if (jsonStore.has("value")) {
            timedLong.setValue(jsonStore.getLong("value"));
        }
        return timedLong;
    }

    public TimedLong() {
        super();
    }

    /**
     * The timestamp comes first in the parameter list, ahead of the value.
     */
    public TimedLong(long timeStamp, long value) {

        this.value = value;
        this.timeStamp = timeStamp;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String toJson() {
        JsonKeyValueStore retVal = new JsonKeyValueStore();

        retVal.putLong("value", getValue());
        retVal.putLong("timeStamp", getTimeStamp());

        return retVal.toString();
    }
}
