/*
 * Converts a favorite workout between a WorkoutInfo and a property record whose content is
 * version-3 JSON. readFrom copies the record's path, deleted flag and USN into the model, then
 * reads the content stream and hands any non-empty text to fillFromJson. writeTo works the other
 * way: it sets the record's metadata, then writes the text from toJson to the source stream. Both
 * directions log the JSON string against the record path.
 */
package jp.co.draratro.smarttrainer.btrainer.running.json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutInfo;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;
import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;
import jp.co.draratro.smarttrainer.platform.log.MeasurementLogWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteWorkoutCodec extends PropertyRecord {

    public WorkoutInfo readFrom(final PropertyRecord record) throws IOException, SyncException, JSONException {
        WorkoutInfo workoutInfo = new WorkoutInfo();
        workoutInfo.setKey(record.getPath());
        workoutInfo.setDeleted(record.isDeleted());
        // The record's USN becomes the model version. writeTo passes it back through withUsn,
        // where zero marks a record that was never stored.
        workoutInfo.setVersion(record.getUsn());
        workoutInfo.setDirty(false);

        BufferedReader in = new BufferedReader(new InputStreamReader(record.getContent().openInput(), "utf-8"));
        StringBuilder json = new StringBuilder();
        try {
            // Line breaks are dropped as the lines are appended.
            for (String st = in.readLine(); st != null; st = in.readLine()) {
                json.append(st);
            }
        } finally {
            in.close();
        }

        // Empty content skips parsing, so name, description and time stay unset on the returned
        // model.
        if (json.length() > 0) {
            fillFromJson(workoutInfo, json.toString());
        }

        MeasurementLogWriter.writeStringSizeEntry(record.getPath(), record.getPath(), json.toString());
        return workoutInfo;
    }

    public void writeTo(final WorkoutInfo workoutInfo) throws IOException, JSONException {

        // withUsn must run before the getUsn check below, and that check may then overwrite this
        // path.
        withPath(workoutInfo.getKey());
        withUsn(workoutInfo.getVersion());
        withKey("favorite_native_workout");
        withDeleted(workoutInfo.isDeleted());

        // A record that was never stored gets a fresh key
        if (getUsn() == 0l) {
            withPath(DataKeys.createKey(DataType.MY_TRAINING));
        }

        String json = toJson(workoutInfo);

        Writer out = new OutputStreamWriter(getSource().openOutput(), "utf-8");
        try {
            out.write(json.toString());
            out.flush();
        } finally {
            out.close();
        }

        MeasurementLogWriter.writeStringSizeEntry(getPath(), getPath(), json);
    }

    public void fillFromJson(final WorkoutInfo workoutInfo, final String json) throws SyncException, JSONException {
        // JSON with no version, or with a version up to 3, is accepted; a higher declared version
        // throws SyncException.
        JSONObject object = VersionedJson.parseVersionedJson(3, json);

        if (object.has("title")) {
            workoutInfo.setName(object.getString("title"));
        }
        if (object.has("setting")) {
            workoutInfo.setDescription(object.getString("setting"));
        }
        if (object.has("created_date")) {
            workoutInfo.setTime(object.getLong("created_date"));
        }
    }

    public String toJson(final WorkoutInfo workoutInfo) throws JSONException {
        JSONObject object = VersionedJson.newVersionedJson(3);

        object.put("title", workoutInfo.getName());
        // The description is stored as a nested object, so it must be JSON object text; any other
        // text makes the JSONObject constructor throw JSONException.
        object.put("setting", new JSONObject(workoutInfo.getDescription()));
        object.put("created_date", workoutInfo.getTime());

        return object.toString();

    }
}
