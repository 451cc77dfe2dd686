package com.draratro.csx.enclave.client.consolelog;

/**
 * Definition of the log levels
 * 
 */
public enum LogLevel {
    /** Outputs all log */
    VERBOSE,
    /** Outputs debug, information, warning, error */
    DEBUG,
    /** Outputs information, warning, error */
    INFO,
    /** Outputs warning, error */
    WARN,
    /** Outputs error */
    ERROR,
    /**
     * Highest level. The order of the constants sets what isLoggable lets through.
     */
    ASSERT,
}
