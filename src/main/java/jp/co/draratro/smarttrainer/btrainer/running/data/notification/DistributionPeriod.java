/*
 * Holds the begin and end values of a notification's distribution period, read from the required
 * "distribution" object. Both values must lie between 0 and Integer.MAX_VALUE.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.notification;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributionPeriod extends Condition2 {
    private long begin;
    private long end;

    public DistributionPeriod() {
        // -1 marks an unparsed period and fails isValid.
        begin = end = -1;
    }

    private boolean isValid() {
        return 0L <= getEnd() && getEnd() <= 2147483647L && 0L <= getBegin() && getBegin() <= 2147483647L;
    }

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        // Unlike the target filters, a missing "distribution" key throws here, because
        // getJSONObject fails instead of skipping.
        JSONObject json_distribution = json.getJSONObject("distribution");

        setBegin(json_distribution.getLong("begin"));
        setEnd(json_distribution.getLong("end"));
        if (!isValid()) {
            throw new JSONException("Invalid param");
        }
        setEnabled(true);
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
