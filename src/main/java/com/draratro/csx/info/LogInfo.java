/*
 * Carries the log format version, which must be one to eight digits or dots.
 */
package com.draratro.csx.info;

/**
 * LogInfo to specify format
 */

public class LogInfo {
    private String logVersion = null;

    @Constraint(required = true, pattern = "^[0-9.]{1,8}$")
    public String getLogVersion() {
        return logVersion;
    }

}
