/*
 * Maps a RunningRecord to and from a property record holding unversioned JSON with a provider
 * name, a status code and an update time. Record metadata is carried in the RunningRecord fields
 * as named: path in summary, key in note, USN in duration and the deleted flag in enabled. writeTo
 * reads them back in the same pairing. Unlike the other codecs here, this one writes and checks no
 * version field.
 */
package jp.co.draratro.smarttrainer.btrainer.running.json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import jp.co.draratro.smarttrainer.btrainer.running.data.record.RunningRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.record.ValidityState;
import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;
import jp.co.draratro.smarttrainer.platform.log.MeasurementLogWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class ProviderInfoCodec extends PropertyRecord {

    public RunningRecord readFrom(final PropertyRecord record) throws IOException, JSONException {
        RunningRecord runningRecord = new RunningRecord();
        runningRecord.setSummary(record.getPath());
        runningRecord.setNote(record.getKey());
        runningRecord.setDuration(record.getUsn());
        runningRecord.setEnabled(record.isDeleted());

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
        // Empty content leaves title, validity and timestamp unset.
        if (json.length() > 0) {
            fillFromJson(runningRecord, json.toString());
        }

        MeasurementLogWriter.writeStringSizeEntry(record.getPath(), record.getPath(), json.toString());
        return runningRecord;
    }

    public void writeTo(final RunningRecord runningRecord) throws IOException, JSONException {
        withPath(runningRecord.getSummary());
        withUsn(runningRecord.getDuration());
        withKey(runningRecord.getNote());
        withDeleted(runningRecord.isEnabled());

        String json = toJson(runningRecord);

        Writer out = new OutputStreamWriter(getSource().openOutput(), "utf-8");
        try {
            out.write(json.toString());
            out.flush();
        } finally {
            out.close();
        }

        MeasurementLogWriter.writeStringSizeEntry(getPath(), getPath(), json);
    }

    public void fillFromJson(final RunningRecord runningRecord, final String json) throws JSONException {

        // This is plain parsing, so any version key in the text is ignored.
        JSONObject object = new JSONObject(json);

        if (object.has("provider_name")) {
            runningRecord.setTitle(object.getString("provider_name"));
        }
        if (object.has("status")) {
            // Status 0 gives NOT_SET and 1 gives VALID; any other value, such as 2 or -1, gives
            // INVALID.
            int jsonValidity = object.getInt("status");
            if (jsonValidity == 0) {
                runningRecord.setValidity(ValidityState.NOT_SET);
            } else if (jsonValidity == 1) {
                runningRecord.setValidity(ValidityState.VALID);
            } else {
                runningRecord.setValidity(ValidityState.INVALID);
            }
        }
        if (object.has("updated")) {
            runningRecord.setTimestamp(object.getLong("updated"));
        }
    }

    public String toJson(final RunningRecord runningRecord) throws JSONException {

        JSONObject object = new JSONObject();

        // Written as the enum's ordinal, which fillFromJson maps back through the 0, 1 and other
        // cases above.
        object.put("status", runningRecord.getValidity().ordinal());
        object.put("provider_name", runningRecord.getTitle());
        // The update time is the clock at the moment of writing, not the record's timestamp, so
        // each write refreshes it.
        object.put("updated", System.currentTimeMillis());

        return object.toString();
    }
}
