/*
 * Maps status codes from the sync protocol onto this app's error set. fromCode and fromCodeAndBody
 * first parse a raw code and JSON body into a status, fromErrorString reads a code name, and all
 * three end in fromErrorCode. isRetryable answers from the protocol status on its own, separately
 * from that mapping.
 */
package jp.co.draratro.smarttrainer.platform.sync;

import com.draratro.csx.config.ResultParser;
import com.draratro.csx.errorcode.ErrorCode;
import com.draratro.csx.protocol.ExecuteStatus;

import org.json.JSONException;
import org.json.JSONObject;

public enum SyncError {
	OK(0x0),
	CANCELED(0x00000001),
	ERROR(0x10000001),
	ERR_INVALID_PARAMS(0x10000002),
	ERR_NOT_INITIALIZED(0x10000003),
	ERR_NOTIMPL(0x10000004),
	ERR_MEM_ALLOC(0x10000005),
	ERR_FILE_ACCESS(0x10000006),
	ERR_UNEXPECTED(0x10000007),
	ERR_UPDATE_NOT_NEEDED(0x10000008),
	ERR_NETWORK(0x10000009),
	ERR_SSL_SERVER_CERTIFICATE(0x10000010),
	ERR_SYNC_NEEDED(0x10000011),
	ERR_SERVICE_UNAVAILABLE(0x10000012),
	ERR_NOT_USER_AUTHENTICATED(0x10000013),
	ERR_USER_DELETING(0x10000014),
	ERR_SESSION_EXPIRED(0x10000015),
	ERR_SERVICE_UNDER_MAINTENANCE(0x10000016),
	ERR_OBJECT_VERSION_MISMATCH(0x10000017),
	ERR_DATA_NOT_FOUND(0x10000018),
	ERR_INVALID_REQUEST(0x10000019);

	private int code;
	/**
	 * Set only by setRetryDelay and only ever to true, so it stays true once a positive delay has
	 * been seen.
	 */
	private boolean hasRetryDelay = false;
	private long retryDelay;
	private SyncError(int code) {
		this.code = code;
	}

	public static SyncError fromCode(int code) {
		// Parses the code with an empty JSON body.
		return fromCodeAndBody(code, new JSONObject());
	}

	public static SyncError fromCodeAndBody(int code, JSONObject object) {
		ExecuteStatus status = new ExecuteStatus();
		// Stays UnknownError if parsing throws JSONException, so a body that cannot be parsed maps
		// to ERR_UNEXPECTED.
		status.withStatusCode(ErrorCode.UnknownError);

		try { status = ResultParser.parse(code, object); }
		catch (JSONException ignored) {}
		return fromErrorCode(status);
	}
	public static SyncError fromErrorCode(ExecuteStatus result) {
		SyncError code;
		// Many statuses fold into ERR_UNEXPECTED, including any status not listed. Only the three
		// server-busy cases and the two timeouts record a retry delay taken from the status.
		switch (result.getStatusCode()) {
			case Success:
				code =  OK;
				break;
			case Cancel:
				code = CANCELED;
				break;
			case InvalidApiKey:
				code = ERR_UNEXPECTED;
				break;
			case AlreadyLoggedIn:
			case NotSupported:
				code = ERR_UNEXPECTED;
				break;
			case PathNotFound:
				code = ERR_DATA_NOT_FOUND;
				break;
			case NotAccessibleResource:
				code = ERR_UNEXPECTED;
				break;
			case InvalidReqBody:
			case InvalidReqParam:
			case InvalidRequest:
			case MethodNotAllowed:
				code = ERR_INVALID_REQUEST;
				break;
			case RequestTooLarge:
			case NotModified:
				code = ERR_UNEXPECTED;
				break;
			case ServerOverloaded:
			case TemporaryServerError:
			case InternalServerError:
				code = ERR_SERVICE_UNAVAILABLE;
				// The delay is written onto the enum constant itself, so it stays on
				// ERR_SERVICE_UNAVAILABLE for everything that later holds that constant.
				code.setRetryDelay(result.getRetryAfter());
				break;
			case UnderMaintenance:
				code = ERR_SERVICE_UNDER_MAINTENANCE;
				break;
			case RequestTimeout:
			case SocketTimeout:
				code = ERR_NETWORK;
				code.setRetryDelay(result.getRetryAfter());
				break;
			case AuthenticationFailed:
			case NotAuthenticated:
				code = ERR_NOT_USER_AUTHENTICATED;
				break;
			case UserDeleting:
				code = ERR_USER_DELETING;
				break;
			case SessionExpired:
				code = ERR_SESSION_EXPIRED;
				break;
			case CalStateError:
			case CalUnknownError:
			case CalInvalidParam:
			case ComponentNotFound:
			case UndefinedErrorCodeFound:
			case ApplicationReadError:
			case ApplicationWriteError:
				code = ERR_UNEXPECTED;
				break;
			case SslServerCertificate:
				code = ERR_SSL_SERVER_CERTIFICATE;
				break;
			case NetworkError:
				code = ERR_NETWORK;
				break;
			case UnknownError:
			case UnknownClientError:
				code = ERR_UNEXPECTED;
				break;
			case ExceedServerUsn:
			case RepositoryModified:
				code = ERR_SYNC_NEEDED;
				break;
			case ObjectIdConflict:
			case ObjectModified:
				code = ERR_UNEXPECTED;
				break;
			default:
				code = ERR_UNEXPECTED;
		}

		return code;
	}

	public static SyncError fromErrorString(String result) {
		// Strips the prefix before lookup, so "error_code=X" is looked up as "X"; a string without
		// the prefix is looked up as it is.
		ErrorCode errorCode = ErrorCode.fromStringCode(result.replace("error_code=", ""));
		ExecuteStatus status = new ExecuteStatus();
		status.withStatusCode(errorCode);
		return fromErrorCode(status);
	}

	public static boolean isRetryable(ExecuteStatus status) {
		// True for six statuses: NetworkError, the three server-busy codes and the two timeouts.
		// NetworkError counts as retryable here although fromErrorCode records no delay for it.
		switch (status.getStatusCode()) {
			case NetworkError:
			case ServerOverloaded:
			case TemporaryServerError:
			case InternalServerError:
			case RequestTimeout:
			case SocketTimeout:
				return true;
		}
		return false;
	}

    public void setRetryDelay(long retryDelay) {
        // A zero or negative delay is still stored, but it leaves hasRetryDelay as it was.
        if (retryDelay > 0) this.hasRetryDelay = true;
        this.retryDelay = retryDelay;
    }
}
