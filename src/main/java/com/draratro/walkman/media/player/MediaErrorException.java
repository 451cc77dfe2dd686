/*
 * Checked exception that carries a numeric player error code, which both constructors also place
 * in the message.
 */
package com.draratro.walkman.media.player;

public class MediaErrorException extends Exception {
    private final int mErrorCode;

    public MediaErrorException(final int errorCode) {
        super("ErrorCode is " + errorCode);
        mErrorCode = errorCode;
    }

    public MediaErrorException(final int errorCode, final String message) {
        // For example, code 7 with message x produces "ErrorCode is 7 message : x".
        super("ErrorCode is " + errorCode + " message : " + message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
