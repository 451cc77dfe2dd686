/*
 * Sends a workout's JSON by HTTP POST with a bearer token and supplies the provider-specific
 * pieces the UploadService base class asks for: the upload URL, the JSON builder, the provider and
 * workout-code constants, the domain, and token reads and clears. On a 201 reply post stores the
 * Location header on the summary and, unless cancelled, marks the workout synced in dataStore. A
 * 401 raises ServerException, so callers can tell auth failures apart from every other status,
 * which raises IOException.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server.asics;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerException;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServiceProvider;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.UploadService;
import jp.co.draratro.smarttrainer.btrainer.running.util.DateUtils;
import jp.co.draratro.smarttrainer.btrainer.running.util.RunJsonUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.TextFormat;
import jp.co.draratro.smarttrainer.platform.sync.ServerUrls;

/**
 * ランニング結果のログデータをアップロードする際に利用するPOST要求クラス。
 * レスポンスの取得までを行う。
 */
public class AsicsUploadService extends UploadService {
    @Override
    protected boolean post(String url, String jsonData, WorkoutSummary summary, String auth) throws IOException, ServerException {
        final URL u = new URL(ServerUrls.onServer(url));
        byte[] resData = TextFormat.stringToBytes(jsonData);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept", "application/json");
        // Content-Length and fixed-length streaming both use the byte count rather than the string
        // length, so multi-byte characters are counted correctly; the stream then accepts exactly
        // resData.length bytes.
        conn.setRequestProperty("Content-Length", String.valueOf(resData.length));
        conn.setRequestProperty("Authorization", "Bearer " + auth);
        conn.setRequestProperty("Date", DateUtils.getCurrentRfcDate());
        conn.setDoOutput(true);
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(15000);
        conn.setFixedLengthStreamingMode(resData.length);
        OutputStream os = null;
        try {
            os = conn.getOutputStream();
            int length = 0;
            // Writes in 128-byte chunks, and length always grows by 128, so the last partial chunk
            // overshoots and ends the loop: for 300 bytes it writes 128 at 0, 128 at 128 and 44 at
            // 256, leaving length at 384; an empty payload writes nothing.
            while (length < resData.length) {
                if (resData.length - length >= 128) {
                    os.write(resData, length, 128);
                } else {
                    os.write(resData, length, resData.length - length);
                }
                length += 128;
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (os != null) {
                os.close();
            }
        }
        // getResponseCode completes the request and waits for the status line, bounded by the read
        // timeout set above.
        int resCode = conn.getResponseCode();
        switch (resCode) {
            case 201:
                // The Location header, null if the server sent none, is stored as the log link
                // before the sync state is saved, so the saved summary carries it.
                summary.setAsicsLogLink(conn.getHeaderField("Location"));
                // A cancelled upload still gets its link set on the summary but is not marked
                // synced.
                if (!cancelled) {
                    dataStore.updateWorkoutSyncState(true, summary);
                }
                BufferedReader bufferedReader = null;
                try {
                    // The body is read to its end and then discarded; only the 201 status decides
                    // success.
                    bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String tempif;
                    StringBuilder buffer = new StringBuilder();
                    while ((tempif = bufferedReader.readLine()) != null) {
                        buffer.append(tempif).append("\n");
                    }
                } catch (IOException e) {
                    throw e;
                } finally {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                }
                return true;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                throw new ServerException();
            // A 422 and any status not handled above end in a plain IOException.
            case 422:
            default:
                throw new IOException();
        }
    }

    @Override
    protected ServiceProvider getServiceProvider() {
        return ServiceProvider.ASICS;
    }

    @Override
    protected void resetAuthorization() {
        // Clears the stored token the same way clearAccessToken does.
        connectionManager.setAsicsToken((String) null);
    }

    @Override
    protected String createJson(WorkoutDetail r) {
        return RunJsonUtil.toRunJson(r);
    }

    @Override
    protected WorkoutCodeType getWorkoutCodeType() {
        return WorkoutCodeType.ASICS;
    }

    @Override
    protected String getUploadUrl() {
        // The service itself serves as the Context; the URL is whatever was saved under
        // "workout_link", and null when nothing was saved.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPref.getString("workout_link", null);
    }

    @Override
    protected String getDomain() {
        return "myasics.com";
    }

    @Override
    protected String getAccessToken() {
        // Reads the token from the current profile, while clearing goes through
        // connectionManager.setAsicsToken.
        return connectionManager.getCurrentProfile().getAsicsToken();
    }

    @Override
    protected void clearAccessToken() {
        connectionManager.setAsicsToken((String) null);
    }
}
