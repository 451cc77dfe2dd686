package jp.co.draratro.smarttrainer.btrainer.running.json;

import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json version info containing class
 *
 */
public class VersionedJson {

    /**
     * Creates a new jsonObj of the given version
     * @param version Version of the new jsonObj
     * @return A new jsonObj
     * @throws JSONException
     */
    public static JSONObject newVersionedJson(final int version) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("version", version);
        return jsonObj;
    }

    /**
     * Parses json and returns jsonObj
     * @param expectedVersion highest supported json version
     * @param json Json data as String
     * @return Json Object
     * @throws SyncException if the json declares a newer version than supported
     * @throws JSONException
     */
    public static JSONObject parseVersionedJson(final int expectedVersion, final String json) throws SyncException, JSONException {
        // An empty string throws JSONException here, which is why the readers skip empty bodies.
        JSONObject jsonObj = new JSONObject(json);
        // JSON without "version" is accepted, as is any version up to expectedVersion. Only newer
        // versions fail: with expected 1, version 2 throws. A non-numeric version throws
        // JSONException.
        if (jsonObj.has("version") && jsonObj.getInt("version") > expectedVersion) {
            throw new SyncException(SyncError.ERR_OBJECT_VERSION_MISMATCH);
        }
        return jsonObj;
    }
}
