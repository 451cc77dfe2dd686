package com.draratro.csx.enclave.client.consolelog;

import android.util.Log;

/**
 * Implementation of LogWriter that is powered by android.util.Log
 * 
 */
public class AndroidLogWriter implements LogWriter {

    /**
     * Creates the message that is sent to android.util.Log.
     */
    private String toMessage(String message) {
        // Concatenating with an empty string turns a null message into the text "null", so
        // android.util.Log always receives a non-null message string.
        return "" + message;
    }

    /* (non-Javadoc)
     * @see com.draratro.csx.enclave.client.consolelog.LogWriter#debug(java.lang.String, java.lang.String)
     */
    @Override
    public void debug(String tag, String message) {
        Log.d(tag, toMessage(message));
    }

    /* (non-Javadoc)
     * @see com.draratro.csx.enclave.client.consolelog.LogWriter#info(java.lang.String, java.lang.String)
     */
    @Override
    public void info(String tag, String message) {
        Log.i(tag, toMessage(message));
    }

    /* (non-Javadoc)
     * @see com.draratro.csx.enclave.client.consolelog.LogWriter#error(java.lang.String, java.lang.String)
     */
    @Override
    public void error(String tag, String message) {
        Log.e(tag, toMessage(message));
    }
}
