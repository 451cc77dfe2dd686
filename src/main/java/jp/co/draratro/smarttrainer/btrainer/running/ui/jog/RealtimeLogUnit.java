/*
 * A plain holder pairing a display name with an integer log type.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

public class RealtimeLogUnit {
    public String mName;
    public int mLogType;
}
