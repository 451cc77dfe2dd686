/*
 * Lists the app-level outcomes of a sync or upload job and maps platform SyncError codes onto
 * them.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import jp.co.draratro.smarttrainer.platform.sync.SyncError;

public enum SyncResult {
    USER_DELETING,
    NETWORK_ERROR,
    SERVER_ERROR,
    NOT_AUTHENTICATED,
    SESSION_EXPIRE,
    UNEXPECTED,
    UPDATE_NOT_NEEDED,
    NOT_INITIALIZED,
    CANCELED,
    OK,
    USER_DELETED,
    FULL_STORAGE,
    OBJECT_VERSION_MISMATCH,
    SERVICE_UNDER_MAINTENANCE,
    DATA_NOT_FOUND;

    /**
     * Several platform errors collapse into one result. Parameter, file, memory and unimplemented
     * errors become UNEXPECTED, a server certificate error counts as NETWORK_ERROR, and an
     * unavailable service becomes SERVER_ERROR.
     */
    public static SyncResult fromResultCode(SyncError err) {
        SyncResult result;
        switch (err) {
            case CANCELED:
                result = CANCELED;
                break;
            case ERR_SERVICE_UNDER_MAINTENANCE:
                result = SERVICE_UNDER_MAINTENANCE;
                break;
            case ERR_SERVICE_UNAVAILABLE:
                result = SERVER_ERROR;
                break;
            case ERR_NOT_INITIALIZED:
            case ERR_INVALID_PARAMS:
            case ERR_UNEXPECTED:
            case ERR_NOTIMPL:
            case ERR_FILE_ACCESS:
            case ERR_MEM_ALLOC:
                result = UNEXPECTED;
                break;
            case ERR_SSL_SERVER_CERTIFICATE:
            case ERR_NETWORK:
                result = NETWORK_ERROR;
                break;
            case ERR_USER_DELETING:
                result = USER_DELETING;
                break;
            case ERR_NOT_USER_AUTHENTICATED:
                result = NOT_AUTHENTICATED;
                break;
            case ERR_SESSION_EXPIRED:
                result = SESSION_EXPIRE;
                break;
            case ERR_UPDATE_NOT_NEEDED:
                result = UPDATE_NOT_NEEDED;
                break;
            case ERR_DATA_NOT_FOUND:
                result = DATA_NOT_FOUND;
                break;
            case ERR_OBJECT_VERSION_MISMATCH:
                result = OBJECT_VERSION_MISMATCH;
                break;
            case OK:
                result = OK;
                break;
            // Any code not listed above also becomes UNEXPECTED, so a non-null input never yields
            // null; a null err makes the switch throw NullPointerException.
            default:
                result = UNEXPECTED;
        }
        return result;
    }
}
