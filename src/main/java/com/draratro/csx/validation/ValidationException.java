package com.draratro.csx.validation;

/**
 * This class is designed to report validation violations.
 */
public class ValidationException extends Exception {
    /**
     * Constructor of this class.
     *
     * @param message Error message.
     */
    public ValidationException(String message) {
        // Only the message is carried; no cause exception is attached.
        super(message);
    }
}
