/*
 * Stores a height history as a property record whose content is version-1 JSON, with each height
 * encrypted. A SecureUtil built from the constructor's key encrypts heights in toJson and decrypts
 * them in fillFromJson, so reading needs the same key that was used for writing. readFrom copies
 * record metadata into a LapList and parses any non-empty content. writeTo sets the record
 * metadata, then writes the text from toJson to the source stream.
 */
package jp.co.draratro.smarttrainer.btrainer.running.json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.LapEntry;
import jp.co.draratro.smarttrainer.btrainer.running.data.LapList;
import jp.co.draratro.smarttrainer.platform.securitylib.SecureUtil;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;
import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;
import jp.co.draratro.smarttrainer.platform.log.MeasurementLogWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeightHistoryCodec extends PropertyRecord {

    /**
     * Set up once in the constructor and shared by every encrypt and decrypt call made through
     * this instance.
     */
    private SecureUtil secureUtil;

    public HeightHistoryCodec(final String key) {
        secureUtil = new SecureUtil();
        secureUtil.setKey(key);
    }

    public LapList readFrom(final PropertyRecord record) throws IOException, SyncException, JSONException {
        LapList lapentry = new LapList();
        lapentry.setKey(record.getPath());
        lapentry.setDeleted(record.isDeleted());
        // The record's USN is kept as the list version, and writeTo passes it back through
        // withUsn.
        lapentry.setVersion(record.getUsn());
        lapentry.setDirty(false);

        BufferedReader in = new BufferedReader(new InputStreamReader(record.getContent().openInput(), "utf-8"));
        StringBuilder json = new StringBuilder();
        try {
            for (String st = in.readLine(); st != null; st = in.readLine()) {
                json.append(st);
            }
        } finally {
            in.close();
        }

        // Empty content skips parsing, so setLaps is never called. toJson produces empty content
        // for an empty list.
        if (json.length() > 0) {
            fillFromJson(lapentry, json.toString());
        }
        MeasurementLogWriter.writeStringSizeEntry(record.getPath(), record.getPath(), json.toString());
        return lapentry;
    }

    public void writeTo(final LapList lapList) throws IOException, JSONException {
        // Each write gets a newly created path rather than the list's key.
        withPath(DataKeys.createKey(DataType.HEIGHT_HISTORY));
        withUsn(lapList.getVersion());
        withKey("height_history");
        withDeleted(lapList.isDeleted());

        String json = toJson(lapList);

        Writer out = new OutputStreamWriter(getSource().openOutput(), "utf-8");
        try {
            out.write(json.toString());
            out.flush();
        } finally {
            out.close();
        }

        MeasurementLogWriter.writeStringSizeEntry(getPath(), getPath(), json);
    }

    public void fillFromJson(final LapList lapList, final String json) throws SyncException, JSONException {
        // A declared version above 1 throws SyncException; a missing version is accepted.
        JSONObject object = VersionedJson.parseVersionedJson(1, json);

        List<LapEntry> laplist = new ArrayList<LapEntry>();
        // Without bodyHeightList, the list's laps are left as they were.
        if (object.has("bodyHeightList")) {
            JSONArray array = object.getJSONArray("bodyHeightList");
            for (int i = 0; i < array.length(); i++) {
                // Each entry is [encrypted height, time]
                JSONArray historyListArray = array.getJSONArray(i);
                LapEntry lapEntry = new LapEntry();
                // Height is kept in the base measured value field. Double.valueOf throws
                // NumberFormatException if the decrypted text is not a number.
                lapEntry.setHeight(Double.valueOf(secureUtil.decryptString(historyListArray.getString(0))));
                lapEntry.setMeasureDate(historyListArray.getLong(1));
                laplist.add(lapEntry);
            }
            lapList.setLaps(laplist);
        }
    }

    public String toJson(final LapList lapList) throws JSONException {
        String json = "";
        JSONObject object = VersionedJson.newVersionedJson(1);

        // Null or empty laps return an empty string, so the version object built above is never
        // written and the stored content is empty.
        if (lapList.getLaps() == null || lapList.getLaps().isEmpty()) {
            return json;
        }

        JSONArray array = new JSONArray();

        for (LapEntry lapEntry : lapList.getLaps()) {
            JSONArray historyListArray = new JSONArray();
            // The height goes through String.valueOf before encryption, so 170.5 is encrypted as
            // the text 170.5 and read back by Double.valueOf as 170.5.
            historyListArray.put(secureUtil.encryptString(String.valueOf(lapEntry.getHeight())));
            historyListArray.put(lapEntry.getMeasureDate());
            array.put(historyListArray);
        }

        object.put("bodyHeightList", array);

        return object.toString();
    }
}
