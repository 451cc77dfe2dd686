/*
 * Maps numeric and string error codes onto one enum of outcomes. Two lookup tables back fromCode
 * and fromStringCode, and both are built once when the enum class is initialized. Any code missing
 * from its table yields UndefinedErrorCodeFound instead of null, so callers never need a null
 * check.
 */
package com.draratro.csx.errorcode;

import android.annotation.SuppressLint;

import java.util.Map;

public enum ErrorCode {
    Success, NotModified, InvalidReqParam, InvalidReqBody, ExceedServerUsn,
    InvalidRequest, AlreadyLoggedIn, SessionExpired, AuthenticationFailed,
    InvalidApiKey, NotAccessibleResource, PathNotFound, MethodNotAllowed,
    RequestTimeout, ObjectIdConflict, RepositoryModified, ObjectModified, UserDeleting,
    RequestTooLarge, NotSupported, InternalServerError, UnderMaintenance,
    ServerOverloaded,

    UndefinedErrorCodeFound,
    ApplicationWriteError, ApplicationReadError,
    Cancel,

    NetworkError, SocketTimeout, TemporaryServerError,

    CalInvalidParam, SslServerCertificate, CalStateError, ComponentNotFound,

    UnknownClientError, BadResponse, UnknownError,

    CalUnknownError,

    NotAuthenticated
    ;

    /**
     * Enum constants are initialized before these static fields, so the map constructors already
     * see assigned constants when they store them.
     */
    private static final Map<String, ErrorCode> BY_STRING_CODE = new ErrorCodeStringMap();
    @SuppressLint("UseSparseArrays") private static final Map<Integer, ErrorCode> BY_INT_CODE = new ErrorCodeIntMap();

    public static ErrorCode fromCode(final int code) {
        final ErrorCode ec = BY_INT_CODE.get(code);
        return (null != ec) ? ec : UndefinedErrorCodeFound;
    }

    public static ErrorCode fromStringCode(final String code) {
        // A null code finds no entry, so it also falls back to UndefinedErrorCodeFound.
        final ErrorCode ec = BY_STRING_CODE.get(code);
        return (null != ec) ? ec : UndefinedErrorCodeFound;
    }
}
