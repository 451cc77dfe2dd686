/*
 * String-keyed table behind ErrorCode.fromStringCode, filled once in its constructor.
 */
package com.draratro.csx.errorcode;

import java.util.HashMap;

final class ErrorCodeStringMap extends HashMap<String, ErrorCode> {
    ErrorCodeStringMap() {
        // Keys match only as exact, case-sensitive strings: "0x00B0" finds NotAccessibleResource,
        // while "0x00b0" or "0xB0" fall back to UndefinedErrorCodeFound. Likewise "0x10" does not
        // find the "0x0010" entry.
        put("0x0010", ErrorCode.InvalidReqParam);
        put("0x0011", ErrorCode.InvalidReqBody);
        put("0x0012", ErrorCode.ExceedServerUsn);
        put("0x0013", ErrorCode.InvalidRequest);
        put("0x0014", ErrorCode.AlreadyLoggedIn);
        put("0x0020", ErrorCode.SessionExpired);
        put("0x0021", ErrorCode.AuthenticationFailed);
        put("0x0023", ErrorCode.InvalidApiKey);
        // Entry order here has no effect on lookups.
        put("0x00B0", ErrorCode.NotAccessibleResource);
        put("0x0030", ErrorCode.PathNotFound);
        put("0x0040", ErrorCode.MethodNotAllowed);
        put("0x0050", ErrorCode.RequestTimeout);
        put("0x0060", ErrorCode.ObjectIdConflict);
        put("0x0061", ErrorCode.RepositoryModified);
        put("0x0062", ErrorCode.ObjectModified);
        put("0x0063", ErrorCode.UserDeleting);
        put("0x00A0", ErrorCode.RequestTooLarge);
        put("0x0090", ErrorCode.NotSupported);
        put("0x0070", ErrorCode.InternalServerError);
        put("0x0080", ErrorCode.UnderMaintenance);
        put("0x0081", ErrorCode.ServerOverloaded);
    }
}
