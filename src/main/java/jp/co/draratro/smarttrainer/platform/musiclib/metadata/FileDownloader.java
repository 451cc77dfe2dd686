/*
 * Downloads a URL's whole body into memory with a single GET, returning null instead of throwing,
 * so callers need only check for null.
 */
package jp.co.draratro.smarttrainer.platform.musiclib.metadata;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * Fetches the data at a URL.
 */
class FileDownloader {

    /**
     * Returns the body of a successful GET, or null on any failure.
     */
    static byte[] download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status but 200, such as 204 or 404, gives null without reading a body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            final InputStream in = connection.getInputStream();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int read;
            // Reads 4096-byte chunks until read returns -1, so the whole body is held in memory at
            // once.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            // A malformed URL or a failure while connecting or reading is logged and reported as
            // null.
            Logger2.logException(e);
            return null;
        } finally {
            // Runs on every path, early returns included; connection is still null when opening
            // the URL itself failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
