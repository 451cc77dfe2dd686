/*
 * Turns a numeric result code and an optional JSON body into an ExecuteStatus. parseInto starts
 * from Success, lets the body's error_code and retry_after fields override it, and falls back to
 * the numeric code only when that code is nonzero and the body gave no error_code.
 */
package com.draratro.csx.config;

import com.draratro.csx.errorcode.ErrorCode;
import com.draratro.csx.protocol.ExecuteStatus;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResultParser {

    public static ExecuteStatus parse(int resultCode, JSONObject data)
            throws JSONException {
        return parseInto(new ExecuteStatus(), resultCode, data);
    }

    public static ExecuteStatus parseInto(final ExecuteStatus result, int rc,
            JSONObject data) throws JSONException {
        // Setting Success first means a reused ExecuteStatus does not keep an earlier status code.
        result.withStatusCode(ErrorCode.Success);
        boolean detailAvailable = false;
        if (data != null) {
            detailAvailable = parseErrorFields(result, data);
        }
        // Example: rc 5 with a body lacking error_code gives fromCode(5); if error_code is
        // present, the body's code wins even though rc is nonzero.
        if (rc != 0 && !detailAvailable) {
            result.withStatusCode(ErrorCode.fromCode(rc));
        }
        return result;
    }

    private static boolean parseErrorFields(final ExecuteStatus result,
            JSONObject data) throws JSONException {
        boolean detailAvailable = false;
        if (data.has("error_code")) {
            String errorCodeString = data.getString("error_code");
            ErrorCode statusCode = ErrorCode.fromStringCode(errorCodeString);
            result.withStatusCode(statusCode);
            detailAvailable = true;
        }
        // retry_after is read on its own, so it is set even when error_code is absent.
        if (data.has("retry_after")) {
            long retryAfter = data.getLong("retry_after");
            result.withRetryAfter(retryAfter);
        }
        return detailAvailable;
    }
}
