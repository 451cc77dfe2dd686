/*
 * Integer-keyed table behind ErrorCode.fromCode, filled in its constructor; a value is found only
 * when the whole int equals a key.
 */
package com.draratro.csx.errorcode;

import java.util.HashMap;

final class ErrorCodeIntMap extends HashMap<Integer, ErrorCode> {
    ErrorCodeIntMap() {
        // Success
        put(0x00000000, ErrorCode.Success);

        // PathNotFound, SessionExpired, InvalidApiKey and InternalServerError also appear in the
        // string table, so either form of code resolves to the same constant.
        put(0x0C01010B, ErrorCode.NetworkError);
        put(0x0C010106, ErrorCode.SocketTimeout);
        put(0x0C020106, ErrorCode.PathNotFound);
        put(0x0C020108, ErrorCode.InternalServerError);
        put(0x0C020101, ErrorCode.TemporaryServerError);
        put(0x0C020104, ErrorCode.SessionExpired);
        put(0x0C01010A, ErrorCode.NotAuthenticated);
        put(0x0C010105, ErrorCode.CalInvalidParam);

        put(0x0C01010C, ErrorCode.SslServerCertificate);
        put(0x0C010107, ErrorCode.CalStateError);
        put(0x0C010108, ErrorCode.ComponentNotFound);
        put(0x0C020103, ErrorCode.InvalidApiKey);
        put(0x0C020105, ErrorCode.UnknownError);
        put(0x0C010109, ErrorCode.CalUnknownError);
        put(0x0C020107, ErrorCode.UnknownClientError);
        put(0x0C010201, ErrorCode.Cancel);
    }
}
