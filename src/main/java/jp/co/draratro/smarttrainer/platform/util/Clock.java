package jp.co.draratro.smarttrainer.platform.util;

public class Clock {

    /**
     * get current time.
     *
     * @return current time in milliseconds since the epoch
     */
    public static long currentMillis() {
        // This is wall-clock time, so it jumps when the device clock is changed.
        return System.currentTimeMillis();
    }
}
