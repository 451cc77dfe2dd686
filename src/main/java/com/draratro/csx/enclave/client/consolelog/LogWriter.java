package com.draratro.csx.enclave.client.consolelog;

/**
 * Declaration of simple logger
 * 
 */
public interface LogWriter {

    /**
     * Writes a message that is related to debug.
     * 
     * @param tag Identification of the message source
     */
    void debug(String tag, String message);

    /**
     * Writes a message that is related to information.
     * 
     * @param tag Identification of the message source
     */
    void info(String tag, String message);

    /**
     * Writes a message which is related to error.
     * 
     * @param tag Identification of the message source
     */
    void error(String tag, String message);
}
