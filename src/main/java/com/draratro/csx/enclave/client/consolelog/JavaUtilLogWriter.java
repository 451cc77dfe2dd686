package com.draratro.csx.enclave.client.consolelog;

import java.util.logging.Logger;

/**
 * Implementation of LogWriter that is powered by java.util.logging
 * 
 */
public class JavaUtilLogWriter implements LogWriter {

    /** Name of the class */
    private static final String TAG           = JavaUtilLogWriter.class.getName();

    /** Logger that is powered by java.util.logging */
    private static final Logger logger        = Logger.getLogger(TAG);

    /**
     * Creates the message which is sent to java.util.logging.
     */
    private String format(String level, String tag, String message) {
        // For example, level "D", tag "Net" and message "hi" give "D/Net: hi". A null tag or
        // message appears as "null".
        return level + "/" + tag + ": " + message;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.draratro.csx.enclave.client.consolelog.LogWriter#debug(java.lang.String, java.lang.String)
     */
    @Override
    public void debug(String tag, String message) {
        // fine is below the default INFO threshold of java.util.logging, so debug output stays
        // hidden unless the logger level is lowered.
        logger.fine(format("D", tag, message));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.draratro.csx.enclave.client.consolelog.LogWriter#info(java.lang.String, java.lang.String)
     */
    @Override
    public void info(String tag, String message) {
        logger.info(format("I", tag, message));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.draratro.csx.enclave.client.consolelog.LogWriter#error(java.lang.String, java.lang.String)
     */
    @Override
    public void error(String tag, String message) {
        logger.severe(format("E", tag, message));
    }

}
