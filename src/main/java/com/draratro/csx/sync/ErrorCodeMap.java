/*
 * Maps the three service error codes that have a per-object meaning to ObjectErrorCode values;
 * PathNotFound becomes ObjectNotFound, and other codes give null.
 */
package com.draratro.csx.sync;

import com.draratro.csx.errorcode.ErrorCode;
import com.draratro.csx.repository.ObjectErrorCode;

import java.util.HashMap;

final class ErrorCodeMap extends HashMap<ErrorCode, ObjectErrorCode> {

    ErrorCodeMap() {
        put(ErrorCode.ObjectIdConflict, ObjectErrorCode.ObjectIdConflict);
        put(ErrorCode.ObjectModified, ObjectErrorCode.ObjectModified);
        put(ErrorCode.PathNotFound, ObjectErrorCode.ObjectNotFound);
    }

}
