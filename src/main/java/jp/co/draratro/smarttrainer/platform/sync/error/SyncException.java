package jp.co.draratro.smarttrainer.platform.sync.error;

import jp.co.draratro.smarttrainer.platform.sync.SyncError;

/**
 * This class is an Exception class for sync error with error code.
 */
public class SyncException extends Exception {
    /**
     * Controller methods return this error when the exception is the cause of a failed request.
     */
    private SyncError error;

    /**
     * constructor
     * @param error error code
     */
    public SyncException(SyncError error) {
        // Stored as given with no null check; getError() returns it unchanged.
        this.error = error;
    }

    /**
     * get error code.
     * @return error code
     */
    public SyncError getError() {
        return error;
    }
}
