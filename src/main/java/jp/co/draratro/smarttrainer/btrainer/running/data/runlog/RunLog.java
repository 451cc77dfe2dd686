/*
 * A list of run log entries that also carries the device id and date the entries belong to, with
 * entries added through the usual list methods.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.runlog;

import java.util.ArrayList;

public class RunLog extends ArrayList<RunLogEntry> {

    private String deviceId;

    private String date;

    public RunLog(){super();};

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
