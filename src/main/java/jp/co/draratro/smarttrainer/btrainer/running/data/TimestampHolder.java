/*
 * Base class for a mutable timestamp that subclasses read directly through the protected field.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data;

public class TimestampHolder {

    protected long timestamp;

    public TimestampHolder(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
