/*
 * Static helpers for the response handlers. They map a transport result code and HTTP status to an
 * ExecuteStatus, look up header values, read and copy streams, and fill request builders from JSON
 * records. parseRecord picks a record parser by the builder's runtime type. Each parser requires
 * "id" and "usn" and treats a missing marker field as a deletion. readJson, saveStream and
 * writeJson close the streams they are given before returning.
 */
package com.draratro.csx.sync.api;

import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.storage.client.object.ObjectDeleteBuilder;
import com.draratro.csx.storage.client.object.ObjectQuery;
import com.draratro.csx.storage.client.object.ObjectRenameBuilder;
import com.draratro.csx.storage.client.object.ObjectUploadBuilder;
import com.draratro.csx.storage.client.object.ObjectWriter;
import com.draratro.csx.errorcode.ErrorCode;
import com.draratro.csx.protocol.ExecuteStatus;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseUtils {

	// Maps the transport result and HTTP status to an execute status; error bodies carry error_code and retry_after
	public static ExecuteStatus parseResult(int resultCode, int statusCode, ByteArrayOutputStream stream)
			throws UnsupportedEncodingException {
		ExecuteStatus status;
		// Result codes 0 and 1 both count as a completed transfer. A 200 or 304 with any other
		// code falls to the next branch.
		if ((200 == statusCode) && ((resultCode == 0) || (1 == resultCode))) {
			status = new ExecuteStatus().withStatusCode(ErrorCode.Success);
		} else if ((304 == statusCode)
				&& ((resultCode == 0) || (1 == resultCode))) {
			status = new ExecuteStatus().withStatusCode(ErrorCode.NotModified);
		} else if ((200 == statusCode) || (304 == statusCode) || (stream == null)
				|| (stream.size() <= 0)) {
			// With no usable error body, the transport code decides. A code that maps to Success
			// is changed to BadResponse, so this branch never reports success.
			ErrorCode code = ErrorCode.fromCode(resultCode);
			if (ErrorCode.Success == code) {
				code = ErrorCode.BadResponse;
			}
			status = new ExecuteStatus().withStatusCode(code);
		} else {
			try {
				// Example: a 404 whose body is {"error_code":"X","retry_after":30} yields
				// fromStringCode("X") with a retry-after of 30. A body that is not JSON or lacks
				// error_code falls back to the transport code.
				JSONObject error = new JSONObject(stream.toString("utf-8"));
				status = new ExecuteStatus().withStatusCode(ErrorCode.fromStringCode(error.getString("error_code")));
				if (error.has("retry_after")) {
					status.withRetryAfter(error.getLong("retry_after"));
				}
			} catch (JSONException e) {
				ErrorCode code = ErrorCode.fromCode(resultCode);
				if (ErrorCode.Success == code) {
					code = ErrorCode.BadResponse;
				}
				status = new ExecuteStatus().withStatusCode(code);
			}
		}
		return status;
	}

	/**
	 * Linear scan that returns the first case-insensitive match in the map's iteration order. A
	 * null map or no match gives null.
	 */
	public static String findHeaderIgnoreCase(Map<String, String> headers, String key) {
		if (headers != null) {
			for (Map.Entry<String, String> pair : headers.entrySet()) {
				if (pair.getKey().equalsIgnoreCase(key)) {
					return pair.getValue();
				}
			}
		}
		return null;
	}

	public static JSONObject readJson(InputStream body) throws IOException {
		// Lines are joined without separators. JSON tolerates this because line breaks can only
		// sit between tokens.
		BufferedReader reader = new BufferedReader(new InputStreamReader(body, "utf-8"));
		StringBuilder txt = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				txt.append(line);
			}
		} finally {
			// Closing the reader also closes the caller's stream.
			reader.close();
		}
		JSONObject result = null;
		// Empty input, or text that is not a JSON object, gives null rather than an exception.
		if (txt.length() > 0) {
			try {
				result = new JSONObject(txt.toString());
			} catch (JSONException e) {
			}
		}
		return result;
	}

	public static void saveStream(ObjectWriter writer, String contentType, InputStream input) throws IOException {
		try {
			writer.withContentType(contentType);
			// The content type is set before the output is opened.
			OutputStream output = writer.openOutput();
			try {
				byte[] buffer = new byte[4096];
				int len;
				// Copies in 4 KiB chunks until read reports end of stream.
				while ((len = input.read(buffer)) > 0) {
					output.write(buffer, 0, len);
				}
			} finally {
				output.close();
			}
		} finally {
			input.close();
		}
	}

	public static void parseEntry(ObjectQuery builder, JSONObject json) throws JSONException {
		builder.withPath(json.getString("id"));
		builder.withUsn(json.getLong("usn"));
		// A present accrual_datetime marks a live entry. Without it, only id and usn are read and
		// the entry is flagged deleted.
		if (json.has("accrual_datetime")) {
			builder.withSessionId(json.getString("session_id"));
			builder.withParentId(json.getLong("size"));
			builder.withId(json.getLong("accrual_datetime"));
		} else {
			builder.withDeleted(true);
		}
	}

	public static void parseFile(ObjectUploadBuilder builder, JSONObject json) throws IOException, JSONException {
		builder.withPath(json.getString("id"));
		builder.withUsn(json.getLong("usn"));
		if (json.has("accrual_datetime")) {
			builder.withAccrualTime(json.getLong("accrual_datetime"));
			builder.withMediaType(json.getString("media_type"));
			builder.withSize(json.getLong("size"));
			builder.withContentType(json.getString("mime_type"));
			// properties is optional. When it is absent, the source output is still opened and
			// closed, so it stays empty.
			writeJson(builder.getSource().openOutput(), json.optJSONObject("properties"));
		} else {
			builder.withDeleted(true);
		}
	}

	public static void parseTag(ObjectRenameBuilder builder, JSONObject json) throws IOException, JSONException {
		builder.withPath(json.getString("id"));
		builder.withUsn(json.getLong("usn"));
		// A present "key" marks a live tag. A missing key means the tag was deleted.
		if (json.has("key")) {
			builder.withKey(json.getString("key"));
			writeJson(builder.getSource().openOutput(), json.optJSONObject("properties"));
		} else {
			builder.withDeleted(true);
		}
	}

	public static void parseSession(ObjectDeleteBuilder builder, JSONObject json) throws IOException, JSONException {
		builder.withPath(json.getString("id"));
		builder.withUsn(json.getLong("usn"));
		// A present start_datetime marks a live session. session_type and end_datetime are then
		// also required, or a JSONException propagates.
		if (json.has("start_datetime")) {
			builder.withSessionType(json.getString("session_type"));
			builder.withStartTime(json.getLong("start_datetime"));
			builder.withEndTime(json.getLong("end_datetime"));
			writeJson(builder.getSource().openOutput(), json.optJSONObject("properties"));
		} else {
			builder.withDeleted(true);
		}
	}

	public static void parseRecord(ObjectOptions request, JSONObject json) throws IOException, JSONException {
		// The first matching type wins, so this order decides which parser runs for a builder that
		// is an instance of several. A builder of none of these types is left unchanged.
		if (request instanceof ObjectDeleteBuilder) {
			parseSession((ObjectDeleteBuilder) request, json);
		} else if (request instanceof ObjectRenameBuilder) {
			parseTag((ObjectRenameBuilder) request, json);
		} else if (request instanceof ObjectUploadBuilder) {
			parseFile((ObjectUploadBuilder) request, json);
		} else if (request instanceof ObjectQuery) {
			parseEntry((ObjectQuery) request, json);
		}
	}

	// Writes the JSON (if any) and always closes the stream
	private static void writeJson(OutputStream output, JSONObject json) throws IOException {
		try {
			if (json != null) {
				output.write(json.toString().getBytes(Charset.forName("UTF-8")));
				output.flush();
			}
		} finally {
			output.close();
		}
	}

	public static boolean isNullOrEqual(Long first, long second) {
		// A missing length counts as matching. Otherwise the boxed value is unboxed and compared
		// as a number, not by reference.
		return (first == null) || (first == second);
	}

	public static Long parseLongHeader(Map<String, String> headers, String headerName) {
		String header = findHeaderIgnoreCase(headers, headerName);
		// Surrounding whitespace is trimmed. A non-numeric value throws NumberFormatException to
		// the caller.
		return header != null ? Long.valueOf(header.trim()) : null;
	}

}
