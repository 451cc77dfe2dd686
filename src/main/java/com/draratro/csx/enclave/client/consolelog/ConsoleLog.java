package com.draratro.csx.enclave.client.consolelog;

/**
 * Simple logger
 * 
 * - Outputs log according to log level
 * - Puts a tag in each log
 * - Uses android.util.Log when available, java.util.logging otherwise
 * 
 */
public class ConsoleLog {

    /** Name of the class */
    private static final String TAG      = ConsoleLog.class.getSimpleName();

    /** Logger which outputs message */
    private static LogWriter    writer   = null;

    /** Logging level*/
    private static LogLevel     minLevel = null;

    static {
        // Android is detected by loading android.util.Log. Off Android the class is missing, and
        // java.util.logging is used instead.
        try {
            Class.forName("android.util.Log");
            writer = new AndroidLogWriter();
        } catch (ClassNotFoundException e) {
            writer = new JavaUtilLogWriter();
            writer.info(TAG, "android.util.Log not found");
        }
        // The default threshold is WARN, so debug() writes nothing and error() writes.
        minLevel = LogLevel.WARN;
    }

    /**
     * Outputs a message related to debug
     * 
     * @param tag Identification of the message source
     */
    public static void debug(String tag, String message) {
        if (isLoggable(LogLevel.DEBUG)) {
            writer.debug(tag, message);
        }
    }

    /**
     * Returns if the log level is at or above the minimum log level.
     * 
     * @param level Target log level
     * @return true:output log, false:do not output log
     */
    public static boolean isLoggable(LogLevel level) {
        // Compares enum declaration order. With minLevel WARN, ERROR and ASSERT pass and DEBUG
        // fails.
        return minLevel.compareTo(level) <= 0;
    }

    /**
     * Outputs a message related to error.
     */
    public static void error(String tag, String message) {
        if (isLoggable(LogLevel.ERROR)) {
            writer.error(tag, message);
        }
    }
}
