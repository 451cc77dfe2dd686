package com.draratro.walkman.media.player;

import android.util.Log;

/**
 * Log util for printing Log on debug/release build. It works as same as android.util.Log uses.
 */
/* package */class MediaLog<T> {
    /**
     * Not final, but nothing in this class ever sets it, so debug and debugf log nothing unless it
     * is changed here.
     */
    private static boolean LOCAL_LOGV = false;
    private final Class<T> mClazz;

    /**
     * @param clazz not nullable
     */
    public MediaLog(final Class<T> clazz) {
        mClazz = clazz;
    }

    /**
     * String.format throws when the format and the arguments don't match, so errorf and debugf can
     * throw instead of logging.
     */
    private void printLog(int priority, String tag, String format, Object... objects) {
        final String string = String.format(format, objects);
        Log.println(priority, tag, string);    }

    /**
     * If {@link #LOCAL_LOGV} is false this does nothing.
     *
     * @param msg
     */
    public void debug(final String msg) {
        if (LOCAL_LOGV) {
            Log.v(mClazz.getSimpleName(), msg);
        }
    }

    /**
     * If {@link #LOCAL_LOGV} is false this does nothing.
     * It prints w/ {@link android.util.Log.VERBOSE} level.
     *
     * @param format
     * @param objects
     */
    public void debugf(final String format, Object... objects) {
        if (LOCAL_LOGV) {
            printLog(Log.VERBOSE, mClazz.getSimpleName(), format, objects);
        }
    }

    /**
     * Prints error level log at logcat.
     *
     * @param msg
     */
    public void error(final String msg) {
        Log.e(mClazz.getSimpleName(), msg);
    }

    /**
     * Prints error level log at logcat.
     *
     * @param format
     * @param objects
     */
    public void errorf(final String format, Object... objects) {
        printLog(Log.ERROR, mClazz.getSimpleName(), format, objects);
    }

    /**
     * Prints the current stack trace.
     */
    public void printStackTrace() {
        // Prints to standard error, not through android.util.Log like the other methods.
        new Exception().printStackTrace();
    }

}
