/*
 * Stores a user icon as a file record: JPEG bytes go to the object writer and a version-1 JSON
 * stub goes to the source stream. writeTo builds the image from the comment text, copies it in
 * chunks while counting bytes, records that count as the size, then writes the JSON. readFrom
 * reads only the JSON and copies record metadata into a Comment, so the image bytes are not read
 * back here.
 */
package jp.co.draratro.smarttrainer.btrainer.running.json;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import com.draratro.csx.storage.client.object.ObjectWriter;

import jp.co.draratro.smarttrainer.btrainer.running.data.Comment;
import jp.co.draratro.smarttrainer.platform.util.BitmapCodec;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;
import jp.co.draratro.smarttrainer.platform.store.file.FileRecord;
import jp.co.draratro.smarttrainer.platform.log.MeasurementLogWriter;

import org.json.JSONException;

public class UserIconCodec extends FileRecord {

    public Comment readFrom(final FileRecord record) throws IOException, SyncException, JSONException {
        Comment comment = new Comment();
        comment.setKey(record.getPath());
        comment.setDeleted(record.isDeleted());
        comment.setVersion(record.getUsn());
        comment.setDirty(false);

        BufferedReader in = new BufferedReader(new InputStreamReader(record.getContent().openInput(), "utf-8"));
        StringBuilder json = new StringBuilder();
        try {
            for (String st = in.readLine(); st != null; st = in.readLine()) {
                json.append(st);
            }
        } finally {
            in.close();
        }

        if (json.length() > 0) {
            // fillFromJson only checks the version, so a parsed icon record adds nothing to the
            // returned Comment.
            fillFromJson(comment, json.toString());
        }
        MeasurementLogWriter.writeStringSizeEntry(record.getPath(), record.getPath(), json.toString());
        return comment;
    }

    public void writeTo(final Comment comment) throws IOException, JSONException {
        // Every write gets a newly created path rather than the comment's key.
        withPath(DataKeys.createKey(DataType.USER_ICON));
        withUsn(comment.getVersion());
        withMediaType("user_icon");
        withContentType("image/jpeg");
        withDeleted(comment.isDeleted());
        withAccrualTime(Long.valueOf(comment.getUpdateDate()));

        String json = toJson(comment);
        // The JSON is logged before the image is written; the image size is logged separately at
        // the end.
        MeasurementLogWriter.writeStringSizeEntry(getPath(), getPath(), json);

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapCodec.decodeBitmap(comment.getText());
        if (bitmap != null) {
            // Compresses at quality 100 into the in-memory buffer, which is then streamed to the
            // object writer.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } else {
            // A single zero byte stands in for a missing icon
            os.write(new byte[] {
                0
            });
        }

        ObjectWriter ow = getWriter();

        // The writer is given the image/jpeg content type set above.
        ow.withContentType(getContentType());

        OutputStream out = ow.openOutput();

        InputStream in = new ByteArrayInputStream(os.toByteArray());

        // n counts the copied bytes, so a missing icon gives n of 1 and a real image gives its
        // JPEG length.
        long n = 0l;
        try {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                n += len;
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }

        // The size is set only after the copy, from the counted bytes.
        withSize(Long.valueOf(n));

        Writer writer = new OutputStreamWriter(getSource().openOutput(), "utf-8");
        try {
            writer.append(json);
            writer.flush();
        } finally {
            writer.close();
        }
        MeasurementLogWriter.writeSizeEntry(getPath(), getPath(), getSize());
    }

    public void fillFromJson(final Comment comment, final String json) throws SyncException, JSONException {
        // The parsed object is discarded; the call only throws SyncException if the declared
        // version exceeds 1.
        VersionedJson.parseVersionedJson(1, json);
    }

    public String toJson(final Comment comment) throws JSONException {
        return VersionedJson.newVersionedJson(1).toString();
    }
}
